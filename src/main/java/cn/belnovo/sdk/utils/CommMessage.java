/*
 * Keeps the SDK's session, device and configuration state in static fields that any class can read
 * and write, with no locking. initRequest and GetSwitchCode each start a thread that posts a
 * request. On a reply whose code is 0, that thread swaps in values from the reply's data object,
 * and only initRequest reports back, through a Handler message. List and map fields are replaced
 * whole rather than filled in place, so a reader holding an old list still has a complete one. Pay
 * URLs and the red-packet dialog are built from these values and from LqSdkManager's context.
 */
package cn.belnovo.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.entity.BelnoVoBaseInfo;
import cn.belnovo.sdk.entity.PayListBean;
import cn.belnovo.sdk.login.LoginViewDialog;
import cn.belnovo.sdk.login.utils.HttpReq;
import cn.belnovo.sdk.login.view.PwdRedDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's session and configuration state. The configuration comes from the data of two replies:
 * api/init.php (login, notices, pay channels) and api/get_config.php (float button and pay switches).
 */
public class CommMessage {
    private static final String TAG = "CommMessage";
    // seconds the init and config requests may take
    private static final int REQUEST_TIMEOUT = 10;

    // session
    public static String currentUserName = "";
    public static String currentUserId = "";
    public static String currentPassword = "";
    public static String currentMD5Password = "";
    public static int currentAuthenticate = 0;
    /**
     * Set true by LoginViewDialog.staticnotifyLoginSuccess and read through isHavedlogin.
     */
    public static boolean havedlogin = false;
    public static boolean isAutoLogin = false;
    public static boolean canAutoLogin = true;
    public static int is_polling = 0;
    /**
     * Set by the dialog's show; its dismiss clears it only while it still points at that dialog,
     * so a newer dialog stays registered.
     */
    public static LoginViewDialog loginViewDialog = null;
    public static boolean isFirst = true;
    public static boolean isShowProtocolView = true;
    public static boolean isResetPwd = false;
    public static boolean sBindAndReal = false;

    // device
    public static String device_uuid = "";
    public static String body_type = "";
    public static String net_work_type = "";
    public static String local_phone_token = "";
    public static long onekey_last_time = 0;

    // api/init.php
    public static List<String> loginList = new ArrayList<String>();
    /**
     * Raw login_array of the init data; null when the key is absent or not an array.
     */
    public static JSONArray loginArray = null;
    /**
     * Keeps its current value when the init data lacks pact_status, because setInitConfig passes
     * the field itself as the default.
     */
    public static int pactStatus = 1;
    public static int pactType = 0;
    /**
     * True unless show_pact is present and not 1.
     */
    public static boolean sShowPact = true;
    public static int popup_notice = 0;
    public static JSONArray dataArray = null;
    /**
     * Private; read through GetNoticeList.
     */
    private static ArrayList<String> noticeList = new ArrayList<String>();
    public static String serviceQQ = "";
    /**
     * The three register switches fall back to 1 (open) when the init data leaves them out.
     */
    public static int account_is_open_register = 1;
    public static int phone_is_open_register = 1;
    public static int phone_code_is_open_register = 1;
    public static int phonenum_onekey_expire_time = 0;
    public static List<PayListBean> payListBeanList = new ArrayList<PayListBean>();
    public static int couponNum = 0;

    // api/get_config.php
    private static boolean floatStatus = false;
    private static int openFloat = 0;
    private static int floatWinType = 0;
    public static ArrayList<String> float_items_name = new ArrayList<String>();
    /**
     * Maps a float item name to its URL; for a repeated name the map keeps the last URL while
     * float_items_name lists the name twice.
     */
    private static Map<String, String> itemUrls = new HashMap<String, String>();
    public static int isFold = 0;
    public static int plat_pay = 0;
    private static String webPayUrl = "";
    /**
     * Comes from wx_h5_pay, and SetPayFlag can override it until the next config reply.
     */
    private static boolean payFlag = false;
    private static boolean zhifubaoH5Flag = false;

    // skin images, used only once downloaded (isDownSuccess)
    public static boolean isDownSuccess = false;
    public static String panel_bg_img1 = "";
    public static String input_bg_img = "";
    public static String line_img = "";
    public static String other_model_img = "";
    public static String forget_password_img = "";
    public static String to_register_img = "";
    public static String complete_register_img = "";
    public static String reset_password_img = "";
    public static String login_button_img = "";
    public static String one_key_login_img = "";
    public static String customer_img = "";
    public static String login_agreement_checked_img = "";
    public static String login_agreement_no_checked_img = "";
    public static String note1 = "";
    public static String note2 = "";
    public static String lightning1 = "";
    public static String lightning2 = "";
    public static String cellphone_login1 = "";
    public static String cellphone_login2 = "";
    public static String account_password1 = "";
    public static String account_password2 = "";

