/*
 * Drives SdkManager through the Egret interfaces that NativeClientCtrl registers. game fires an
 * interface callback and drains the main looper, and replies collects the N_EgretNative_CallBack
 * messages in order. The first test shows that a call whose SdkBase method returns true is
 * answered at once. Pay returns false, so it is answered only on the first CallBackToGame. A
 * message that is not a JSON object gets no reply. The second test shows that an onCreate received
 * before the SdkBase exists still reaches it, and that GetInfo reads the SdkBase's getters.
 */
package com.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.mivadex.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How SdkManager hands the game's calls to the SdkBase and its answers back, and when the SdkBase is reached. */
@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    /** A partner SDK that records what it is given; Pay answers later, PlatShare at once with a result. */
    static class Sdk extends SdkBase {
        /**
         * Records Pay and ExInvoke arguments and the onCreate bundle value in call order, so tests
         * index into it.
         */
        final List<String> calls = new ArrayList<>();

        Sdk(SDKActivity activity) { super(activity); }
        public boolean IsSetGameExit() { return false; }
        public String GetSDKName() { return ""; }
        public String GetSDKVersion() { return ""; }
        public String GetAppID() { return ""; }
        public String GetAppKey() { return ""; }
        public String GetPlatformSubID() { return "s9/"; }
        /**
         * Reads key "k", so the second test's bundle makes a replayed onCreate record "onCreate
         * v".
         */
        public void onCreate(Bundle savedInstanceState) { calls.add("onCreate " + savedInstanceState.getString("k")); }
        public void onStart() {}
        public void onResume() {}
        public void onPause() {}
        public void onStop() {}
        public void onRestart() {}
        public void onDestroy() {}
        public void onNewIntent(Intent intent) {}
        public void onActivityResult(int requestCode, int resultCode, Intent data) {}
        public boolean ShowUserLoginPanel(String Method, CallBackInfo info, String config) { return true; }
        public boolean Logout(String Method, CallBackInfo info, String config) { return true; }
        public boolean Pay(String Method, ParamPay p, CallBackInfo info, String config) {
            calls.add(Method + " " + p.product_type + " " + p.money + " " + p.mid_order + " " + p.role_name + " " + p.s_id + " " + config);
            // Returning false leaves the reply pending until SdkManager.CallBackToGame is called.
            return false;
        }
        public boolean StaticsReport(String Method, ParamStatics p, CallBackInfo info, String config) { return true; }
        public boolean PlatShare(String Method, CallBackInfo info, String config) {
            // The reply carries this text as ret_json, with ret true.
            info.call_back_ret_json = "{\"shared\":1}";
            return true;
        }
        public boolean JoinFansTeam(String Method, CallBackInfo info, String config) { return true; }
        public boolean UserComment(String Method, CallBackInfo info, String config) { return true; }
        public boolean ExInvoke(String Method, String Action, CallBackInfo info, String config) {
            calls.add(Method + " " + Action);
            // The call itself succeeds, yet the reply's ret follows invoke_ret and comes out
            // false.
            info.invoke_ret = false;
            return true;
        }
    }

    MainActivity activity;
    Sdk sdk;
    EgretNativeAndroid egret;

    @Before
    public void setUp() {
        // Only get() is called, so no lifecycle runs; the second test calls SdkManager.onCreate
        // itself.
        activity = Robolectric.buildActivity(MainActivity.class).get();
        SdkManager.getInstance().InitNativeCtrl(new NativeClientCtrl(activity));
        // Taken after InitNativeCtrl, so this is the instance whose interfaces the tests fire.
        egret = EgretNativeAndroid.last;
        // Not yet handed to SdkManager; each test calls InitWithSdkBase at its own point.
        sdk = new Sdk(activity);
    }

    void game(String name, String message) {
        egret.interfaces.get(name).callback(message);
        // Runs work the callback posted to the main thread before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> replies() {
        List<String> replies = new ArrayList<>();
        // sent holds name and message pairs in send order; keeping only replies makes index 0 the
        // first reply.
        for (String[] call : egret.sent) {
            if (call[0].equals("N_EgretNative_CallBack")) replies.add(call[1]);
        }
        return replies;
    }

    @Test
    public void repliesCarryTheSdkResultAtOnceOrWhenTheSdkAnswers() throws Exception {
        SdkManager.getInstance().InitWithSdkBase(activity, sdk);

        game("InvokeByJS", "{\"method\":\"PlatShare\",\"call_back_id\":\"1\"}");
        JSONObject share = new JSONObject(replies().get(0));
        assertEquals("1 true {\"shared\":1}", share.get("call_back_id") + " " + share.get("ret") + " " + share.get("ret_json"));

        // Pay answers later: nothing now, one reply when the SDK calls back, none for a second call back
        game("InvokeByJS", "{\"method\":\"Pay\",\"call_back_id\":\"2\",\"params\":{\"product_type\":\"p6\",\"money\":650,"
                + "\"mid_order\":\"o1\",\"role_name\":\"阿一\",\"s_id\":\"3\"},\"config_info\":{\"notice\":\"n\"}}");
        // The params fields fill ParamPay, and config_info arrives as its JSON text.
        assertEquals("Pay p6 650 o1 阿一 3 {\"notice\":\"n\"}", sdk.calls.get(0));
        // Still only the PlatShare reply, since Pay returned false.
        assertEquals(1, replies().size());
        SdkManager.getInstance().CallBackToGame("Pay", true, null);
        SdkManager.getInstance().CallBackToGame("Pay", true, null);
        // Two CallBackToGame calls add one reply: the pending Pay is answered once.
        assertEquals(2, replies().size());
        JSONObject pay = new JSONObject(replies().get(1));
        // The late reply still carries the pending call's method and call_back_id 2.
        assertEquals("Pay 2 true", pay.get("method") + " " + pay.get("call_back_id") + " " + pay.get("ret"));

        // ExInvokeByJS reaches ExInvoke with its action; a message that is no JSON object is dropped
        game("ExInvokeByJS", "{\"method\":\"OpenForum\",\"action\":\"open\",\"call_back_id\":\"3\"}");
        assertEquals("OpenForum open", sdk.calls.get(1));
        assertEquals(false, new JSONObject(replies().get(2)).get("ret"));
        game("InvokeByJS", "Pay");
        // "Pay" alone is no JSON object, so it gets no reply and the count stays at 3.
        assertEquals(3, replies().size());
    }

    @Test
    public void theSdkMadeAfterTheActivityIsCreatedStillGetsOnCreateAndIsAskedForInfo() {
        // SDKActivity.onCreate forwards before MainActivity hands over the SdkBase
        Bundle state = new Bundle();
        state.putString("k", "v");
        SdkManager.getInstance().onCreate(state);
        SdkManager.getInstance().InitWithSdkBase(activity, sdk);
        // The state given before InitWithSdkBase reaches the new SdkBase exactly once.
        assertEquals("[onCreate v]", sdk.calls.toString());
        assertEquals("s9/", SdkManager.getInstance().GetInfo("Platform_Sub_ID"));
        // An empty SDK name comes back as an empty string.
        assertEquals("", SdkManager.getInstance().GetInfo("SDK_Name"));
    }
}
