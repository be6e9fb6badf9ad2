/*
 * Reversible text transforms for the prop file: a letter shift by three with its inverse, and a
 * reversal that also swaps paired symbols. Digits and other non-letters pass through the shift
 * unchanged.
 */
package com.samsung.android.scloud.common.feature.util;

public class ObfuscateUtil {
    /**
     * Caesar Cipher
     */
    public static String obfuscate(String str) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0, length = str.length(); i < length; i++) {
            int ch = str.charAt(i);
            if (ch >= 'A' && ch <= 'Z') {
                ch -= 'A';
                // The shift wraps within the alphabet, so 'Y' (24) becomes 27 % 26 = 1, which is
                // 'B'.
                ch = (ch + 3) % 26;
                ch += 'A';
            } else if (ch >= 'a' && ch <= 'z') {
                ch -= 'a';
                ch = (ch + 3) % 26;
                ch += 'a';
            }
            sb.append((char) ch);
        }
        return sb.toString();
    }

    public static String getReverseString(String str) {
        char charArray[] = str.toCharArray();
        int r = charArray.length - 1;
        char rev[] = new char[charArray.length];

        // The pairs '=' and '!', and line break and '#', are swapped as characters are written in
        // reverse order. So a, b, '=', line break becomes '#', '!', b, a, and a second call
        // restores the input.
        for (int l = 0; l < charArray.length; l++, r--) {
            if (charArray[l] == '=') {
                charArray[l] = '!';
            } else if (charArray[l] == '!') {
                charArray[l] = '=';
            } else if (charArray[l] == '\n') {
                charArray[l] = '#';
            } else if (charArray[l] == '#') {
                charArray[l] = '\n';
            }

            rev[r] = charArray[l];
        }

        return new String(rev);
    }

    /**
     * Caesar Cipher
     */
    public static String deobfuscate(String str) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0, length = str.length(); i < length; i++) {
            int ch = str.charAt(i);
            if (ch >= 'A' && ch <= 'Z') {
                ch -= 'A';
                ch = (ch - 3);
                // Adding 26 wraps values below 'A' or 'a', so 'B' (1) gives -2 + 26 = 24, which is
                // 'Y'.
                if (ch < 0) {
                    ch += 26;
                }
                ch += 'A';
            } else if (ch >= 'a' && ch <= 'z') {
                ch -= 'a';
                ch = (ch - 3) ;
                if (ch < 0) {
                    ch += 26;
                }
                ch += 'a';
            }
            sb.append((char) ch);
        }
        return sb.toString();
    }
}
