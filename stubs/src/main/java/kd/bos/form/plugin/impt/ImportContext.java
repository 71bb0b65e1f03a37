/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form.plugin.impt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import kd.bos.entity.plugin.ImportLogger;

/** One import run: its files (URLs), their rows queued as read, a logger per file, options and progress. */
public class ImportContext {
    private final String billFormId;
    private final Map<String, Object> option;
    private final Set<String> urls = new LinkedHashSet<>();
    private final Map<String, ImportLogger> urlLoggers = new LinkedHashMap<>();
    private final Map<String, LinkedBlockingQueue<ImportBillData>> queues = new LinkedHashMap<>();
    private final Set<String> resolved = new LinkedHashSet<>();
    private final List<Object[]> progress = new ArrayList<>();
    private final Object logId = System.nanoTime();
    private final List<String> failedFileUrls = new ArrayList<>();
    private int batchEntryRowSize = 1000;

    public ImportContext(String billFormId, Map<String, Object> option, List<String> fileUrls) {
        this.billFormId = billFormId;
        this.option = option;
        for (String url : fileUrls) {
            urls.add(url);
            urlLoggers.put(url, new ImportLogger());
            queues.put(url, new LinkedBlockingQueue<>());
        }
    }

    public String getBillFormId() {
        return billFormId;
    }

    public Map<String, Object> getOption() {
        return option;
    }

    public Set<String> getAllUrls() {
        return urls;
    }

    public ImportLogger getLogger(String url) {
        return urlLoggers.get(url);
    }

    public Map<String, ImportLogger> getUrlLoggers() {
        return urlLoggers;
    }

    public LinkedBlockingQueue<ImportBillData> getDataQueue(String url) {
        return queues.get(url);
    }

    public void setResolveComplete(String url) {
        resolved.add(url);
    }

    public boolean isResolveComplete(String url) {
        return resolved.contains(url);
    }

    public Object getLogId() {
        return logId;
    }

    public int getBatchEntryRowSize() {
        return batchEntryRowSize;
    }

    public void setBatchEntryRowSize(int batchEntryRowSize) {
        this.batchEntryRowSize = batchEntryRowSize;
    }

    /** Progress of a file: percent, its logger and extra data. */
    public void feedbackProgress(int percent, ImportLogger logger, Map<String, Object> extra) {
        progress.add(new Object[]{percent, logger, extra});
    }

    /** Progress of the run: percent, rows done and rows failed. */
    public void feedbackProgress(int percent, int total, int failed) {
        progress.add(new Object[]{percent, total, failed});
    }

    /** Host API: the progress fed back, each {percent, ...}. */
    public List<Object[]> getProgress() {
        return progress;
    }

    /** Host API: the URLs of the failure files written. */
    public List<String> getFailedFileUrls() {
        return failedFileUrls;
    }
}
