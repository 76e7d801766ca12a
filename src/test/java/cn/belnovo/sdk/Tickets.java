/*
 * Test helper that rebuilds a request's ticket from the fields the server received, for comparison
 * with the ticket sent with them.
 */
package cn.belnovo.sdk;

import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/** The ticket as the platform server recomputes it from the fields it got: md5(sorted k=v joined by '&' + LOGIN_KEY). */
class Tickets {
    static String of(Map<String, String> fields, String... unsigned) throws Exception {
        // LOGIN_KEY is read from the com.mivadex application's manifest meta-data.
        String key = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo("com.mivadex",
                PackageManager.GET_META_DATA).metaData.getString("LOGIN_KEY");
        // TreeMap orders keys as Strings, so {roleId=r7, ac=x} is signed as ac=x&roleId=r7.
        TreeMap<String, String> sorted = new TreeMap<>(fields);
        // The ticket cannot sign itself; the names in unsigned are fields the sender leaves out of
        // its signature.
        sorted.remove("ticket");
        for (String name : unsigned) {
            sorted.remove(name);
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : sorted.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + key).getBytes("UTF-8"));
        // %032x pads to 32 hex digits, because BigInteger drops leading zero bytes of the digest.
        return String.format("%032x", new BigInteger(1, md5));
    }
}
