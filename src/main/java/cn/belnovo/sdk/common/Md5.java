package cn.belnovo.sdk.common;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Md5 {
    // lower-case 32-hex md5 of the text's bytes
    public static String md5Digest(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(src.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // md5 of the k=v pairs sorted by key and joined by '&', with the key appended; a null value is signed as
    // "", as GetDataImpl sends it
    public static String buildSign(Map<String, String> params, String key) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(k).append("=").append(params.get(k) == null ? "" : params.get(k));
        }
        return md5Digest(sb.toString() + key);
    }
}
