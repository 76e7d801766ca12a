/*
 * Validates login form input. The String-returning checks give IS_OK on success, or else a
 * localized error message looked up by resource name, so callers compare the result with IS_OK.
 * The boolean checks only test length limits and accept any characters.
 */
package cn.belnovo.sdk.login.utils;

import android.content.Context;

import cn.belnovo.sdk.utils.ResUtil;
import cn.belnovo.sdk.utils.ResourceUtil;

public class Checker {
    public static String IS_OK = "OK";

    public static String checkUsername(String username, Context mContext) {
        // Empty input is checked before the pattern so it gets its own message. The pattern then
        // needs 6 to 20 ASCII letters or digits, so "abc12" fails for having five characters.
        if (null == username || username.equals("")) {
            return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "belnovo_username_empty_error"));
        }
        if (!username.matches("[a-zA-Z0-9]{6,20}")) {
            // 用户名为6到20位数字+大小写字母组合
            return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "belnovo_username_cons_error"));
        }
        return IS_OK;
    }

    /**
     * True for any characters as long as the length is 1 to 32.
     */
    public static boolean checkPUsername(String username) {
        if (null == username || username.equals("")) {
            return false;
        }
        if (username.length() > 0 && username.length() < 33) {
            return true;
        }
        return false;
    }

    public static String checkPassword(String password, Context mContext) {
        if (null == password || password.equals("")) {
            return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "belnovo_password_empty_error"));
        }
        // Same shape as the username rule, but allows up to 32 characters.
        if (!password.matches("[a-zA-Z0-9]{6,32}")) {
            return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "belnovo_password_cons_error"));
        }
        return IS_OK;
    }

    public static String checkPhoneNumber(String phone_number, Context mContext) {

        // Checks run in order: empty, then any non-digit, then a length other than 11. The last
        // two share one message; for example, "12345" passes the digit check and fails on length.
        if (null == phone_number || phone_number.equals("")) {
            // 手机号不能为空
            return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "belnovo_input_phone_null"));
        } else if (!phone_number.matches("[0-9]*")) {
            // 手机号必须为11位数字
            return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "belnovo_input_phone_error"));
        } else if (phone_number.length() != 11) {
            // 手机号必须为11位数字
            return ResourceUtil.getStringFromRes(mContext, ResUtil.getStringId(mContext, "belnovo_input_phone_error"));
        } else {
            return IS_OK;
        }
    }

    /**
     * True for any characters when the length is 1 to 18.
     */
    public static boolean checkPPeopleSign(String sign) {
        if (null == sign || sign.equals("")) {
            return false;
        }

        if (sign.length() > 0 && sign.length() < 19) {
            return true;
        }
        return false;
    }
}