    // login replies
    private static String apuid = "";
    /**
     * These login fields are filled only through the setters below; neither request here writes
     * them.
     */
    private static int antiAddiction = 0;
    private static int popWindowTimes = 0;
    private static String realType = "";
    private static boolean haverReal = false;
    private static String cmCert = "";
    private static boolean selectBind = false;

    /**
     * The init request, off the UI thread: stores the reply's configuration and posts 1 to the
     * handler, or -1 when there is no reply or it is refused.
     */
    public static void initRequest(final Context context, final Handler handler) {
        // Each call starts a new thread, so two overlapping calls may write the fields in either
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the request throws, the reply is not JSON, or code is missing or
                // not 0.
                int what = -1;
                try {
                    String result = HttpReq.initRequest(BelnoVoBaseInfo.getInstance().initRequest(context), REQUEST_TIMEOUT);
                    // Reply text that is not a JSON object throws here, so what stays -1.
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code", -1) == 0) {
                        // A reply without a data object still gives what = 1 but leaves every
                        // field as it was.
                        setInitConfig(json.optJSONObject("data"));
                        what = 1;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "initRequest: " + e);
                }
                // Sent whether or not the request succeeded, and after the fields are stored, so
                // the handler sees the new values on its own looper's thread.
                handler.sendEmptyMessage(what);
            }
        }).start();
    }

    private static void setInitConfig(JSONObject data) {
        if (data == null) {
            return;
        }
        // Built locally and assigned after the loop, so readers never see a half-filled list.
        List<String> list = new ArrayList<String>();
        JSONArray modes = data.optJSONArray("login_list");
        // A missing login_list yields an empty list, which clears the previous modes.
        for (int i = 0; modes != null && i < modes.length(); i++) {
            list.add(modes.optString(i));
        }
        loginList = list;
        loginArray = data.optJSONArray("login_array");
        pactStatus = data.optInt("pact_status", pactStatus);
        pactType = data.optInt("pact_type", pactType);
        sShowPact = data.optInt("show_pact", 1) == 1;
        // Falls to 0 when the key is absent, unlike the pact fields.
        popup_notice = data.optInt("popup_notice");
        dataArray = data.optJSONArray("notice_data");
        ArrayList<String> notices = new ArrayList<String>();
        JSONArray ids = data.optJSONArray("notice_list");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            notices.add(ids.optString(i));
        }
        noticeList = notices;
        // optString gives "" for a missing key, so serviceQQ is never null after an init reply.
        serviceQQ = data.optString("service_qq");
        account_is_open_register = data.optInt("account_is_open_register", 1);
        phone_is_open_register = data.optInt("phone_is_open_register", 1);
        phone_code_is_open_register = data.optInt("phone_code_is_open_register", 1);
        // Falls to 0 when the key is absent.
        phonenum_onekey_expire_time = data.optInt("phonenum_onekey_expire_time");
        List<PayListBean> pays = new ArrayList<PayListBean>();
        JSONArray payList = data.optJSONArray("pay_list");
        for (int i = 0; payList != null && i < payList.length(); i++) {
            JSONObject item = payList.optJSONObject(i);
            PayListBean bean = new PayListBean();
            // Each JSON key feeds one bean setter, with pay_button_url going to the pay URL;
            // missing keys give "" or 0.
            bean.setPayType(item.optString("pay_type"));
            bean.setPayName(item.optString("pay_name"));
            bean.setPayUrl(item.optString("pay_button_url"));
            bean.setPayLabel(item.optString("pay_label"));
            bean.setPaySort(item.optInt("pay_sort"));
            bean.setIsRecommend(item.optInt("is_recommend"));
            bean.setCouponSupport(item.optInt("coupon_support"));
            pays.add(bean);
        }
        // Replaced even when pay_list is absent, which leaves no pay channels.
        payListBeanList = pays;
    }

    // The feature switches (api/get_config.php), off the UI thread.
    public static void GetSwitchCode(final Context context, Activity activity) {
        // There is no handler here: a failed request goes only to the log, and the switches keep
        // their old values.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpReq.getConfig(BelnoVoBaseInfo.getInstance().getConfig(context), REQUEST_TIMEOUT);
                    JSONObject json = new JSONObject(result);
                    // Only code 0 applies the data; any other code changes nothing.
                    if (json.optInt("code", -1) == 0) {
                        setSwitchConfig(json.optJSONObject("data"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "GetSwitchCode: " + e);
                }
            }
        }).start();
    }

    private static void setSwitchConfig(JSONObject data) {
        if (data == null) {
            return;
        }
        // float_status and the two H5 pay flags count as on only when they equal 1.
        floatStatus = data.optInt("float_status") == 1;
        openFloat = data.optInt("open_float");
        // float_type selects the ball's style; 0 is the default when the key is absent.
        floatWinType = data.optInt("float_type");
        ArrayList<String> names = new ArrayList<String>();
        Map<String, String> urls = new HashMap<String, String>();
        JSONArray items = data.optJSONArray("float_items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            names.add(item.optString("name"));
            urls.put(item.optString("name"), item.optString("url"));
        }
        // Names and URLs are swapped in one after the other, so the two always come from the same
        // reply once both are set.
        float_items_name = names;
        itemUrls = urls;
        isFold = data.optInt("is_fold");
        plat_pay = data.optInt("plat_pay");
        // Becomes "" when the reply has no web_pay_url.
        webPayUrl = data.optString("web_pay_url");
        payFlag = data.optInt("wx_h5_pay") == 1;
        zhifubaoH5Flag = data.optInt("zfb_h5_pay") == 1;
    }

    // The H5 pay page with the signed order parameters.
    public static String GetWebPayUrl(Context context, String pt, int money, String itemDesc, String ext,
                                      String roleId, String roleName, String serverId, String serverName) {
        Map<String, String> params = BelnoVoBaseInfo.getInstance().WebPayRequestParam(context, pt, money, ext, itemDesc,
                roleId, roleName, serverId, serverName);
        // Starts from webPayUrl, which stays "" until a config reply sets it; the result is then
        // only the query.
        StringBuilder url = new StringBuilder(webPayUrl);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url.append(url.indexOf("?") < 0 ? "?" : "&").append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
        }
        return url.toString();
    }

    // Creates a WeChat H5 order (api/charge.php) and returns the server's reply.
    public static String GetPayUrl(Context context, String pt, int money, String itemDesc, String ext, String roleId,
                                   String roleName, String serverId, String serverName, String couponId) {
        // The reply of api/charge.php is returned as HttpReq gives it, unparsed.
        return HttpReq.commonRequest(BelnoVoBaseInfo.getInstance().buildCommonPayParams(money, itemDesc, ext, pt, context,
                roleId, roleName, serverId, serverName, couponId), "api/charge.php");
    }

    public static void showPwdRedDialog(final String url) {
        final Context context = LqSdkManager.getInstance().getContext();
        // Shows nothing for a null or empty url, or before LqSdkManager has a context.
        if (url == null || url.equals("") || context == null) {
            return;
        }
        // Posted to the main looper, so the dialog is built on the UI thread whichever thread
        // calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new PwdRedDialog(context, url).show();
            }
        });
    }

    // The user has agreed to the agreement: device data may be collected.
    public static boolean isInitData() {
        Context context = LqSdkManager.getInstance().getContext();
        // False without a context or before isfirst has been stored as true; the stored default is
        // false.
        return context != null && FileStoreManager.getInstance().getBoolean(context, "isfirst", false);
    }

    public static boolean isStoragePermission() {
        Context context = LqSdkManager.getInstance().getContext();
        // False without a context; otherwise it checks WRITE_EXTERNAL_STORAGE for the calling or
        // current process.
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isHavedlogin() {
        return havedlogin;
    }

    public static ArrayList<String> GetNoticeList() {
        // Returns the live list, not a copy; the next init reply replaces the list rather than
        // changing it.
        return noticeList;
    }

    public static boolean getFloatStatus() {
        return floatStatus;
    }

    public static int getOpenFloat() {
        return openFloat;
    }

    public static int GetFloatWinType() {
        return floatWinType;
    }

    public static String GetItemUrl(String name) {
        // Gives "" rather than null for a name the config did not list.
        String url = itemUrls.get(name);
        return url == null ? "" : url;
    }

    public static boolean GetPayFlag() {
        return payFlag;
    }

    public static void SetPayFlag(boolean flag) {
        // Lasts only until the next config reply, which resets it from wx_h5_pay.
        payFlag = flag;
    }

    public static boolean GetZhifubaoH5Flag() {
        return zhifubaoH5Flag;
    }

    public static void SetApuId(String id) {
        apuid = id;
    }

    public static String GetApuid() {
        return apuid;
    }

    public static void SetAntiAddiction(int value) {
        antiAddiction = value;
    }

    public static int GetAntiAddiction() {
        return antiAddiction;
    }

    public static void SetPopWindowTimes(int minutes) {
        popWindowTimes = minutes;
    }

    public static int GetPopWindowTimes() {
        return popWindowTimes;
    }

    public static void setRealType(String type) {
        realType = type;
    }

    public static String getRealType() {
        return realType;
    }

    public static void SetHaverReal(boolean value) {
        haverReal = value;
    }

    public static void setCmCert(String cert) {
        cmCert = cert;
    }

    public static String getCmCert() {
        return cmCert;
    }

    public static void SetSelectBind(boolean value) {
        selectBind = value;
    }
}
