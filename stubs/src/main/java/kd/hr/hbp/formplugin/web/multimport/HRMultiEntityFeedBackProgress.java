/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.formplugin.web.multimport;

import java.util.Map;

import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.ImportContext;

/** Feeds back the progress of a multi-sheet import from its sheets' loggers, and their failures to the file's logger. */
public class HRMultiEntityFeedBackProgress {

    public static void feedbackProgressDealWith(ImportContext ctx, Map<String, ImportLogger> loggers) {
        int total = loggers.values().stream().mapToInt(ImportLogger::getTotal).sum();
        int failed = loggers.values().stream().mapToInt(ImportLogger::getFailed).sum();
        // the file's logger takes the sheets' failures (the run then writes the failure file)
        for (String url : ctx.getAllUrls()) {
            while (ctx.getLogger(url).getFailed() < failed) {
                ctx.getLogger(url).fail();
            }
        }
        ctx.feedbackProgress(100, total, failed);
    }
}
