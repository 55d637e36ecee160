/*
 * Static checks for Chinese mobile numbers, Chinese names and 18-character resident ID numbers,
 * plus small helpers that mask a phone number, read the status bar height and cut a url down to
 * its host.
 */
package com.selnono.orangecredit.util;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * A 1, then a digit from 3 to 9, then nine more digits, e.g. 13812345678.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Chinese characters, parts of a minority name may be joined by a middle dot.
     */
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$");

    private static final Pattern ID_NO = Pattern.compile("^\\d{17}[\\dXx]$");

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 11 digits starting with 13 to 19.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * At least two Chinese characters.
     */
    public static boolean isChineseName(String name) {
        return name != null && name.length() >= 2 && CHINESE_NAME.matcher(name).matches();
    }

    /**
     * 18-character resident ID number: a real birth date and the GB 11643 check character.
     */
    public static boolean isIdNumber(String idNo) {
        if (idNo == null || !ID_NO.matcher(idNo).matches()) {
            return false;
        }
        // A new format on every call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            // Non-lenient parsing rejects month 13, or day 31 in a 30-day month, instead of
            // rolling it into the next month.
            format.parse(idNo.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex already guarantees that the first 17 characters are digits, so subtracting
            // '0' gives each digit's value.
            sum += (idNo.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // e.g. a weighted sum of 45 gives 45 % 11 = 1, so the last character must be '0'; a
        // remainder of 2 needs 'X', and toUpperCase lets 'x' pass.
        return Character.toUpperCase(idNo.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }

    /**
     * Keeps the first three and last four digits, e.g. 138****5678.
     */
    public static String maskPhoneNumber(String phone) {
        // Any string of 7 or more characters keeps its first three and last four characters,
        // whatever its length.
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static int getStatusBarHeight(Context context) {
        // Looked up by name in the platform's own resources; 0 when no such dimen exists.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * The scheme, host and port of a url with a closing slash, e.g. http://a.example:8080/ for
     * http://a.example:8080/x/y.apk; null when the url cannot be parsed.
     */
    public static String getHostUrl(String url) {
        try {
            URL u = new URL(url);
            return u.getProtocol() + "://" + u.getHost() + (u.getPort() != -1 ? ":" + u.getPort() : "") + "/";
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
