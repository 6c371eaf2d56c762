package app.sso.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 简单输入类型校验
 */
public class InputValidator {

    /**
     * 邮箱格式
     */
    private final static Pattern EMAIL_PATTERN =
            Pattern.compile(
                    "^[a-zA-Z0-9_\\+\\-\\.]+" +
                    "(\\.[a-zA-Z0-9_\\+\\-]+)*@" +
                    "[a-zA-Z0-9]+" +
                    "(\\.?[a-zA-Z0-9\\-]+)*\\." +
                    "([a-zA-Z]{2,4})$");

    /**
     * 验证是否是邮箱.
     *
     * @param email 邮箱
     * @return 是否是 email
     */
    public static boolean isEmail(String email) {
        return !(email == null || email.trim().length() == 0) && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * is valid user name or not
     *
     * @param userName 用户名
     * @return 是否符合规则
     */
    public static boolean isValidUsername(String userName) {

        if (TextUtils.isEmpty(userName)) {
            return false;
        }

        // 1. 邮箱登录
        // 2. 手机号登录
        if (isEmail(userName) || isPhoneNumber(userName)) {
            return true;
        }

        /**
         * 3. 用户名登录 形如 4~16字符 由数字, 字母, 汉字, 下划线, 连字符组成
         */
        String pattern = "^[a-z\\-A-Z_0-9\u4e00-\u9fa5]{4,16}$";
        // Reached only when the input is neither an email nor a phone number. It allows letters,
        // digits, underscore, hyphen and CJK U+4E00..U+9FA5, 4 to 16 characters long.
        return Pattern.compile(pattern).matcher(userName).matches();
    }

    /**
     * 是否有效密码长度
     *
     * @param userPassword 用户输入密码
     * @return 是否有效密码长度
     */
    public static boolean isValidPasswordLength(String userPassword) {
        if (TextUtils.isEmpty(userPassword)) {
            return false;
        }
        // Both bounds are inclusive, so 8 and 16 characters pass and 7 and 17 fail. Length counts
        // UTF-16 units.
        return userPassword.length() >= 8 && userPassword.length() <= 16;
    }

    /**
     * 是否是手机号
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        String pattern = "^1[3456789]\\d{9}$";
        // The input must be exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine
        // more. For example "13800000000" passes, and any prefix or spaces fail.
        return Pattern.compile(pattern).matcher(phoneNumber).matches();
    }

    /**
     * text 的长度
     *
     * @param text text to test length
     * @return true if length(text) >= 4, false otherwise
     */
    public static boolean hasMinLength(String text) {
        return !TextUtils.isEmpty(text) && text.length() >= 4;
    }
}
