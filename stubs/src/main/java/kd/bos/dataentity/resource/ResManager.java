/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.dataentity.resource;

import kd.bos.dataentity.entity.LocaleString;

/** Multi-language texts: no translations are installed, so the default (Chinese) text is the answer. */
public class ResManager {

    public static String loadKDString(String description, String resourceId, String systemType, Object... args) {
        if (description == null || args == null || args.length == 0) {
            return description;
        }
        return String.format(description, args);
    }

    public static String loadKDString(String description, String resourceId, String systemType) {
        return description;
    }

    public static LocaleString getLocaleString(String description, String resourceId, String systemType) {
        return new LocaleString(description);
    }
}
