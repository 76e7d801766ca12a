/*
 * Keeps one shared app Context and provides four stores: typed preferences in the private
 * "lq_config" store, a JSON key/value file on shared storage, a crash log file, and helpers that
 * create, read or overwrite files. Below Android R the file helpers use plain paths under the
 * external storage root; from R on they look up and insert rows in the MediaStore Downloads
 * collection. getUUIDData and setUUIDData go through ReadFile and UpdateFile, and setUUIDData
 * reads the whole JSON object, changes one key and rewrites the file. setContext must run before
 * any method that uses mContext. initPrint must run before printCrash and printCrux, which append
 * to the stream it opens.
 */
package cn.belnovo.sdk.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import cn.belnovo.sdk.crash.LqCrashHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FileStoreManager {
    /**
     * Holder idiom: the nested class is only initialised on the first getInstance call, so the
     * single instance is created lazily, and class initialisation makes that happen once.
     */
    private static class FileStoreManagerHolder {
        private static FileStoreManager instance = new FileStoreManager();
    }
    /**
     * File name of the JSON data file inside docdir. saveUUIDFilePath replaces it with a prefixed
     * name, and getUUIDFilePath joins it to docdir.
     */
    private String Devicemacfile = "signalmess.log";
    public static final String ACCOUNTS_PASSWORDS_FILE = "/Android/data/code/belnovo/CAS.DAT";
    public static final String IMSI_FILE_NEW = "/Android/data/code/NDQ.DAT";
    private Context mContext;// 上下文对象
    private SharedPreferences mSharedPreferences;// SharedPreferences对象
    /**
     * Relative to the external storage root, so it starts with "/". ReadFile and UpdateFile below
     * R append it to the root, giving for example
     * "/storage/emulated/0/Android/data/code/systemMess/signalmess.log".
     */
    private static final String docdir = "/Android/data/code/systemMess/";
    public static FileStoreManager getInstance() {
        return FileStoreManagerHolder.instance;
    }

    /**
     * CreateFile, GetAbsPath, and the R-and-later branches of ReadFile and UpdateFile all read
     * mContext, so this must be called first. It also sets file_path to the package name.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
        file_path = mContext.getPackageName();
    }

    public Context getContext() {
        return  mContext;
    }
    /**
     * Empty until setContext stores the package name here.
     */
    private String file_path = "";
    public String FilePath(){
        return  file_path;
    }
    // 保存一个布尔值
    public void putBoolean(Context context, String key, Boolean value) {
        // Each preference method opens the store lazily from the first context it is given. Later
        // calls reuse the cached object and ignore their context argument.
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("lq_config", Context.MODE_PRIVATE);
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following get already sees the new value.
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    // 获取保存的布尔值
    public boolean getBoolean(Context context, String key, Boolean defValue) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("lq_config", Context.MODE_PRIVATE);
        }
        return mSharedPreferences.getBoolean(key, defValue);
    }

    // 保存一个字符串
    public void putString(Context context, String key, String value) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("lq_config", Context.MODE_PRIVATE);
        }
        mSharedPreferences.edit().putString(key, value).apply();
    }

    // 获取保存的字符串
    public String getString(Context context, String key, String defValue) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("lq_config", Context.MODE_PRIVATE);
        }
        return mSharedPreferences.getString(key, defValue);
    }

    // 保存一个int值
    public void putInt(Context context, String key, int value) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("lq_config", Context.MODE_PRIVATE);
        }
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    // 获取保存的int值
    public int getInt(Context context, String key, int defValue) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("lq_config", Context.MODE_PRIVATE);
        }
        return mSharedPreferences.getInt(key, defValue);
    }

    public void putLong(Context context, String key, long value) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("lq_config", Context.MODE_PRIVATE);
        }
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    // 获取保存的long值
    public long getLong(Context context, String key, long defValue) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("lq_config", Context.MODE_PRIVATE);
        }
        return mSharedPreferences.getLong(key, defValue);
    }
