package cn.belnovo.sdk.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mivadex.Host;

import org.egret.egretnativeandroid.EgretNativeAndroid;


/** The game's side of a payment, and a start with the platform's get_config data changed. */
class PayGame {
    /** Starts and logs in (one-key) after the platform's get_config data has key set to value. */
    static void startLoggedIn(String key, int value) throws Exception {
        Host.startLoggedIn("{" + key + ":" + value + "}");
    }

    /** The game buys 60 yuanbao for 6 yuan (600 fen), as its JS calls Pay. */
    static void pay() {
        EgretNativeAndroid.last.interfaces.get("InvokeByJS").callback("{\"method\":\"Pay\",\"call_back_id\":\"1\",\"params\":{"
                + "\"product_type\":\"p60\",\"money\":600,\"product_name\":\"60元宝\",\"mid_order\":\"m1\",\"role_id\":\"r1\","
                + "\"role_name\":\"勇者\",\"s_id\":\"1\",\"s_name\":\"一区\"}}");
    }

    /** What the device does when an activity started for a result has finished: hands the result to the one that asked. */
    static void result(Activity finished, Activity asker) {
        shadowOf(asker).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static String text(View root, String id) {
        return ((TextView) Host.view(root, id)).getText().toString();
    }
}
