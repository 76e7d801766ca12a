/*
 * Checks the input validators. User names must be 6–20 letters or digits, passwords 6–32, and
 * phone numbers exactly 11 digits; each of these returns Checker.IS_OK or a message string. The
 * real-name and ID-number checks return booleans instead.
 */
package cn.belnovo.sdk.login.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void accountNamesAndPasswordsAreLettersAndDigits() {
        assertEquals("账号不能为空", Checker.checkUsername("", context));
        assertEquals("账号为6-20位字母或数字", Checker.checkUsername("abc12", context));
        assertEquals("账号为6-20位字母或数字", Checker.checkUsername("abc_123", context));
        // Twenty-one characters is one over the limit, while the 20-character name below passes.
        assertEquals("账号为6-20位字母或数字", Checker.checkUsername("a12345678901234567890", context));
        assertEquals(Checker.IS_OK, Checker.checkUsername("Player", context));
        assertEquals(Checker.IS_OK, Checker.checkUsername("a1234567890123456789", context));
        assertEquals("密码不能为空", Checker.checkPassword(null, context));
        assertEquals("密码为6-32位字母或数字", Checker.checkPassword("pass 123", context));
        // Thirty-three characters fail, while the 32-character password below passes.
        assertEquals("密码为6-32位字母或数字", Checker.checkPassword("p1234567890123456789012345678901x", context));
        assertEquals(Checker.IS_OK, Checker.checkPassword("p123456789012345678901234567890x", context));
    }

    @Test
    public void phoneNumbersHaveElevenDigits() {
        assertEquals("手机号不能为空", Checker.checkPhoneNumber("", context));
        assertEquals("手机号必须为11位数字", Checker.checkPhoneNumber("1380013800a", context));
        // Ten digits fail, just as eleven characters containing a letter do.
        assertEquals("手机号必须为11位数字", Checker.checkPhoneNumber("1380013800", context));
        assertEquals(Checker.IS_OK, Checker.checkPhoneNumber("13800138000", context));
    }

    @Test
    public void realNamesAndIdNumbersAreBounded() {
        assertFalse(Checker.checkPUsername(""));
        assertTrue(Checker.checkPUsername("张三"));
        // An empty name and a long run of one repeated character both fail, while a two-character
        // name passes.
        assertFalse(Checker.checkPUsername("名名名名名名名名名名名名名名名名名名名名名名名名名名名名名名名名名"));
        assertFalse(Checker.checkPPeopleSign(null));
        // An 18-character ID ending in X passes. One more character makes it fail, and null
        // returns false.
        assertTrue(Checker.checkPPeopleSign("11010519491231002X"));
        assertFalse(Checker.checkPPeopleSign("11010519491231002X1"));
    }
}
