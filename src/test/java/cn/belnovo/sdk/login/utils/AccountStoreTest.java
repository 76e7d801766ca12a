/*
 * Exercises DBHelper's saved-accounts table on Robolectric's SQLite. The raw table is read first
 * to check that no stored name or password contains its plain text. Then the listing, lookup,
 * update and delete calls are checked for their ordering and case handling.
 */
package cn.belnovo.sdk.login.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a row with the fixed login type account_pwd. A valid value of 1 lists the row in
     * getAllValidAccounts and 0 leaves it out.
     */
    private static DBHelper.SDK_ACCOUNT account(String name, String password, int valid, long time) {
        DBHelper.SDK_ACCOUNT account = new DBHelper.SDK_ACCOUNT();
        account.user_name = name;
        account.user_password = password;
        account.is_valid = valid;
        account.last_login_time = time;
        account.login_type = "account_pwd";
        return account;
    }

    // The login history keeps names (lower-cased) and passwords encrypted, lists valid accounts newest first, and
    // finds, updates and deletes an account whatever the case of its name.
    @Test
    public void loginHistoryRoundTrip() {
        DBHelper db = DBHelper.getInstance(context);
        db.insertNewAccount(account("Player01", "secret1", 1, 1000));
        db.insertNewAccount(account("player02", "secret2", 1, 2000));
        db.insertNewAccount(account("gone0003", "secret3", 0, 3000));
        // The raw query reads the native table directly, without DBHelper's decoding, so a plain
        // "play" or "secret" would show up here.
        Cursor raw = db.getReadableDatabase().rawQuery("select user_name, user_password from native", null);
        while (raw.moveToNext()) {
            assertFalse(raw.getString(0).contains("play") || raw.getString(1).contains("secret"));
        }
        raw.close();

        // gone0003 is invalid and left out. The newer time, 2000, comes first, and Player01 comes
        // back lower-cased with its password decoded.
        List<DBHelper.SDK_ACCOUNT> valid = db.getAllValidAccounts();
        assertEquals(2, valid.size());
        assertEquals("player02", valid.get(0).user_name);
        assertEquals("player01", valid.get(1).user_name);
        assertEquals("secret1", valid.get(1).user_password);

        // The lookup ignores case, so PLAYER01 matches the stored player01.
        assertTrue(db.isAccountPresent(account("PLAYER01", "x", 1, 0)));
        // updateAccount returns the number of rows changed. With time 4000 this account becomes
        // the newest and moves to the front.
        assertEquals(1, db.updateAccount(account("Player01", "secret9", 1, 4000)));
        assertEquals("secret9", db.getAllValidAccounts().get(0).user_password);
        // An empty password keeps the stored one; no account updates nothing.
        assertEquals(1, db.updateAccount(account("PLAYER02", "", 1, 5000)));
        assertEquals("secret2", db.getAllValidAccounts().get(0).user_password);
        // A null account returns -1, which is distinct from a count of zero rows.
        assertEquals(-1, db.updateAccount(null));
        // Deletion also ignores case, so one valid account remains.
        db.deleteAccount("Player01");
        assertFalse(db.isAccountPresent(account("player01", "x", 1, 0)));
        assertEquals(1, db.getAllValidAccounts().size());
    }
}
