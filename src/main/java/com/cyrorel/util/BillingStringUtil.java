/*
 * Null-tolerant checks for an empty list and an email-shaped string.
 */
package com.cyrorel.util;

import java.util.List;
import java.util.regex.Pattern;

public class BillingStringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isListNull(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isValidEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
