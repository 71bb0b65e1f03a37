/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.formplugin.web.multimport;

import java.util.Map;

import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.ImportContext;

/** Feeds back the progress of a multi-sheet import from its sheets' loggers. */
public class HRMultiEntityFeedBackProgress {

    public static void feedbackProgressDealWith(ImportContext ctx, Map<String, ImportLogger> loggers) {
        int total = loggers.values().stream().mapToInt(ImportLogger::getTotal).sum();
        int failed = loggers.values().stream().mapToInt(ImportLogger::getFailed).sum();
        ctx.feedbackProgress(100, total, failed);
    }
}
