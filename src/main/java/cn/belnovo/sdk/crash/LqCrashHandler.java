/*
 * Installs a process-wide uncaught-exception handler and configures the CrashReport library, with
 * device and game fields gathered into one shared map. Callers supply the device UUID, OAID and
 * channel through setters and setDeviceMess. Those values feed the callback that CrashReport
 * invokes when it handles a crash, and the user data attached by postCatchedException. On an
 * uncaught exception, a helper thread shows a toast. The map plus the stack trace chain is then
 * logged, posted and handed to FileStoreManager.printCrash, and the process is killed after a
 * one-second pause.
 */
package cn.belnovo.sdk.crash;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import cn.belnovo.sdk.utils.DeviceInfoManager;
import cn.belnovo.sdk.utils.FileStoreManager;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class LqCrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "LqCrashHandler";

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    /**
     * Shared by setDeviceMess, which fills it, by the crash callback, which returns it, and by
     * postCatchedException and SaveCrashInfo, which read it.
     */
    private Map<String, String> infos = new HashMap<>();

    private String mDeviceUUID;
    private String mOAID;

    private String mChannelId;

    /**
     * Holder idiom: the single instance is created when LqCrashHandlerHolder is first loaded,
     * which happens on the first getInstance call.
     */
    public static LqCrashHandler getInstance() {
        return LqCrashHandlerHolder.instance;
    }

    private static class LqCrashHandlerHolder {
        private static LqCrashHandler instance = new LqCrashHandler();
    }

    public void init(Context context) {
        mContext = context;

        // Kept before replacing it, so uncaughtException can still delegate when this handler
        // declines a throwable.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);

        // The strategy is fully configured, callbacks included, before it is passed to
        // initCrashReport at the end of init.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setBuglyLogUpload(true);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {
                //添加崩溃信息
                if (mDeviceUUID != null) {
                    // Re-put here because setDeviceUUID may run after setDeviceMess, which would
                    // have stored the UUID value current at that time, possibly null.
                    infos.put("device_uuid", mDeviceUUID);
                }

                Log.e("======bugly", infos.toString());
                // The map itself is returned, so every field set by setDeviceMess is attached to
                // the crash report.
                return infos;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    // UTF-8 is always available on the platform, so the catch is not expected to
                    // run; null is only the fallback.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {

                }
                return null;
            }
        });
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Reports a caught exception without ending the process. The class and method names, UUID,
     * OAID and the string form of infos are attached as user data on each call.
     */
    public void postCatchedException(String className, String methodName, Exception e) {
        if (mDeviceUUID != null) {
            CrashReport.setUserId(mDeviceUUID);
        }
        // mChannelId stays null until setDeviceMess has run.
        CrashReport.setAppChannel(mContext, mChannelId);
        //添加userData
        CrashReport.putUserData(mContext,"className",className);
        CrashReport.putUserData(mContext,"method",methodName);
        CrashReport.putUserData(mContext,"device_uuid",mDeviceUUID);
        CrashReport.putUserData(mContext,"oaid",mOAID);
        CrashReport.putUserData(mContext,"user_data",infos.toString());
        CrashReport.postCatchedException(e);
    }

    public void setDeviceUUID(String deviceUUID) {
        mDeviceUUID = deviceUUID;
    }

    public void setOAID(String OAID) {
        mOAID = OAID;
    }

    /**
     * device_uuid and oaid are copied as they are at this moment, so setDeviceUUID and setOAID
     * should run first. package_name comes from the context given to init, and is only recorded if
     * init ran before this.
     */
    public void setDeviceMess(Context context, String gameId, String channelId) {
        mChannelId = channelId;
        if (infos != null) {
            infos.put("game_id", gameId);
            infos.put("channel_id", channelId);
            infos.put("mac", DeviceInfoManager.getInstance().getMac());
            infos.put("device_uuid", mDeviceUUID);
            infos.put("oaid", mOAID);
            infos.put("imei", DeviceInfoManager.getInstance().getImei());
            if (mContext != null) {
                infos.put("package_name", mContext.getPackageName());
            }
            infos.put("system_version", getSystemVersion());
            infos.put("system_type", "android");
            infos.put("network_type", DeviceInfoManager.getInstance().getNetwork());
            infos.put("device_type", getDevType());
        }
    }

    /**
     * Falls back to "default" when the model string is null or empty; getSystemVersion below does
     * the same for the release string.
     */
    private String getDevType() {
        if (Build.MODEL != null && !Build.MODEL.equals("")) {
            return Build.MODEL;
        } else {
            return "default";
        }
    }

    private String getSystemVersion() {
        if (Build.VERSION.RELEASE != null && !Build.VERSION.RELEASE.equals("")) {
            return Build.VERSION.RELEASE;
        } else {
            return "default";
        }
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so the previous handler runs
        // only then, and only if one existed. Every other case, including a null throwable with no
        // previous handler, ends in the sleep and process kill.
        if (!handleException(ex) && mDefaultHandler != null) {
            //如果自定义的没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            //Sleep来让线程停止一会是为了显示Toast信息给用户，然后Kill程序
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }
            //退出程序
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息,发送错误报告等操作均在此完成
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // The crashing thread may have no usable Looper, so the toast is posted from a new thread
        // that prepares its own. Looper.loop does not return, so that thread lives until the
        // process is killed.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();

        //保存日志文件
        SaveCrashInfo(ex);

        return true;
    }


    private void SaveCrashInfo(Throwable ex) {
        // Each infos entry becomes one key=value line. These lines are logged and stored as user
        // data before the stack trace is appended, so only the text passed to printCrash holds
        // both.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        BuglyLog.e("belnovo", sb.toString());
        CrashReport.putUserData(mContext,"userEX", sb.toString());

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // printStackTrace already lists causes as "Caused by"; this loop then prints each cause
        // again as its own full trace, top cause first.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        // Posted as a caught exception while the process is still alive, before uncaughtException
        // kills it.
        CrashReport.postCatchedException(ex);
        FileStoreManager.getInstance().printCrash(sb.toString());
    }
}
