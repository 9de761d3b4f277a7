/*
 * Static checks and conversions for strings: blank tests, phone and nickname formats, a width
 * count, price formatting and camelCase to snake_case.
 */
package com.galnonex.galnonex.utility;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /** 大陆手机号：1开头，第二位3-9，共11位 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 昵称：1-10位中文、字母或数字 */
    private static final Pattern NICK_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]{1,10}$");

    /**
     * null、空串或只有空白字符时为空
     */
    public static boolean isEmpty(String str) {
        // trim drops leading and trailing whitespace, so "  " counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 非空且不只是空白字符
     */
    public static boolean isValid(String str) {
        return !isEmpty(str);
    }

    public static boolean checkPhone(String phone) {
        // matches requires the whole string to fit the pattern, and null is rejected before the
        // pattern is used.
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean checkNickName(String nickName) {
        // Any character outside the allowed set fails the check, e.g. "abc 1" fails because of the
        // space.
        return nickName != null && NICK_NAME.matcher(nickName).matches();
    }

    /**
     * 按字节宽度计数：ASCII 字符算 1，中文等其它字符算 2
     */
    public static int countBit(String str) {
        if (str == null) return 0;
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counts per UTF-16 char, e.g. "ab中" gives 1 + 1 + 2 = 4, and a character stored as a
            // surrogate pair counts as 4.
            count += str.charAt(i) < 128 ? 1 : 2;
        }
        return count;
    }

    /**
     * 价格保留两位小数，如 9.9 -> "9.90"
     */
    public static String formatPrice(double price) {
        // e.g. 12 gives "12.00".
        return new DecimalFormat("0.00").format(price);
    }

    /**
     * 驼峰转下划线，如 tvName -> tv_name
     */
    public static String camelToUnderline(String str) {
        if (str == null) return null;
        StringBuilder sb = new StringBuilder(str.length() + 4);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isUpperCase(c)) {
                // A leading capital gets no underscore: "TvName" gives "tv_name", and "URL" gives
                // "u_r_l".
                if (i > 0) sb.append('_');
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
