/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Publishes business messages; the stand-in keeps them for the run to read. */
public class HRProducerServiceHelper {
    private static final List<Map<String, Object>> PUBLISHED = Collections.synchronizedList(new ArrayList<>());

    public static void publishAction(Map<String, Object> message) {
        PUBLISHED.add(message);
    }

    public static List<Map<String, Object>> getPublished() {
        return PUBLISHED;
    }
}
