/*
 * Holds the toast texts as public static fields that callers read directly. Because the fields are
 * not final, any code can replace a text at run time.
 */
package cn.belnovo.sdk.utils;

// Texts of the SDK's toasts.
public class TipMessUtil {
    public static String ten_networkerr = "网络异常，请检查网络后重试";

    public static String one_usernil = "请输入账号";
    public static String one_passnil = "请输入密码";

    public static String four_noragree = "请先阅读并同意用户协议";
    /**
     * The text only states the length rule; the check itself is done by whoever shows it.
     */
    public static String four_usernil = "账号为6-20位字母或数字";
    public static String four_passnil = "密码为6-32位字母或数字";

    public static String five_mobilenil = "请输入正确的手机号";
    public static String five_codenil = "请输入验证码";
    /**
     * This holds the same text as four_passnil, so changing one does not change the other.
     */
    public static String five_passnil = "密码为6-32位字母或数字";

    public static String seven_in = "为了账号安全，请先绑定手机号";
    public static String seven_cancle = "未绑定手机号，请重新登录";

    public static String eight_usernil = "手机号不能为空";
    public static String eight_mobilenil = "手机号格式不正确";
    public static String eight_success = "绑定成功";

    public static String nine_namenil = "请填写真实姓名";
    public static String nine_numbernil = "请输入正确的身份证号";
    public static String nine_usernil = "账号信息缺失，请重新登录";
    public static String nine_success = "实名认证成功";
    public static String nine_cancle = "未完成实名认证";

    public static String eleven_anti_addiction = "您已游戏较长时间，请注意休息";
}