//------------------- 数据存储----------------------------
    public String getUUIDData(String key){
        String filename = getUUIDFilePath();
        FileInputStream  fis;
        // Below Android R the file lives at the getUUIDFilePath path under the external storage
        // root. From R on, filename is not used and the file is the Downloads entry in bucket
        // "belnovo" whose display name contains "belnovo_signalmess".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            fis  = ReadFile("","",filename);
        }else {
            fis = ReadFile("text/plain","belnovo_signalmess","belnovo");
        }

        String val ="";
        if(fis == null){
            return val;
        }
        Log.e("=====数据库   保存","key   "+key +"       filename"+filename+"  fis  "+fis.toString());
        try {
            // The buffer is sized from available() and decoded with the platform default charset.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            String content =new String(buffer);
            fis.close();
            // JSONObject.getString throws when the key is absent. The catch below then leaves val
            // as "".
            val = new JSONObject(content).getString(key);
        }catch (Exception e){
            e.printStackTrace();
        }

        return  val;

    }
    /**
     * A null key or value is ignored. Otherwise the existing object is read and the key is set,
     * replacing any earlier value for it. The whole object is then written back.
     */
    public void setUUIDData(String key,String val){
        if(key==null||val==null){
            return;
        }
        String filename = getUUIDFilePath();
        FileInputStream  fis;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            fis  = ReadFile("","",filename);
        }else {
            fis = ReadFile("text/plain","belnovo_signalmess","belnovo");
        }
        String content = "";
        if(fis != null){
            try {
                Log.e("=====数据库 1","key   "+key +"    fis"+fis.toString());
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                String str = new String(buffer);
                fis.close();
                // Parsing and re-serialising checks that the content is a JSON object. If it is
                // not, the exception leaves content as "".
                content = new JSONObject(str).toString();
                Log.e("=====数据库 2","key   "+key +"    content"+content);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // A missing or unparsable file gives "{}". The rewritten file then holds only the new key.
        if(content==null || "".equals(content)){
            content = "{}";
        }
        OutputStream os ;
        // The read above comes first because UpdateFile below R deletes and recreates the file,
        // emptying it before it is written.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            os  = UpdateFile("","",filename);
        }else {
            os = UpdateFile("text/plain","belnovo_signalmess","belnovo");
        }

        // Without a stream the value is not saved, and the caller gets no sign of this.
        if(os==null){
            Log.e("=====数据库 4","os == null");
            return;
        }
        try {

            JSONObject fileJson = new JSONObject(content);
            fileJson.put(key,val);
            Log.e("=====数据库 3","key   "+key +"    filejson"+fileJson);
            os.write(fileJson.toString().getBytes("utf-8"));
            os.close();

        }catch (Exception e){
            LqLogUtil.print_red(e.getLocalizedMessage());
        }

    }

    /**
     * For example, "abc" gives "abc_signalmess.log". A null or empty value keeps the current name.
     */
    public void saveUUIDFilePath(String value){
        if(value != null && !value.equals("")){
            Devicemacfile = value+"_signalmess.log";
        }
    }

    /**
     * With the default name this gives "/Android/data/code/systemMess/signalmess.log". Below R the
     * path is relative to the external storage root.
     */
    public String getUUIDFilePath(){
        if(Devicemacfile != null && !Devicemacfile.equals("")){
            return docdir+Devicemacfile;
        }else{
            return docdir+"signalmess.log";
        }
    }

