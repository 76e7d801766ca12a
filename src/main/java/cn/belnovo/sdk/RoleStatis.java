/*
 * Reports a role event (create, enter game, level up, pay) to the server from common account
 * fields plus role and server fields taken from a Bundle. The request is signed with the login key
 * when there is one and sent on a new background thread. The latest role and server values are
 * kept in static fields. The optional roleUploadMsg listener gets a JSON copy on the caller's
 * thread, without waiting for the reply.
 */
package cn.belnovo.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.belnovo.sdk.common.Md5;
import cn.belnovo.sdk.crash.LqCrashHandler;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.login.utils.HttpReq;
import cn.belnovo.sdk.utils.LqLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleStatis
{
    // 事件行为
    public static String AC_CREATE_ROLE = "create_role";

    public static String AC_ROLE_ENTER_GAME = "role_enter_game";

    public static String AC_ROLE_LEVEL_UP = "role_level_up";

    public static String AC_USER_PAY = "user_pay";

    public static String PAY_COUNT = "count";
    // 聊天频道
    public static String TP_CHAT_WORLD = "world";

    public static String TP_CHAT_NEARBY = "nearby";

    public static String TP_CHAT_PARTY = "party";

    public static String TP_CHAT_FRIEND = "friend";

    public static String TP_CHAT_RANKS = "ranks";

    public static String TP_CHAT_SECTS = "stets";
    //数据上报回调
    public static RoleUploadMsg roleUploadMsg=null;

    /**
     * Holds only the latest request thread; each call replaces it.
     */
    private static Thread thread;

    /**
     * Overwritten on every report, and null when the Bundle lacks the key.
     */
    public static String role_id = "";
    public static String role_name = "";
    public static String server_id = "";//服务器唯一标识
    public static String server_name = "";

    public static void sendStatis(final Context context, Bundle bundle, String ac)
    {
        // 角色数据统计接口
        Map commonParams = BelnoVoBaseInfo.getInstance().buildRoleStatisParams(context);
        final Map params = new HashMap();
        params.put("ac", ac);
        params.put("game_id", commonParams.get("game_id"));
        params.put("channel_id", commonParams.get("channel_id"));
        params.put("userName", commonParams.get("userName"));
        params.put("userId", commonParams.get("userId"));

        params.put("severId", bundle.getString(LqSdkManager.SEVER_ID));
        params.put("severName", bundle.getString(LqSdkManager.SEVER_NAME));
        params.put("roleId", bundle.getString(LqSdkManager.ROLE_ID));
        params.put("roleName", bundle.getString(LqSdkManager.ROLE_NAME));
        params.put("roleLevel", bundle.getString(LqSdkManager.ROLE_LEVEL));
        // Current time in milliseconds as a string.
        params.put("time", System.currentTimeMillis() + "");

        role_id = bundle.getString(LqSdkManager.ROLE_ID);
        role_name = bundle.getString(LqSdkManager.ROLE_NAME);
        server_id = bundle.getString(LqSdkManager.SEVER_ID);
        server_name = bundle.getString(LqSdkManager.SEVER_NAME);

        Log.e("=====RoleStatis","bundle.getString(LqSdkManager.SEVER_ID)"+bundle.getString(LqSdkManager.SEVER_ID));
        Log.e("=====RoleStatis","bundle.getString(LqSdkManager.SEVER_NAME)"+bundle.getString(LqSdkManager.SEVER_NAME));

        Log.e("=====RoleStatis","bundle.getString(LqSdkManager.ROLE_ID)"+bundle.getString(LqSdkManager.ROLE_ID));
        Log.e("doRoleStatisRequest 请求前","角色等级"+bundle.getString(LqSdkManager.ROLE_LEVEL)+"      role_id="+role_id+"  role_name"+role_name+"     server_id="+server_id+"     server_name="+server_name);
        // The pay count is added only for user_pay; other actions omit it.
        if(RoleStatis.AC_USER_PAY.equals(ac)){
            params.put("count", bundle.getString(RoleStatis.PAY_COUNT));
        }

        // The signature is computed over every parameter set so far, so any field added after this
        // line would not be signed.
        if (BelnoVoBaseInfo.login_key != null && !"".equals(BelnoVoBaseInfo.login_key))
        {
            params.put("ticket", Md5.buildSign(params, BelnoVoBaseInfo.login_key));
        }
        // 发送请求
        thread = new Thread(new Runnable()
        {
            public void run()
            {
                // The reply is only logged.
                LqLogUtil.e("doRoleStatisRequest 请求后", HttpReq.doRoleStatisRequest(params));
            }
        });
        thread.start();

        //监听回调
        if(roleUploadMsg!=null)
        {

            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("severId",bundle.getString(LqSdkManager.SEVER_ID));
                jsonObject.put("severName",bundle.getString(LqSdkManager.SEVER_NAME));
                jsonObject.put("roleId",bundle.getString(LqSdkManager.ROLE_ID));
                jsonObject.put("roleName",bundle.getString(LqSdkManager.ROLE_NAME));
                jsonObject.put("roleLevel",bundle.getString(LqSdkManager.ROLE_LEVEL));
                jsonObject.put("ac",ac);
            } catch (JSONException e) {
                LqCrashHandler.getInstance().postCatchedException("RoleStatis.java","sendStatis()",e);
                e.printStackTrace();
            }
            roleUploadMsg.RoleStatis(jsonObject.toString());
        }

    }

}
