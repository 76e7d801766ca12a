/*
 * Keeps two kinds of local account data. A small JSON file in app-private storage maps each
 * account name to a timestamp, read and written through ReadLocalConfig, WriteLocalConfig and
 * UpdateAccountNoticeData. A separate encrypted file holds the saved login list.
 * getLocalAccountsAsArrayList decrypts and parses that list, and updateLocalAccounts and
 * deleteAccount each read the whole list, change one record, sort it newest first and rewrite the
 * file. The list file's location depends on whether the device runs below API level R.
 */
package cn.belnovo.sdk.login.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.belnovo.sdk.common.SE;
import cn.belnovo.sdk.crash.LqCrashHandler;
import cn.belnovo.sdk.utils.FileStoreManager;
import cn.belnovo.sdk.utils.LqLogUtil;
import cn.belnovo.sdk.utils.TimeUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class AccountHelper {

    /**
     * Values stored in each record's isValid; getLocalAccountsAsArrayList(true) keeps only records
     * equal to ACCOUNT_VALID.
     */
    public static int ACCOUNT_VALID = 1;
    public static int ACCOUNT_INVALID = 0;

    // 读取本地保存的用户登录信息
    private static String ReadLocalConfig(Context mContext) {
        // Stays "" when the file is missing or unreadable, which callers treat as no data yet.
        String ret = "";
        try {

            FileInputStream inStream = mContext.openFileInput("account_config.txt");

            // Reads in 1024-byte chunks until end of stream, appending each decoded chunk to the
            // builder.
            byte[] buffer = new byte[1024];

            StringBuilder sb = new StringBuilder();
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                String s = new String(buffer, 0, len);
                sb.append(s);
            }
            inStream.close();
            ret = sb.toString();

        } catch (Exception e) {
            LqCrashHandler.getInstance().postCatchedException("AccountHelper.java", "ReadLocalConfig()", e);
            e.printStackTrace();
        }
        return ret;
    }


    // 根据账号名称，读取最近一次更新时间
    public static long ReadAccountNoticeData(Context mContext, String account_name) {
        long ret = 0;
        try {
            // If the file holds JSON, the value stored under the name is returned, or 0 when the
            // name is absent. If the file is empty or missing, today's midnight from TimeUtil is
            // written as this name's only entry and returned. A parse failure also returns that
            // midnight value but writes nothing.
            String data = ReadLocalConfig(mContext);
            if (!"".equals(data)) {
                JSONObject jobj = new JSONObject(data);
                ret = jobj.optInt(account_name);
            } else {
                ret = TimeUtil.GetTodayMidnight();
                WriteLocalConfig(mContext, account_name, ret);

            }
        } catch (Exception e) {
            LqCrashHandler.getInstance().postCatchedException("AccountHelper.java", "ReadAccountNoticeData()", e);
            e.printStackTrace();
            ret = TimeUtil.GetTodayMidnight();
        }
        return ret;
    }


    /**
     * Replaces the whole file with a one-entry JSON object, so any other names stored before are
     * lost. A null or empty name or a zero timestamp writes nothing.
     */
    private static void WriteLocalConfig(Context mContext, String username, long timestamp) {
        if (username == null || "".equals(username)) return;
        if (timestamp == 0) return;
        try {
            FileOutputStream outStream = mContext.openFileOutput("account_config.txt", Context.MODE_PRIVATE);
            JSONObject jobj = new JSONObject();
            jobj.put(username, timestamp);
            outStream.write(jobj.toString().getBytes());
            outStream.close();
        } catch (Exception e) {
            LqCrashHandler.getInstance().postCatchedException("AccountHelper.java", "WriteLocalConfig()", e);
            e.printStackTrace();
        }

    }


    /**
     * 更新时间戳到本地文件
     *
     * @param mContext
     * @param username
     * @param data
     */
    public static void UpdateAccountNoticeData(Context mContext, String username, long data) {
        // Merges one name into the existing JSON and rewrites the file, keeping the other entries.
        // On an empty or missing file, new JSONObject("") throws, the error is reported and
        // nothing is written. ReadAccountNoticeData writes the file when it is empty, so calling
        // it first makes this update succeed.
        if (username == null || "".equals(username)) return;
        if (data == 0) return;
        try {
            String d = ReadLocalConfig(mContext);
            JSONObject obj = new JSONObject(d);
            obj.put(username, data);
            FileOutputStream outStream = mContext.openFileOutput("account_config.txt", Context.MODE_PRIVATE);
            outStream.write(obj.toString().getBytes());
            outStream.close();

        } catch (Exception e) {
            LqCrashHandler.getInstance().postCatchedException("AccountHelper.java", "UpdateAccountNoticeData()", e);
            e.printStackTrace();
        }
    }


    /**
     * 删除包含指定用户名的记录项
     *
     * @param username
     */
    public static void deleteAccount(String username) {

        // Only the first record whose name matches ignoring case is removed; if none matches, the
        // list is rewritten unchanged.
        ArrayList<Local_Account> to_save = getLocalAccountsAsArrayList(false);
        for (int i = 0; i < to_save.size(); i++) {
            Local_Account a = to_save.get(i);
            if (a.username.equalsIgnoreCase(username)) {
                to_save.remove(i);
                break;
            }
        }
        // Local_Account.compareTo orders by last_login_time ascending, so the reverse order puts
        // the latest login first. For example, times 300 and 500 are saved as 500 then 300.
        Collections.sort(to_save, Collections.reverseOrder());

        String accounts = "";
        String pack_name = FileStoreManager.getInstance().FilePath();
        OutputStream outStream = null;
        // Below API R the file lives at a fixed path under /Android/data. From R on,
        // FileStoreManager is asked for a plain-text file named LQGAMECAS at the path it reports.
        // getLocalAccountsAsArrayList makes the same choice when reading, so the two must change
        // together.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            outStream = FileStoreManager.getInstance().UpdateFile("", "", "/Android/data/" + "code" + "/belnovo/" + "CAS.DAT");
        } else {
            outStream = FileStoreManager.getInstance().UpdateFile("text/plain", "LQGAMECAS", pack_name);
        }
        Log.e("====保存本地", "pack_name  " + pack_name);
        // When no stream can be opened, the change is dropped without any report.
        if (outStream == null) {
        } else {
            try {
                for (int i = 0; i < to_save.size(); i++) {
                    Local_Account a = to_save.get(i);
                    // Builds username:password:isValid:last_login_time:login_type records joined
                    // by commas, with no trailing comma. For example, two records give
                    // "a:p:1:500:x,b:q:0:300:y", which the reader splits on the same separators.
                    if (i == to_save.size() - 1) {
                        accounts = accounts + a.username + ":" + a.password + ":" + a.isValid + ":" + a.last_login_time + ":" + a.login_type;
                    } else {
                        accounts = accounts + a.username + ":" + a.password + ":" + a.isValid + ":" + a.last_login_time + ":" + a.login_type + ",";
                    }
                }
                LqLogUtil.print_red("updateLocalAccounts(...) accounts= " + to_save.size());
                byte[] buffer = accounts.getBytes("utf-8");
                // The UTF-8 bytes are encrypted by SE before writing; the reader decrypts them
                // with SE before decoding.
                buffer = SE.getInstance().encrypt(buffer);
                outStream.write(buffer);
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
                LqCrashHandler.getInstance().postCatchedException("AccountHelper.java", "updateLocalAccounts()", e);
                LqLogUtil.print_red(e.getLocalizedMessage());
            }
        }
    }

    /**
     * 更新指定用户名，更新指定记录的密码和最近一次登录时间
     *
     * @param account
     */
    public static void updateLocalAccounts(Local_Account account) {
        // The name is lower-cased here and matched ignoring case, so "Bob" and "bob" update one
        // record.
        String username = account.username.toLowerCase();
        String password = account.password;
        String login_type = account.login_type;
        int isValid = account.isValid;
        long last_login_time = account.last_login_time;
        // 先读取文件
        //此处获取数据时会对本地数据进行解密处理，将处理之后的结果返回到 to_save 这个对象中
        ArrayList<Local_Account> to_save = getLocalAccountsAsArrayList(false);
        boolean found = false;
        for (int i = 0; i < to_save.size(); i++) {
            Local_Account a = to_save.get(i);
            if (a.username.equalsIgnoreCase(username)) {
                a.isValid = isValid;
                a.password = password;
                a.login_type = login_type;
                // A zero time keeps the stored time, so a caller can change the password or
                // validity without moving the record in the order.
                if (last_login_time != 0) {
                    a.last_login_time = last_login_time;
                }
                found = true;
                break;
            }
        }
        // A new account is appended and then placed by the sort below; with time 0 it sorts after
        // every record with a positive time.
        if (!found) {
            to_save.add(new Local_Account(username, password, isValid, last_login_time, login_type));
        }
        Collections.sort(to_save, Collections.reverseOrder());

        String accounts = "";
        String pack_name = FileStoreManager.getInstance().FilePath();
        OutputStream outStream = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            outStream = FileStoreManager.getInstance().UpdateFile("", "", "/Android/data/" + "code" + "/belnovo/" + "CAS.DAT");
        } else {
            outStream = FileStoreManager.getInstance().UpdateFile("text/plain", "LQGAMECAS", pack_name);
        }
        Log.e("====保存本地", "pack_name  " + pack_name);
        if (outStream == null) {
        } else {
            try {
                //此处对账号数据进行字符串拼接操作，之后加密写入文件
                for (int i = 0; i < to_save.size(); i++) {
                    Local_Account a = to_save.get(i);
                    if (i == to_save.size() - 1) {
                        accounts = accounts + a.username + ":" + a.password + ":" + a.isValid + ":" + a.last_login_time + ":" + a.login_type;
                    } else {
                        accounts = accounts + a.username + ":" + a.password + ":" + a.isValid + ":" + a.last_login_time + ":" + a.login_type + ",";
                    }
                }
                LqLogUtil.print_red("updateLocalAccounts(...) accounts= " + to_save.size());
                byte[] buffer = accounts.getBytes("utf-8");
                buffer = SE.getInstance().encrypt(buffer);
                outStream.write(buffer);
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
                LqCrashHandler.getInstance().postCatchedException("AccountHelper.java", "updateLocalAccounts()", e);
                LqLogUtil.print_red(e.getLocalizedMessage());
            }
        }
    }


    /**
     * 从文件读取本地账号信息
     *
     * @return Cloneable ArrayList of Local Account Data
     */
    public static ArrayList<Local_Account> getLocalAccountsAsArrayList(boolean only_valid) {

        // An unavailable file yields an empty list, not null.
        ArrayList<Local_Account> ret = new ArrayList<Local_Account>();
        String pack_name = FileStoreManager.getInstance().FilePath();
        FileInputStream inStream = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            inStream = FileStoreManager.getInstance().ReadFile("", "", "/Android/data/" + "code" + "/belnovo/" + "CAS.DAT");
        } else {
            inStream = FileStoreManager.getInstance().ReadFile("text/plain", "LQGAMECAS", pack_name);
        }
        if (inStream == null) {
            return ret;
        }

        try {
            // The buffer is sized from available() and filled by one read; only the count actually
            // read is passed to decrypt.
            byte[] buffer = new byte[inStream.available()];
            int length = inStream.read(buffer, 0, buffer.length);
            if (length != -1) {
                buffer = SE.getInstance().decrypt(buffer, 0, length);
                String accounts = new String(buffer, "utf-8");
                if (!"".equals(accounts)) {
                    String[] alist = accounts.split(",");
                    if (alist != null && alist.length > 0) {
                        for (int i = 0; i < alist.length; i++) {
                            // Each record needs at least four colon-separated fields. A short or
                            // non-numeric record throws and stops parsing, so only the accounts
                            // added before it are returned.
                            String[] fields = alist[i].split(":");
                            Local_Account a = new Local_Account();
                            a.username = fields[0];
                            a.password = fields[1];
                            // A password stored as the text "null" is read back as empty.
                            if (a.password.trim().equals("null")) {
                                a.password = "";
                            }
                            a.isValid = Integer.parseInt(fields[2]);
                            a.last_login_time = Long.parseLong(fields[3]);
                            // The fifth field is optional, so records without a login type keep
                            // the default "".
                            if (fields.length > 4 && !fields[4].equals("")) {
                                a.login_type = fields[4];
                            }

                            if (only_valid) {
                                if (a.isValid == ACCOUNT_VALID) {
                                    ret.add(a);
                                }
                            } else {
                                ret.add(a);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LqCrashHandler.getInstance().postCatchedException("AccountHelper.java", "getLocalAccountsAsArrayList()", e);
            e.printStackTrace();
        } finally {
            try {
                inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * One saved login. Every constructor that takes a name lower-cases it, but the no-arg one used
     * by the reader keeps names exactly as read from the file.
     */
    public static class Local_Account implements Comparable<Local_Account> {
        public String username = "";
        public String password = "";
        public String login_type = "";
        public int isValid = 1;
        public long last_login_time = 0;

        public Local_Account(String username, String password) {
            this.username = username.toLowerCase();
            this.password = password;
        }

        public Local_Account(String username, String password, int isValid) {
            this.username = username.toLowerCase();
            this.password = password;
            this.isValid = isValid;
        }

        public Local_Account() {
        }

        public Local_Account(String username, String password, int isValid, long last_login_time, String login_type) {
            this.username = username.toLowerCase();
            this.password = password;
            this.isValid = isValid;
            this.last_login_time = last_login_time;
            this.login_type = login_type;
        }

        @Override
        public String toString() {
            return "username=" + username + ",password=" + password + ",valid=" + isValid + ",last_login_time=" + last_login_time + ",login_type=" + login_type;
        }

        @Override
        public int compareTo(Local_Account another) {
            // Ascending by last_login_time, with equal times comparing as 0; the writers rely on
            // this to sort newest first via reverseOrder.
            return this.last_login_time < another.last_login_time ? -1 : this.last_login_time == another.last_login_time ? 0 : 1;
        }

        /**
         * True when either name or password is empty, for example a record whose stored password
         * was "null".
         */
        public boolean isEmpty() {
            return "".equals(this.username) || "".equals(this.password);
        }
    }


}
