/*
 * Checks and, where needed, requests phone-state and storage permissions, then closes itself.
 * onCreate decides whether to ask at all from an init flag and a stored "permission" preference.
 * RequestPermissions either starts the system request or, when everything already passes,
 * dismisses any dialogs and finishes. onRequestPermissionsResult finishes once all three items
 * pass, or stores a refusal under "permission" and finishes. The static isKill flag is shared by
 * every instance: it keeps finish from being called twice, is set in onDestroy, and makes onResume
 * start a fresh instance.
 */
package cn.belnovo.sdk.login.view;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.belnovo.sdk.LqSdkManager;
import cn.belnovo.sdk.utils.CommMessage;
import cn.belnovo.sdk.utils.FileStoreManager;

import java.util.List;

public class Permissions extends Activity {

    /**
     * Static, so it is shared across instances: set true once this class calls finish or an
     * instance is destroyed, and cleared in onCreate and after onResume relaunches the screen.
     */
    static boolean isKill = false;
    private AlertDialog mDialog;
    private AlertDialog alertDialog;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    final int MY_PERMISSION_REQUEST_CODE = 1;
    final int EDIT_REQUEST_CODE = 2;
    /**
     * Matched in onActivityResult; it has the same value 2 as EDIT_REQUEST_CODE, so a result for
     * either code takes the same branch.
     */
    final int NOT_NOTICE = 2;
    /**
     * Filled by RequestPermissions in an order that depends on the API level; the result handler
     * relies on index 2 being MANAGE_EXTERNAL_STORAGE on Android 11+.
     */
    final String[] mypermissions = new String[3];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isKill = false;
        // Asks when init data is flagged or when no earlier refusal was stored; otherwise closes
        // at once. Example: flag false and "permission" true gives finish().
        if (CommMessage.isInitData() || (!FileStoreManager.getInstance().getBoolean(this, "permission", false))) {
            RequestPermissions();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE:
                // Counts entries that pass; the screen closes here only when all three pass.
                int yesCount = 0;
                for (int i = 0; i < permissions.length; i++) {
                    // On Android 11+ the grant result for index 2 is ignored: the entry passes
                    // when external storage is mounted and is skipped without counting when it is
                    // not.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && i == 2) {
                        //android11及以上第三项只看存储是否挂载
                        String sdCardStatus = Environment.getExternalStorageState();
                        if (!Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
                            continue;
                        }
                    } else if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        //不再提示时直接关闭
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            finish();
                            return;
                        }
                        //用户拒绝则记录下来并关闭
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Log.e("======permission",grantResults[i] + "  选择禁止  ");
                            // Stored through the SDK-wide context, so onCreate and
                            // onActivityResult skip asking later unless init data is flagged.
                            FileStoreManager.getInstance().putBoolean(LqSdkManager.getInstance().getContext(),"permission",true);
                            finish();
                            return;
                        }
                        // Any other non-granted value is skipped without being counted.
                        continue;
                    }
                    yesCount++;
                }
                // Example on Android 11+: phone state granted, read storage granted and storage
                // mounted gives 3, so the screen closes; one skipped item leaves 2 and the screen
                // stays open.
                if (yesCount < 3) {
                    return;
                } else {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // The flag stops a second path from calling finish again.
                    if (isKill == false) {
                        isKill = true;
                        finish();
                    }
                }
                break;
        }
    }

    //    检测权限是否允许 没有则请求用户操作
    public void RequestPermissions() {
        try {
            // On Android 11+ only the first two permissions and the mount state decide whether to
            // ask, but all three entries are still sent so the result callback sees three items.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //android11及以上：判断前2个权限以及存储是否挂载
                mypermissions[0] = Manifest.permission.READ_PHONE_STATE;
                mypermissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
                mypermissions[2] = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
                String sdCardStatus = Environment.getExternalStorageState();
                if ((PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(Permissions.this, mypermissions[0]))
                        || (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(Permissions.this, mypermissions[1]))
                        || !Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
                    ActivityCompat.requestPermissions(Permissions.this, mypermissions, MY_PERMISSION_REQUEST_CODE);
                    return;
                }
            } else {
                mypermissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                mypermissions[1] = Manifest.permission.READ_PHONE_STATE;
                mypermissions[2] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(Permissions.this, mypermissions[0])
                        || (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(Permissions.this, mypermissions[1]))
                        || (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(Permissions.this, mypermissions[2]))
                ) {
                    ActivityCompat.requestPermissions(Permissions.this, mypermissions, MY_PERMISSION_REQUEST_CODE);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when every checked item already passes or a check threw; closes the same way as
        // a fully granted result.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (isKill == false) {
            isKill = true;
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True after any instance was destroyed or this class called finish; a new Permissions
        // activity is then started through the SDK context and the flag is cleared.
        if (isKill == true) {
            Intent intent = new Intent();
            intent.setClass(LqSdkManager.getInstance().getContext(), Permissions.class);
            LqSdkManager.getInstance().getContext().startActivity(intent);
            isKill = false;
        }
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Marks the shared flag so a later onResume launches a fresh instance.
        isKill = true;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case NOT_NOTICE:
                //设置界面的点击返回时判断权限状态 是否继续显示此界面
                if (!isKill) {
                    if (isForeground(Permissions.this)) {
                        boolean reInit = true;
                        // reInit is false when init data is flagged, so the request runs again;
                        // otherwise a stored refusal closes the screen, and with no stored refusal
                        // the request runs again.
                        if (CommMessage.isInitData()) {
                            reInit = false;
                        }
                        if (!(reInit && FileStoreManager.getInstance().getBoolean(Permissions.this, "permission", false))) {
                            RequestPermissions();
                        } else {
                            finish();
                        }
                        break;
                    }
                }
                break;
        }
    }

    public static boolean isForeground(Activity activity) {//判断当前页面是否在前台
        return isForeground(activity, activity.getClass().getName());
    }
    /**
     * Compares the class name of the top activity in the most recent running task; returns false
     * for a null context, an empty name or an empty task list.
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }
}
