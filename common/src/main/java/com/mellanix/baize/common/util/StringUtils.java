/*
 * Null-tolerant string checks, where blank means empty or only whitespace, plus a trim that strips
 * a repeated token from both ends.
 */
package com.mellanix.baize.common.util;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    /**
     * Removes every leading and trailing occurrence of the token, e.g. ("\n\nab\n", "\n") gives
     * "ab".
     */
    public static String trimString(String text, String token) {
        // An empty token would never move start forward, so an empty text or token returns text
        // unchanged.
        if (isEmpty(text) || isEmpty(token)) {
            return text;
        }
        int start = 0;
        int end = text.length();
        while (text.startsWith(token, start)) {
            start += token.length();
        }
        // The check on start keeps the back scan from overlapping the front one; for ("--", "-")
        // start reaches 2, end stays 2, and the result is "".
        while (end - token.length() >= start && text.startsWith(token, end - token.length())) {
            end -= token.length();
        }
        return text.substring(start, end);
    }
}
