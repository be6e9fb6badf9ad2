/*
 * Null-tolerant string checks: isEmpty treats null as empty, and equals compares CharSequences by
 * content, where two nulls are equal and one null is not.
 */
package com.samsung.scsp.framework.core.util;

public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean equals(CharSequence s1, CharSequence s2) {
        if (s1 == s2) {
            return true;
        }

        if (s1 == null || s2 == null) {
            return false;
        }

        final int length = s1.length();
        if (length == s2.length()) {
            if (s1 instanceof String && s2 instanceof String) {
                return s1.equals(s2);
            }

            // A StringBuilder "ab" against the String "ab" is compared char by char, since
            // StringBuilder.equals compares identity.
            for (int i = 0; i < length; i++) {
                if (s1.charAt(i) != s2.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
