/*
 * Stores saved login accounts and several single-column tables in a local SQLite database, reached
 * through the one shared instance handed out by getInstance. SDK_ACCOUNT converts between an
 * in-memory account and a row of the account table: on write the user name and password pass
 * through SE.DO_ENCRYPT_BASE64, and on read they pass through SE.DO_DECRYPT_BASE64. Callers pass
 * plain names, and isAccountPresent, updateAccount and deleteAccount apply the same
 * lowercase-and-transform step to match stored rows. The query, insert and update methods are
 * synchronized on this instance, so they run one at a time.
 */
package cn.belnovo.sdk.login.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.belnovo.sdk.common.SE;
import cn.belnovo.sdk.utils.LqLogUtil;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * The single helper returned by getInstance, built from the Context of the first caller.
	 */
	private static DBHelper mInstance = null;

	/**
	 * SQLiteOpenHelper calls onUpgrade when a database on the device has a lower stored version
	 * than this one.
	 */
	private static final int DB_VERSION = 30;
	private static final String CMGE_DB = "belnovo_sdk";
	public static final String TABLE_NAME = "native";
	public static final String USERNAME = "user_name";
	public static final String PASSWORD = "user_password";
	public static final String VALID = "is_valid";
	public static final String AUTOLOGIN = "auto_login";
	public static final String USERID = "user_id";
	public static final String LASTLOGINTIME = "last_login_time";
	public static final String AkeySig = "android_id";
	/**
	 * NumberSig and ANumberSig both name the "_id" column, which is the primary key of every table
	 * that onCreate makes.
	 */
	public static final String NumberSig = "_id";
	public static final String ANumberSig = "_id";
	public static final String Mac_timetable = "mac_create_time";
	/**
	 * timekey and ctimekey hold the same column name; onCreate uses ctimekey.
	 */
	public final static String timekey = "ctime";
	public final static String ctimekey = "ctime";
	public static final String Imkey = "mobile_sign";
	public static final String Table_Sign = "only_mobile_table_new";
	public static final String AndroidId_Table = "only_androidid_table";

	public static final String ServerKey_table = "serverkey_table";
	public static final String sOnlyServerKey = "only_server_key";

	public static final String OnlineTime_table = "OnlineTime_table";
	public static final String onlineTimes_username = "onlineTimes_username";
	public static final String onlineTimes = "onlineTimes";//游戏分钟数
	public static final String onlineTime_year = "onlineTime_year";
	public static final String onlineTime_month = "onlineTime_month";
	public static final String onlineTime_day = "onlineTime_day";

	public static final String Imei_table = "imei_table";
	public static final String imeikey = "imei";

	public DBHelper(Context context) {
		super(context, CMGE_DB, null, DB_VERSION);
	}

	/**
	 * Synchronized so two threads cannot each build a helper. Later calls ignore their context and
	 * return the first instance.
	 */
	public synchronized static DBHelper getInstance(Context context) {
		if (DBHelper.mInstance == null) {
			DBHelper.mInstance = new DBHelper(context);
		}
		return DBHelper.mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Account rows get an autoincrement _id. The login_type column is named by a literal, and
		// SDK_ACCOUNT reads and writes it with the same literal.
		db.execSQL("create table if not exists " + TABLE_NAME + " ( "
				+ NumberSig + " integer primary key autoincrement , " + USERID
				+ " varchar(100)," + USERNAME + " varchar(100)," + PASSWORD
				+ " varchar(100)," + VALID + " integer, " + "login_type"
				+ " varchar(100)," + AUTOLOGIN + " integer, " + LASTLOGINTIME
				+ " integer);");
		// Every create uses "if not exists", so onUpgrade can rerun onCreate without failing on
		// tables that are still present.
		db.execSQL("create table if not exists  " + Table_Sign + "  (  "
				+ NumberSig + " integer primary key , " + Imkey
				+ " varchar(100) );");
		db.execSQL("create table if not exists  " + Mac_timetable + "  (  "
				+ NumberSig + " integer primary key , " + ctimekey
				+ " varchar(100) );");
		db.execSQL("create table if not exists  " + AndroidId_Table + "  (  "
				+ NumberSig + " integer primary key , " + AkeySig
				+ " varchar(100) );");

		db.execSQL("create table if not exists  " + Imei_table + "  (  "
				+ NumberSig + " integer primary key , " + imeikey
				+ " varchar(100)" +
						" ," +ctimekey +
						" varchar(100));");

		db.execSQL("create table if not exists " + OnlineTime_table +" ( "
				+ ANumberSig + " integer primary key autoincrement , "
				+ onlineTimes + " integer," + onlineTime_year + " integer,"
				+ onlineTime_month + " integer,"
				+ onlineTime_day + " integer,"
				+ onlineTimes_username + " varchar(30)" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the account table is dropped, so saved accounts are lost on upgrade. The other
		// tables keep their rows because onCreate skips any table that already exists.
		db.execSQL("drop table if exists " + TABLE_NAME);
		this.onCreate(db);
	}

	/*
	 *
	 * SDK_ACCOUNT intances functions as below
	 *
	 */
	public static class SDK_ACCOUNT {
		/**
		 * The defaults make a new account valid and set to auto-login unless the caller changes
		 * them.
		 */
		public String user_id = "";
		public String user_name = "";
		public String user_password = "";
		public String login_type = "";
		public int is_valid = 1;
		public int auto_login = 1;
		public long last_login_time = 0L;

		/**
		 * 转换为db直接存储的数据
		 */
		public ContentValues toContenValues() {
			// The name is lowercased before the transform, so "Alice" and "alice" produce the same
			// stored value. Lookups elsewhere lowercase too, which makes name matching
			// case-insensitive.
			ContentValues mContentValues = new ContentValues();
			mContentValues.put(DBHelper.USERID, user_id);
			mContentValues.put(DBHelper.USERNAME,
					SE.DO_ENCRYPT_BASE64(user_name.toLowerCase()));
			mContentValues.put(DBHelper.PASSWORD,
					SE.DO_ENCRYPT_BASE64(user_password));

			mContentValues.put(DBHelper.VALID, is_valid);
			mContentValues.put(DBHelper.AUTOLOGIN, auto_login);

			mContentValues.put("login_type", login_type);
			// A value of 0 means unset. The current time in milliseconds is stored instead, so
			// every insert or update without an explicit time stamps the row as just used.
			if (last_login_time == 0) {
				mContentValues.put(DBHelper.LASTLOGINTIME,
						System.currentTimeMillis());
			} else {
				mContentValues
						.put(DBHelper.LASTLOGINTIME, last_login_time);
			}

			return mContentValues;
		}

		public static SDK_ACCOUNT buildSdkAccountFromCursor(Cursor ac_cur) {
			// Returns null for a null cursor or one past its last row; otherwise the caller must
			// already have moved the cursor onto a row.
			if (ac_cur == null || ac_cur.isAfterLast()) {
				return null;
			}
			SDK_ACCOUNT item = new SDK_ACCOUNT();
			item.user_id = ac_cur.getString(ac_cur
					.getColumnIndex(DBHelper.USERID));
			String name = ac_cur.getString(ac_cur
					.getColumnIndex(DBHelper.USERNAME));
			item.user_name = SE.DO_DECRYPT_BASE64(name);
			// login_type is read only when the cursor has that column; otherwise the account keeps
			// "".
			if (ac_cur.getColumnIndex("login_type") != -1) {
				item.login_type = ac_cur.getString(ac_cur
						.getColumnIndex("login_type"));
			}
			String pass = ac_cur.getString(ac_cur
					.getColumnIndex(DBHelper.PASSWORD));
			item.user_password = SE.DO_DECRYPT_BASE64(pass);
			// A decoded password whose trimmed text is "null" is treated as no password, so " null
			// " becomes "".
			if (item.user_password.trim().equals("null"))
				item.user_password = "";
			item.is_valid = ac_cur.getInt(ac_cur
					.getColumnIndex(DBHelper.VALID));
			item.auto_login = ac_cur.getInt(ac_cur
					.getColumnIndex(DBHelper.AUTOLOGIN));
			item.last_login_time = ac_cur.getLong(ac_cur
					.getColumnIndex(DBHelper.LASTLOGINTIME));

			return item;
		}

		public String toString() {
			return "user_id=" + user_id + " user_name=" + user_name
					+ " user_password=" + user_password + " auto_login="
					+ auto_login + " is_valid=" + is_valid
					+ " last_login_time=" + last_login_time + "  login_type   ="
					+ login_type + "\n";
		}

		/**
		 * Only the name is tested; an account with a name but no password is not empty.
		 */
		public boolean isEmpty() {
			return "".equals(user_name);
		}
	}

	/*
 *
 * DBHelper functions as below
 *
 */
	/**
	 * 查询所有有效的用户
	 */
	public synchronized ArrayList<SDK_ACCOUNT> getAllValidAccounts() {
		ArrayList<SDK_ACCOUNT> accountList = new ArrayList<SDK_ACCOUNT>();
		// Returns only rows with is_valid = 1, newest last_login_time first, so the most recently
		// used account comes first in the list. getAllValidAccounts returns an empty list when no
		// rows match.
		Cursor mCursor = getWritableDatabase().query(TABLE_NAME, null,
				VALID + "=1", null, null, null, LASTLOGINTIME + " desc");
		if (mCursor.moveToFirst()) {
			while (!mCursor.isAfterLast()) {
				SDK_ACCOUNT account = SDK_ACCOUNT
						.buildSdkAccountFromCursor(mCursor);
				if (account != null) {
					accountList.add(account);
				}
				mCursor.moveToNext();
			}
		}
		mCursor.close();
		return accountList;
	}

	/**
	 * account 是否存在
	 */
	@SuppressLint("DefaultLocale")
	public synchronized boolean isAccountPresent(SDK_ACCOUNT account) {
		// Both branches query by the transformed lowercase name and return true when at least one
		// row matches. When a password is set, an account with an empty name returns false without
		// querying.
		if ("".equals(account.user_password)) {
			String encrypt_user_name = SE
					.DO_ENCRYPT_BASE64(account.user_name.toLowerCase());
			Cursor c = getWritableDatabase().query(TABLE_NAME, null,
					DBHelper.USERNAME + "=?",
					new String[] { encrypt_user_name }, null, null, null);
			// getCount counts every match, so duplicate rows for one name still give true.
			if (c.getCount() < 1) {
				c.close();
				return false;
			}
			c.close();
			return true;
		} else {

			if (account == null || account.isEmpty()) {
				return false;
			} else {
				String encrypt_user_name = SE
						.DO_ENCRYPT_BASE64(account.user_name.toLowerCase());
				Cursor c = getWritableDatabase().query(TABLE_NAME, null,
						DBHelper.USERNAME + "=?",
						new String[] { encrypt_user_name }, null, null, null);
				if (c.getCount() < 1) {
					LqLogUtil.e("ssssss", "false");
					c.close();
					return false;
				}
				LqLogUtil.e("ssssss", "true");
				c.close();
				return true;
			}
		}

	}

	/**
	 * 插入新用户
	 */
	public synchronized long insertNewAccount(SDK_ACCOUNT account) {
		// Returns -1 without touching the database for a null or nameless account. It also returns
		// -1 when the insert fails or throws; otherwise it returns the new row id.
		if (account == null || account.isEmpty()) {
			return -1;
		}
		long result = -1;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			result = db.insert(TABLE_NAME, null, account.toContenValues());
			// user_name has no unique constraint, so inserting a name that is already stored adds
			// a second row; isAccountPresent can be checked first.
			if (result > 0) {
				LqLogUtil.e("DBHelper", "DBHelper.insertNewAccount() - "
						+ account.user_name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除用户
	 */
	public void deleteAccount(String user_name) {
		int result = 0;
		// Removes every row whose stored name matches. user_name must be non-null because it is
		// lowercased before the query.
		String encrypt_user_name = SE.DO_ENCRYPT_BASE64(user_name.toLowerCase());
		result = getWritableDatabase().delete(TABLE_NAME,
				DBHelper.USERNAME + " = ?",
				new String[] { encrypt_user_name });
		Log.e("====deleteAccount", getWritableDatabase().toString());
		Log.e("====deleteAccount", "encrypted_user_name" + encrypt_user_name);
		if (result > 0) {
			LqLogUtil.e("DBHelper", "DBHelper.deleteAccount() - " + user_name);
		}
	}

	/**
	 * 更新用户
	 */
	public synchronized int updateAccount(SDK_ACCOUNT account) {
		// For a named account with an empty password, the stored password is read back and copied
		// into the caller's object first. The update then writes the saved password back instead
		// of blanking it.
		if (account != null && !account.isEmpty()) {
			String user_name = account.user_name;
			String encrypt_user_name = SE.DO_ENCRYPT_BASE64(user_name.toLowerCase());
			Log.e("isaccmovetofirst", "isaccmovetofirst" + user_name);
			Cursor c = getWritableDatabase().query(TABLE_NAME, null,
					DBHelper.USERNAME + "=?",
					new String[] { encrypt_user_name }, null, null, null);
			String userpass;
			// Example: updating "alice" with password "" when "pw" is stored writes "pw" again,
			// and account.user_password becomes "pw".
			if ("".equals(account.user_password) && c.moveToFirst()) {
				userpass = c.getString(c
						.getColumnIndex(DBHelper.PASSWORD));
				userpass = SE.DO_DECRYPT_BASE64(userpass);

				Log.e("oldpass", "oldpass");
				account.user_password = userpass;
			}
			c.close();
			try {
				// Returns the number of rows changed, which is 0 when no row has that name; no row
				// is inserted in that case. Exceptions give -1.
				int result = getWritableDatabase().update(TABLE_NAME,
						account.toContenValues(),
						DBHelper.USERNAME + "=?",
						new String[] { encrypt_user_name });
				if (result > 0) {
					LqLogUtil.print_red("DBHelper.updateAccount(...)",
							"update a record");
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		// Reached for an empty or null account. It updates rows whose stored name matches the
		// transform of the account's name, and returns -1 if anything inside the try throws.
		try {
			String encrypt_user_name = SE.DO_ENCRYPT_BASE64(account.user_name.toLowerCase());
			int result = getWritableDatabase().update(TABLE_NAME,
					account.toContenValues(),
					DBHelper.USERNAME + "=?",
					new String[] { encrypt_user_name });
			if (result > 0) {
				LqLogUtil.print_red("DBHelper.updateAccount(...)",
						"update a record");
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}



}
