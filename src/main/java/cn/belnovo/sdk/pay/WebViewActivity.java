package cn.belnovo.sdk.pay;

import android.app.Activity;

/**
 * The web page activity that PayCbJsInterface closes once the page has reported its result.
 */
public class WebViewActivity extends Activity {
}
