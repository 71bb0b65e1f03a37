/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.servicehelper.permission;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Function permissions: granted unless the host denied that entity's permission item. */
public class PermissionServiceHelper {
    private static final Set<String> DENIED = ConcurrentHashMap.newKeySet();

    /**
     * Ignores user and app, unlike the platform's per-user check.
     */
    public static boolean checkPermission(long userId, String appId, String entityNumber, String permItemId) {
        return !DENIED.contains(entityNumber + "/" + permItemId);
    }

    /** Host API: deny (or grant again) a permission item of an entity. */
    public static void setDenied(String entityNumber, String permItemId, boolean denied) {
        if (denied) {
            DENIED.add(entityNumber + "/" + permItemId);
        } else {
            DENIED.remove(entityNumber + "/" + permItemId);
        }
    }
}
