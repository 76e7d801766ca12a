/*
 * Static logger with two outputs. print_red and e write to logcat only while DEBUG is set. info
 * and error build a line from a level name, a timestamp, the tag and the message, append it to a
 * shared file and echo it to logcat. Initial stores the context and opens the file under the app's
 * files directory, and Destroy closes it. Between them every call shares one static stream and
 * context.
 */
package cn.belnovo.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.belnovo.sdk.crash.LqCrashHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LqLogUtil {
    /**
     * Controls only print_red and e. info and error ignore it.
     */
    private static  boolean DEBUG = true;
    private final static String TAG = "belnovo_sdk";
    private static Context sm_context = null;
    private static FileOutputStream m_Stream = null;
    static LqLogUtil sm_LoggerInstance = null;

    /**
     * Lower numbers are more severe. getPriorityName maps any value to the band whose threshold it
     * reaches.
     */
    public static final int PRIORITY_FATAL = 0;
    public static final int PRIORITY_ALERT = 100;
    public static final int PRIORITY_CRIT = 200;
    public static final int PRIORITY_ERROR = 300;
    public static final int PRIORITY_WARNING = 400;
    public static final int PRIORITY_NOTICE = 500;
    public static final int PRIORITY_INFO = 600;
    public static final int PRIORITY_DEBUG = 700;
    public static final int PRIORITY_NOTSET = 800;

    public static void print_red(String msg) {
        if (msg == null) {
            return;
        }
        print_red(LqLogUtil.TAG, msg);
    }
    public static void print_red(String tag,String msg) {
        if(tag == null || msg == null)
            return;

        if (DEBUG) {
            Log.e(tag, "" + msg);
        }
    }

    /**
     * Forwards to print_red, so it logs only while DEBUG is set, and a null tag or message is
     * dropped.
     */
    public static void e(String tag,String msg) {
        if(tag == null || msg == null)
            return;
        print_red(tag,"" + msg);
    }

    /**
     * Joins fileName to the log folder and reports whether createStream succeeded.
     */
    public static boolean create(String fileName) {
        String fullPath = GetSdcardRootPath() + fileName;

        if (!createStream(fullPath)) {
            return false;
        }
        return true;
    }
    public static String GetSdcardRootPath()
    {
        if(sm_context == null){
            return "";
        }
        String status = Environment.getExternalStorageState();// 获取sd卡状态
        String folder = "";
        // Only MEDIA_MOUNTED uses the external files directory. Read-only and every other state
        // use internal storage.
        if(status.equals(Environment.MEDIA_MOUNTED)){
            File sdFolder = sm_context.getExternalFilesDir(null);
            folder =  sdFolder.getAbsolutePath();

        }else if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
        {
            File sdFolder = sm_context.getFilesDir();
            folder =  sdFolder.getAbsolutePath();
        }else
        {
            File sdFolder = sm_context.getFilesDir();
            folder =  sdFolder.getAbsolutePath();
        }

        if(!folder.endsWith("/")){
            folder += "/";
        }
        // Log files go in an "belnovo" subfolder of the app directory, after the trailing "/" is
        // ensured.
        folder+="belnovo/";
        Log.e("==========111",folder);
        return folder;
    }
    public static void destroy() {
        destroyStream();
    }

    public static String info(String tag, String info) {
        String out=log(LqLogUtil.PRIORITY_INFO, tag, info);
        Log.i(tag,out);

        return out;

    }

    public static String error(String tag, String error) {
        String out=log(LqLogUtil.PRIORITY_ERROR, tag, error);
        Log.e(tag,out);
        return out;
    }

    /**
     * Must succeed before info or error are used, because printText writes to m_Stream without a
     * null check. With a null context the log path is just "belnovo_sdk.log", a relative path.
     */
    public static boolean Initial(Context context){
        sm_context = context;
        sm_LoggerInstance = new LqLogUtil();
        String file = "belnovo_sdk.log";
        return  create(file);
    }

    /**
     * Does nothing before Initial. A later Initial reopens the file, because createStream replaces
     * a closed stream.
     */
    public static void Destroy(){
        if (sm_LoggerInstance!=null){
            destroy();
            sm_LoggerInstance = null;
        }
    }
    private static String log( int priority, String tag, String info)
    {
        String fullInfo = makePrintText(getPriorityName(priority), tag, info);
        printText(fullInfo,"");
        return fullInfo;
    }

    /**
     * While a stream is open, later calls return true and keep its file, even when given a
     * different name; once destroy closed it, a new one is opened. Append mode keeps output from earlier runs, and the separator marks each new
     * session.
     */
    private static boolean createStream(String fileName)
    {
        // A stream closed by destroyStream fails the isOpen check and is replaced below.
        if(m_Stream != null && m_Stream.getChannel().isOpen()){
            return true;
        }

        try {

            File file = new File(fileName);
            if(!file .exists()){
                File parent_file = new File(file.getParent());
                parent_file.mkdirs();
            }
            // Append mode, so earlier sessions stay in the file.
            m_Stream = new FileOutputStream(file, true);
            m_Stream.write("\n\n\n".getBytes());
            m_Stream.write("------------------------------------------------------------------------------------------------------------------------------------------------------\n".getBytes());
            m_Stream.flush();

        } catch (Exception e) {
            LqCrashHandler.getInstance().postCatchedException("SampleJavaLogHelper.java", "createStream()",e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private static void destroyStream()
    {
        if(m_Stream == null){
            return;
        }
        try {
            m_Stream.close();
        }catch (IOException e){
            LqCrashHandler.getInstance().postCatchedException("SampleJavaLogHelper.java", "destroyStream()",e);
            e.printStackTrace();
        }
    }

    private static void printText(String fullInfo,String tag)
    {
        try {
            // Each line is flushed at once so it survives if the process dies right after.
            m_Stream.write(fullInfo.getBytes());
            m_Stream.flush();
        }catch (IOException e){
            LqCrashHandler.getInstance().postCatchedException("SampleJavaLogHelper.java", "printText()",e);
            e.printStackTrace();
        }
    }

    private static String makePrintText(String priorityName,String tag, String info)
    {

        // For example, info("Net", "ok") gives "INFO    <yyyy-MM-dd hh:mm:ss> [Net]: ok" plus a
        // newline. Level names are padded to seven characters so the columns line up.
        return String.format("%s %s [%s]: %s\n", priorityName,
                new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()),tag, info);
    }

    private static String getPriorityName(int priority)
    {
        // Checked from the highest threshold down, so the first match is the band. For example,
        // 350 is below 400 and at least 300, so it gives "ERROR  ". A negative value gives
        // "UNKNOWN".
        if (priority >= PRIORITY_NOTSET)
        {
            return "NOTSET ";
        }
        else if (priority >= PRIORITY_DEBUG)
        {
            return "DEBUG  ";
        }
        else if (priority >= PRIORITY_INFO)
        {
            return "INFO   ";
        }
        else if (priority >= PRIORITY_NOTICE)
        {
            return "NOTICE ";
        }
        else if (priority >= PRIORITY_WARNING)
        {
            return "WARNING";
        }
        else if (priority >= PRIORITY_ERROR)
        {
            return "ERROR  ";
        }
        else if (priority >= PRIORITY_CRIT)
        {
            return "CRIT   ";
        }
        else if (priority >= PRIORITY_ALERT)
        {
            return "ALERT  ";
        }
        else if (priority >= PRIORITY_FATAL)
        {
            return "FATAL  ";
        }
        else
        {
            return "UNKNOWN";
        }
    }

}
