/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.common.util;

/** String helpers; null counts as empty. */
public class HRStringUtils {

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static String substringBeforeLast(String text, String separator) {
        if (text == null || separator == null || separator.isEmpty()) {
            return text;
        }
        int at = text.lastIndexOf(separator);
        return at < 0 ? text : text.substring(0, at);
    }
}
