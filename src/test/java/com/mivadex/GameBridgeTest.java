package com.mivadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game, played through the Egret stand-in's interfaces, asks the shell for its info and calls the SDK
 * (Pay and its reply on the pay callback: cn.belnovo.sdk.pay.PaidAlipayTest).
 */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    static EgretNativeAndroid egret;

    static void game(String name, String message) {
        egret.interfaces.get(name).callback(message);
    }

    /** The last value the app sent to the game under name, null if none. */
    static String sent(String name) {
        String value = null;
        for (String[] call : egret.sent) {
            if (call[0].equals(name)) value = call[1];
        }
        return value;
    }

    /** The reply (N_EgretNative_CallBack) to the call with the given id, null if none. */
    static JSONObject reply(String id) throws Exception {
        for (String[] call : egret.sent) {
            if (call[0].equals("N_EgretNative_CallBack") && new JSONObject(call[1]).getString("call_back_id").equals(id)) {
                return new JSONObject(call[1]);
            }
        }
        return null;
    }

    @Test
    public void gameGetsItsInfoAndCallsTheSdk() throws Exception {
        Host.startLoggedIn();
        egret = EgretNativeAndroid.last;

        game("N_PackageInfo_GetPublishInfoStr", "");
        assertEquals("mivadex 1.0.0", sent("N_PackageInfo_SendPublishInfoStr"));
        game("N_SDKManager_GetInfo", "");
        assertEquals("https://game.mivadex.example/", new JSONObject(sent("N_SDKManager_SendInfo")).getString("URL_Plat"));

        // StaticsReport: the game is answered at once (the report itself: cn.belnovo.sdk.RoleReportTest)
        game("InvokeByJS", "{method:'StaticsReport',call_back_id:'2',params:{role_id:'r1',role_name:'阿一',s_id:'s1',"
                + "s_name:'一服',role_level:12,type:'role_level_up'}}");
        assertTrue(reply("2").getBoolean("ret"));

        // what SdkImp does not provide, an unknown method and ExInvokeByJS (→ ExInvoke) get 'not provided'
        game("InvokeByJS", "{method:'PlatShare',call_back_id:'3'}");
        assertFalse(reply("3").getBoolean("ret"));
        game("InvokeByJS", "{method:'NoSuchMethod',call_back_id:'4'}");
        assertFalse(reply("4").getBoolean("ret"));
        game("ExInvokeByJS", "{method:'OpenForum',action:'open',call_back_id:'5'}");
        JSONObject ex = reply("5");
        assertEquals("OpenForum", ex.getString("method"));
        assertFalse(ex.getBoolean("ret"));
    }
}
