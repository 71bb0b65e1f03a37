/*
 * When HRObjectUtils reports the object empty, logs an error and throws a KDBizException carrying
 * the user message.
 */
package kd.hr.ptmm.common.util;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;

public class PtmmNPEExpUtil {
    private static final Log log = LogFactory.getLog(PtmmNPEExpUtil.class);

    public static void throwExp(Object obj, String message, String logMessage, Object... params) {
        if (HRObjectUtils.isEmpty(obj)) {
            log.error(logMessage, params);
            throw new KDBizException(message);
        }
    }

    public static void throwExp(Object obj, String message) {
        // The user message doubles as the log message, with no log parameters.
        throwExp(obj, message, message);
    }
}
