/*
 * Opens a customer-service chat in an installed chat app, either directly or after a small confirm
 * screen. start stores the caller's Context in a static field that startQQChat later uses, so
 * start must run before any chat launch. The screen shows the service number from CommMessage.
 * Tapping confirm or the number launches the chat, and every click closes the screen.
 */
package cn.belnovo.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.ResUtil;

import java.util.List;
import java.util.Map;

public class USChatDialog extends Activity implements View.OnClickListener {
    private static String TAG = "USChatDialog";
    private static Context mContext;

    private static final String AC = "get_qq";
    private static Map<String, String> msgParams;

    private Button btnConfirm;
    private Button btnCancel;
    private TextView textNumber;
    private static String ret;
    private static Handler handler;
    private static Runnable runnable;
    private static int count = 2;
    private static final int TOT = 3;
    private static int interval = 1000;
    private static String serviceNumber = "800184474";
    private static boolean isMKQQ = false;

    /**
     * When withdialog is true this activity is launched to ask first; when false the chat opens at
     * once with no UI. Either way the context is kept statically and is also used for the
     * activity's later clicks.
     */
    public static void start(Context context, boolean withdialog) {
        mContext = context;
        if (withdialog) {
            Intent intent = new Intent();
            intent.setClass(mContext, USChatDialog.class);
            mContext.startActivity(intent);
        } else {
            startQQChat(CommMessage.serviceQQ + "", isMKQQ);
        }
    }

    /**
     * Scans the installed packages for the chat app's package name and stops at the first match; a
     * null list counts as not installed. If found, it fires an ACTION_VIEW intent whose URI
     * carries CommMessage.serviceQQ as the uin; otherwise it shows a short toast saying the app is
     * missing.
     */
    static void startQQChat(String serviceNumber, boolean isMKQQ) {
        /**
         * 判断手机是否安装了QQ
         */
        List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(0);
        boolean isQQHasInstall = false;
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals("com.tencent.mobileqq")) {
                    isQQHasInstall = true;
                    break;
                }
            }
        }
        if (isQQHasInstall == true) {
            String url = "mqqwpa://im/chat?chat_type=crm&uin=" + CommMessage.serviceQQ;
            mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } else {
            // 提示未安装手机QQ
            Toast.makeText(mContext, "未安装手机QQ，无法打开会话", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and view ids are looked up by name through ResUtil, so these resource names must
        // exist in the host app.
        setContentView(ResUtil.getLayoutId(this, "webus_confirm_view"));
        btnConfirm = findViewById(ResUtil.getId(this, "webus_dialog_confirm"));
        btnConfirm.setOnClickListener(this);
        btnCancel = findViewById(ResUtil.getId(this, "webus_dialog_cancel"));
        btnCancel.setOnClickListener(this);
        textNumber = findViewById(ResUtil.getId(this, "webus_chat_number"));
        textNumber.setText("" + CommMessage.serviceQQ);
        textNumber.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved again by name on each click; the cancel button matches neither, so it
        // only falls through to closing.
        if (v.getId() == ResUtil.getId(this, "webus_dialog_confirm") || v.getId() == ResUtil.getId(this, "webus_chat_number")) {
            startQQChat(CommMessage.serviceQQ + "", isMKQQ);
        }
        // Runs for every click, so the screen closes after the chat is started as well as after
        // cancel.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
