/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;

/** The platform's own services; here only the operation log, kept in memory. */
public class ServiceFactory {
    private static final List<AppLogInfo> LOGS = Collections.synchronizedList(new ArrayList<>());
    private static final ILogService LOG_SERVICE = new ILogService() {
        public void addLog(AppLogInfo info) {
            LOGS.add(info);
        }

        public List<AppLogInfo> getLogs() {
            return LOGS;
        }
    };

    /**
     * Only ILogService here; the platform also serves other types.
     */
    public static <T> T getService(Class<T> type) {
        if (type == ILogService.class) {
            return type.cast(LOG_SERVICE);
        }
        throw new IllegalArgumentException("no platform service " + type.getName());
    }
}
