/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.common.util;

/** Full addresses of stored pictures. */
public class HRImageUrlUtil {

    public static String getImageFullUrl(String path) {
        return path == null || path.startsWith("http") ? path : "/images/" + path;
    }
}
