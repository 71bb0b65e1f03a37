/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The import log: one record per import run. */
public class ImportLogHelper {
    private static final List<Object[]> LOGS = Collections.synchronizedList(new ArrayList<>());

    public static void logAll(Object logId, String content, int total, int failed) {
        LOGS.add(new Object[]{logId, content, total, failed});
    }

    /** Host API: the runs logged, each {logId, content, total, failed}. */
    public static List<Object[]> getLogs() {
        return LOGS;
    }
}