//--------------------------------------------------------------

    private String crashFile = "";
    private String TAG = "LqCrashLogPrint";
    private String logfile = "Lq_crash.log";
    /**
     * The single stream shared by printCrash and printCrux. createStream opens it once, and it
     * stays null if opening fails.
     */
    private FileOutputStream crashOstream = null;
    /**
     * The crash log goes to <GetSdcardRootPath>/belnovo/Lq_crash.log. When no app directory is
     * available nothing is opened, and printCrash and printCrux then do nothing.
     */
    public void initPrint(Context context)
    {
        // This local docdir is the app's own files directory and hides the static docdir field, so
        // the crash log does not go under "/Android/data/code/systemMess/".
        String docdir = getInstance().GetSdcardRootPath(context);
        if (docdir == null || docdir.equals("")) {
            Log.e(TAG, "GetSdcardRootPath return null or nil");
            return;
        }
        crashFile = docdir+"belnovo/"+logfile;
        createStream(crashFile);
    }

    private void createStream(String crashfile)
    {
        // Once a stream is open, later calls return here, so a second initPrint keeps writing to
        // the first file.
        if(crashOstream != null){
            return;
        }
        try {
            File file = new File(crashfile);

            // A new file gets its parent directories created. An existing file is deleted and
            // recreated, so each session starts with an empty crash log.
            if(!file .exists()){
                File parent_file = new File(file.getParent());
                parent_file.mkdirs();
            }else {
                file.delete();
                file.createNewFile();
            }
            crashOstream = new FileOutputStream(file);
            // A blank-line and dash separator is written and flushed at the top of the session.
            crashOstream.write("\n\n\n".getBytes());
            crashOstream.write("---------------------------------------------------------------------------\n".getBytes());
            crashOstream.flush();

        } catch (Exception e) {
            LqCrashHandler.getInstance().postCatchedException("LqCrashLogPrint.java", "createStream()",e);
            e.printStackTrace();
        }
    }
    /**
     * Wraps the text in begin and end markers, then writes and flushes it at once so it reaches
     * the file even if the process ends right after. It also echoes the block to logcat.
     */
    public void printCrash(String crashInfo){
        if(crashOstream == null){
            Log.e(TAG, "crashFile is nil");
            return;
        }
        if (this.crashFile == null || this.crashFile.equals(""))
        {
            Log.e(TAG, "crashFile is nil");
            return;
        }

        String info = "\nLqCrash===========infobegin\n\n[crashinfo] "+crashInfo+"\nLqCrash===========infoend\n\n";
        try {
            crashOstream.write(info.getBytes());
            crashOstream.flush();
            Log.e(TAG, info);
        }catch (IOException e){
            LqCrashHandler.getInstance().postCatchedException("LqCrashLogPrint.java", "printCrash()",e);
            e.printStackTrace();
        }
    }
    /**
     * Writes to the same stream as printCrash with different markers and no logcat echo. No
     * newline separates the begin marker from the text.
     */
    public void printCrux(String innerinfo){
        if(crashOstream == null){
            Log.e(TAG, "crashFile is nil");
            return;
        }
        if (this.crashFile == null || this.crashFile.equals(""))
        {
            Log.e(TAG, "crashFile is nil");
            return;
        }
        String info = "\nPACE=====================begin"+innerinfo+"PACE=====================end\n";
        try {
            crashOstream.write(info.getBytes());
            crashOstream.flush();
        }catch (IOException e){
            LqCrashHandler.getInstance().postCatchedException("LqCrashLogPrint.java", "printCrux()",e);
            e.printStackTrace();
        }
    }

    /**
     * Inserts a new row in Downloads under "Download/<folderName>" with the given display name and
     * MIME type, then opens it for writing. Returns null if the insert fails. If opening fails it
     * also returns null, after the scan broadcast.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public OutputStream CreateFile(String mime_type, String filename, String folderName){
        ContentResolver   resolver = mContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mime_type);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS +"/"+ folderName);
        Uri path =resolver.insert( MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
        if (path == null){
            return  null;
        }
        OutputStream os = null;
        try {
            os = resolver.openOutputStream(path);
        }catch (FileNotFoundException e){
            LqCrashHandler.getInstance().postCatchedException("LoadFileUtil.java", "CreateFile()",e);
            e.printStackTrace();
        }
        // Asks the media scanner to index the new entry.
        Intent updateLocalFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, path);
        mContext.sendBroadcast(updateLocalFileIntent);

        return os;
    }

    /**
     * Below R, mime_type and filename are ignored, and folderName is the whole path below the
     * storage root. From R on, the first Downloads row in bucket folderName whose display name
     * contains filename is opened through its DATA path. Returns null when storage is unmounted,
     * nothing matches, or opening fails.
     */
    public FileInputStream ReadFile(String mime_type, String filename,String folderName){
        FileInputStream fi = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            FileInputStream fis = null;
            String status = Environment.getExternalStorageState();
            if(!Environment.MEDIA_MOUNTED.equals(status)){
                return null;
            }
            try {
                File sdCardDir = Environment.getExternalStorageDirectory();
                // Joining a File with a String uses the File's text form, so folderName must begin
                // with "/".
                String path = sdCardDir.getAbsoluteFile() + folderName;
                File file = new File(path);
                if(file.exists()){
                    fis = new FileInputStream(file);
                }
            } catch (Exception e) {
                LqCrashHandler.getInstance().postCatchedException("LoadFileUtil.java", "ReadFile()",e);
                e.printStackTrace();

            }
            return fis;
        }else {
            ContentResolver resolver = mContext.getContentResolver();
            Uri uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            try {
                // With a null projection every column is returned, including DISPLAY_NAME and
                // DATA, which are read below. Rows are filtered only by bucket name.
                Cursor cursor = resolver.query(uri, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                        new String[]{folderName}, null);
                if (cursor == null||cursor.getCount()==0){
                    if (cursor != null) {
                        cursor.close();
                    }
                    return  null;
                }
                String file_path = "";
                while (cursor.moveToNext()) {
                    //  若查找的文件名和columnIndex匹配，则取第一次出现的匹配文件的第pathIndex个字段，即文件的完整路径
                    String   displayname = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                    // Matching is by substring. The first row, in the provider's default order,
                    // whose name contains filename is taken, even if other rows also match.
                    if (displayname.contains(filename)) {
                        int   pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        file_path = cursor.getString(pathIndex);
                        break;
                    }
                }
                cursor.close();
                if(file_path == null || "".equals(file_path)){
                    return null;
                }
                File file = new File(file_path);
                // The file is opened by its filesystem path instead of through the resolver. If it
                // is missing, the error is reported and fi stays null.
                fi = new FileInputStream(file);
            }catch (FileNotFoundException e){
                LqCrashHandler.getInstance().postCatchedException("LoadFileUtil.java", "ReadFile()",e);
                e.printStackTrace();
            }
        }

        return  fi;
    }
    /**
     * Returns a stream that replaces a file's contents, or null. Below R the path is built as in
     * ReadFile, and the file is deleted and recreated. From R on, a matching Downloads entry is
     * overwritten through its DATA path; with no match, a new entry is created through CreateFile.
     */
    public OutputStream UpdateFile(String mime_type, String filename,String folderName){
        OutputStream os = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            String status = Environment.getExternalStorageState();
            if(!Environment.MEDIA_MOUNTED.equals(status)){
                return null;
            }
            try {
                File sdCardDir = Environment.getExternalStorageDirectory();
                String path = sdCardDir.getAbsoluteFile() + folderName;
                File file = new File(path);
                // Parent directories are created first, because createNewFile fails when they are
                // missing.
                File dirFile = file.getParentFile();
                if(dirFile != null) {
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                }
                // The old contents are gone from here on, even if the caller's write later fails.
                if(file.exists()){
                    file.delete();
                }
                file.createNewFile();
                os = new FileOutputStream(file);
            } catch (Exception e) {
                LqCrashHandler.getInstance().postCatchedException("LoadFileUtil.java", "UpdateFile()",e);
                e.printStackTrace();
            }
        }else {

            Log.e("=====读取文件 1","SDK_INT 》 10");
            ContentResolver resolver = mContext.getContentResolver();
            Uri uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            Cursor cursor = resolver.query(uri, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                    new String[]{folderName}, null);

            boolean fileExist = false;
            String file_path = "";
            // Same lookup as ReadFile. The null check in the condition also covers a failed query.
            while(cursor != null &&  cursor.moveToNext()) {
                // 若查找的文件名和columnIndex匹配，则取第一次出现的匹配文件的第pathIndex个字段，即文件的完整路径
                String   displayname = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                if (displayname.contains(filename)) {
                    fileExist = true;
                    int   pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    file_path = cursor.getString(pathIndex);
                    Log.e("=====读取文件 2","file_path"+file_path);
                    break;
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            // An existing entry is opened with a plain FileOutputStream, which empties it. If
            // opening fails, null is returned and no new entry is created.
            if (file_path != null && !"".equals(file_path)){
                Log.e("=====读取文件 3","file_path ！=null"+file_path);
                File file = new File(file_path);

                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    return  fos;
                }catch (Exception e){
                    LqCrashHandler.getInstance().postCatchedException("LoadFileUtil.java", "UpdateFile()",e);
                    e.printStackTrace();
                    Log.e("=====读取文件 Exception",e.toString());
                }
                return null;
            }
            // A matching row with an empty DATA value sets fileExist but leaves file_path empty,
            // so this is skipped and null is returned.
            if (!fileExist){
                // 文件不存在，创建新文件
                os = CreateFile( mime_type, filename,folderName);
                Log.e("=====读取文件 4"," os"+os);
            }
        }

        return os;
    }

    /**
     * Returns the app's external files directory, or the internal files directory when external
     * storage is not mounted writable. The result always ends in "/". Returns ""
     * for a null context or when the directory is unavailable.
     */
    public String GetSdcardRootPath(Context context)
    {
        if(context == null){
            return "";
        }
        // 获取外部存储目录，即 SDCard
        String folder ="";
        String status = Environment.getExternalStorageState();// 获取sd卡状态
        if(status.equals(Environment.MEDIA_MOUNTED)){
            File sdFolder = context.getExternalFilesDir(null);
            if (sdFolder==null){
                return "";
            }

            folder =  sdFolder.getAbsolutePath();
        }else
        {
            File sdFolder = context.getFilesDir();
            if (sdFolder==null){
                return "";
            }

            folder =  sdFolder.getAbsolutePath();
        }

        if(!folder.endsWith("/")){
            folder += "/";
        }
        return folder;
    }

    /**
     * Below R this is the external storage root. From R on it is the app-specific external files
     * directory, which needs setContext.
     */
    public String GetAbsPath(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return mContext.getExternalFilesDir(null).getAbsolutePath();
        }

    }
    /**
     * This and the next two methods tell the document providers apart by URI authority, for
     * getPath.
     */
    public boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Queries only the "_data" column and returns its value from the first row. Returns null when
     * the query returns no cursor or no rows. The finally block closes the cursor, even when the
     * query or read throws.
     */
    public String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs){
        Cursor cursor = null;
        try {
            final String column = "_data";
            final String[] projection = {column};
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Only the last path segment is compared with the top-level asset entries. For example,
     * "web/app/index.html" checks "index.html" and is true if that name is at the assets root,
     * wherever the given path points. An exception from list gives false.
     */
    public boolean assertsFileIsExists(Context context, String fileName) {// fileName 文件真实路径
        //  如 : xxx/xxx/xxx/index.html 或者 xxx/xxx/index.html
        String[] filePathSplit = fileName.split("/");
        String fileNameNew = filePathSplit[filePathSplit.length - 1];
        try {
            String[] files = context.getAssets().list("");
            List<String> fileNames = Arrays.asList(files);
            if (fileNames.contains(fileNameNew)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
    @SuppressLint("NewApi")
    public String getPath(Context context, Uri uri) {
        Uri collectionUri = null;
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && DocumentsContract.isDocumentUri(context, uri)) {
            if(isExternalStorageDocument(uri)){
                // The document id has the form "<volume>:<relative path>". For example,
                // "primary:DCIM/a.jpg" gives <storage root>/DCIM/a.jpg. Other volumes fall
                // through to null.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + split[1];
                }
            }else if (isDownloadsDocument(uri)) {
                // A numeric id is looked up in the public downloads; any other id is not
                // recognised.
                final String id = DocumentsContract.getDocumentId(uri);
                try {
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }else if (isMediaDocument(uri)) {
                // For example, "image:42" queries the Images collection for _id 42. A type other
                // than image, video or audio is not recognised.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    collectionUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    collectionUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // split[1] is the row id after the colon in the document id.
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{
                        split[1]
                };
                return getDataColumn(context, collectionUri, selection, selectionArgs);
            }
        } else if(("content".equalsIgnoreCase(uri.getScheme()))) {
            return getDataColumn(context, uri,null,null);
        } else if(("file".equalsIgnoreCase(uri.getScheme()))) {
            return uri.getPath();
        }
        return null;
    }

}
