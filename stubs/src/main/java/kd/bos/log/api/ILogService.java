/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.log.api;

import java.util.List;

/** The business operation log. */
public interface ILogService {
    void addLog(AppLogInfo info);

    List<AppLogInfo> getLogs();
}
