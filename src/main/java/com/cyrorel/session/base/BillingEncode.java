package com.cyrorel.session.base;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class BillingEncode {

    /** Lower-case hex MD5 of the UTF-8 text; null when there is no text. */
    public static String MD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** URL-encodes the text in the given charset. */
    public static String enCode(String text, String charsetName) {
        try {
            return URLEncoder.encode(text, charsetName);
        } catch (Exception e) {
            return text;
        }
    }
}
