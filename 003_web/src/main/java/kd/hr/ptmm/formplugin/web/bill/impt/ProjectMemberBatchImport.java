/*
 * Reads every uploaded Excel file into per-url data queues, then imports the queued rows and
 * writes failed rows and a combined log back at the end. resolveExcel parses each url through
 * BatchImportSheetHandler, which fills the context's queues and the shared importLoggerMap. If a
 * url cannot be read, resolveExcel queues one errCode marker record for it instead.
 * urlResolveResult is the hand-off between the two phases: resolveExcel records each url's outcome
 * there, and getAllDataFromQueue sleeps until that entry appears before draining the queue.
 * importData then rejects urls with cached row logs and runs the "new" validator. In its finally
 * block it totals the counts, regenerates failed-row sheets, logs everything and reports 100%
 * progress.
 */
package kd.hr.ptmm.formplugin.web.bill.impt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.google.common.collect.Queues;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kd.bos.data.ImportLogHelper;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.impt.ExcelReader;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.imp.BatchImportSheetHandler;
import kd.hr.hbp.formplugin.web.multimport.HRMultipleEntitiesImportPlugin;
import kd.hr.hbp.formplugin.web.multimport.MultiEntityImportFailedSheetHandler;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.formplugin.web.bill.impt.validate.AbsProjectMemberImportValidate;
import kd.hr.ptmm.formplugin.web.bill.impt.validate.ProjectMemberImportValidateAdd;

public class ProjectMemberBatchImport extends HRMultipleEntitiesImportPlugin implements ProjectTeamBillConstants {
    private static final Log LOG = LogFactory.getLog(ProjectMemberBatchImport.class);

    /**
     * Loggers keyed by entity name (see getAllDataFromQueue). The sheet handler receives this map,
     * and the validator and the failed-sheet handler are given it too, so row totals and failures
     * accumulate per entity across all urls.
     */
    private final Map<String, ImportLogger> importLoggerMap = Maps.newHashMap();

    /**
     * 记录文件的读取结果：urlPath -> 1 成功，0 失败
     */
    private final Map<String, String> urlResolveResult = Maps.newHashMap();

    /**
     * Seconds that Queues.drain may wait for queued rows in getAllDataFromQueue.
     */
    private static final int BATCH_POLL_QUEUE_TIMEOUT = 20;

    @Override
    protected void resolveExcel() {
        LOG.info("ProjectMemberBatchImport--begin to resolveExcel");
        // A set system property overrides the batch entry row size; a non-numeric value makes
        // parseInt throw NumberFormatException out of resolveExcel.
        String maxCount = System.getProperty("hr.hrmp.hbp.multisheetexport");
        if (HRStringUtils.isNotEmpty(maxCount)) {
            ctx.setBatchEntryRowSize(Integer.parseInt(maxCount));
        }

        FileService service = FileServiceFactory.getAttachmentFileService();
        ExcelReader excelReader = new ExcelReader();
        // Each url is read and recorded on its own, so one unreadable file does not stop the
        // others from being parsed.
        for (String url : this.ctx.getAllUrls()) {
            // 判断是否读取excel成功，null：尚未有读取结果，FALSE：读取失败
            Boolean resolveExcelResult = null;
            try (InputStream in = service.getInputStream(url)) {
                excelReader.read(in, new BatchImportSheetHandler(ctx, url, importLoggerMap));
                // Reached only after read returns without throwing, so a partial parse that throws
                // still counts as a failure.
                resolveExcelResult = Boolean.TRUE;
            } catch (Exception exc) {
                resolveExcelResult = Boolean.FALSE;
                ImportLogger logger = ctx.getLogger(url);
                String errMessage = exc.getMessage();
                //回写错误信息
                if (exc instanceof KDBizException) {
                    // Business exceptions keep their plain message; any other exception is logged
                    // in its formatted form.
                    logger.log(0, errMessage);
                } else {
                    logger.log(3, ImportLogger.formatException(exc));
                }
                LOG.error(exc);

                //由于数据源错误，所有数据全部直接标识为失败
                JSONObject json = new JSONObject();
                json.put("errCode", errMessage);
                // A single marker record carrying errCode replaces the file's rows;
                // checkResolveData recognises it because it is the first element drained.
                this.ctx.getDataQueue(url).add(new ImportBillData(json, 0, 0, null));

            } finally {
                // Completion and the "1"/"0" outcome are recorded on both paths;
                // getAllDataFromQueue blocks until this url's entry exists.
                this.ctx.setResolveComplete(url);
                if (Objects.nonNull(resolveExcelResult)) {
                    this.urlResolveResult.put(url, resolveExcelResult ? "1" : "0");
                }
            }
        }
    }

    @Override
    protected void importData() throws Throwable {
        // Records whether any url failed; this decides which progress call the finally block
        // makes.
        boolean haveException = false;
        try {
            for (String url : this.ctx.getAllUrls()) {
                List<int[]> delRows = new ArrayList<>();
                ImportLogger importLogger = ctx.getLogger(url);
                // Gives each url's logger its own empty delete-row list before the import starts.
                importLogger.setDelRows(delRows);

                try {
                    List<ImportBillData> importBillDataList = getAllDataFromQueue(url);
                    // Any cached log entries stop this url. The logger is marked failed, each
                    // row's entries are joined with ";" into one message, and
                    // ValidateFailException skips doImportData.
                    Map<Integer, List<ImportLogger.ImportLog>> logCache = importLogger.getLogCache();
                    if (!CollectionUtils.isEmpty(logCache)) {
                        logCache.forEach((key, value) -> {
                            importLogger.fail();
                            importLogger.log(key, value.stream().map(ImportLogger.ImportLog::toString).collect(Collectors.joining(";")));
                        });
                        // Sends an intermediate progress value drawn from 0 to 99.
                        ctx.feedbackProgress(ProjectTeamImportCommon.generateRandom(100), importLogger, null);
                        throw new ValidateFailException();
                    }
                    doImportData(importBillDataList);
                } catch (Exception exception) {
                    LOG.error("ProjectMemberBatchImport.import error: ", exception);
                    // ValidateFailException has already been logged row by row. Other exceptions,
                    // including the KDBizException from checkResolveData, are logged under row 0.
                    if (!(exception instanceof ValidateFailException)) {
                        importLogger.log(0, exception);
                    }
                    if (!haveException) {
                        haveException = true;
                    }
                }
            }
        } finally {
            // Runs even if the url loop throws, so the final log and the 100% progress are always
            // attempted.
            Map<String, Object> retData = new HashMap<>();
            retData.put("complete", Boolean.TRUE);
            retData.put("info", this.ctx.getUrlLoggers());

            int total = 0;
            int failed = 0;
            for (String url : this.ctx.getAllUrls()) {
                ImportLogger logger = ctx.getLogger(url);
                total += logger.getTotal();
                failed += logger.getFailed();
                // Skips rebuilding the failed sheet when the url has no failures and reading
                // reached its last row; for example, rowIndex 9 with lastRowIndex 10 and 0
                // failures is skipped.
                if (logger.getFailed() <= 0 && logger.getRowIndex() >= logger.getLastRowIndex() - 1) {
                    continue;
                }
                outputFailedForData(url, logger);
            }

            //最后统一输出日志
            ImportLogHelper.logAll(this.ctx.getLogId(), JSON.toJSONString(retData), total, failed);

            // After any failure, progress reports total processed out of total; otherwise it
            // passes no counts.
            if (haveException) {
                this.ctx.feedbackProgress(100, total, total);
            } else {
                this.ctx.feedbackProgress(100, null, null);
            }
        }
    }

    /**
     * Reopens the source file and reads it again with the failed-sheet handler. Errors go to the
     * url's logger instead of being thrown, so importData's finally loop continues with the other
     * urls.
     */
    private void outputFailedForData(String url, ImportLogger importLogger) {
        FileService service = FileServiceFactory.getAttachmentFileService();
        try (InputStream in = service.getInputStream(url)) {
            new ExcelReader().read(in,
                    new MultiEntityImportFailedSheetHandler(this.ctx, importLogger, service, importLoggerMap,
                            this.isDistributeFullData()));
        } catch (Exception e) {
            LOG.error("ProjectMemberBatchImport--outputFailedForData error,", e);
            importLogger.log(0, e);
        }
    }

    /**
     * Interruptions are swallowed both while waiting and while draining, so this method returns
     * only once the url's outcome exists.
     */
    private List<ImportBillData> getAllDataFromQueue(String url) {
        LinkedBlockingQueue<ImportBillData> dataQ = ctx.getDataQueue(url);
        List<ImportBillData> rowDataList = new ArrayList<>();
        while (!urlResolveResult.containsKey(url)) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignore) {
            }
        }
        try {
            // The element limit is the queue size at this moment, so rows added later stay queued;
            // the call waits up to 20 seconds for those elements.
            Queues.drain(dataQ, rowDataList, dataQ.size(), BATCH_POLL_QUEUE_TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException ignore) {
        }
        // Throws before counting if the drained data is the read-failure marker.
        checkResolveData(rowDataList);
        // Adds each entity's row count to its logger total; for example, 3 rows under one entity
        // add 3 to that entity's logger.
        rowDataList.stream()
                .collect(Collectors.groupingBy(this::getDataEntityName))
                .forEach((entityName, billDataList) -> {
                    ImportLogger importLogger = this.importLoggerMap.get(entityName);
                    importLogger.setTotal(importLogger.getTotal() + billDataList.size());
                });

        return rowDataList;
    }

    /**
     * Only the "new" import type runs a validator; "override", "overridenew" and any other code do
     * nothing here.
     */
    protected void doImportData(List<ImportBillData> importBillDataList) {
        Map<String, Object> option = this.ctx.getOption();
        String optionCode = (String) option.get("importtype");
        IFormView billView = getBillView();
        AbsProjectMemberImportValidate validate = null;
        switch (optionCode) {
            case "new":
                validate = new ProjectMemberImportValidateAdd(billView, this.ctx, importBillDataList, importLoggerMap);
                break;
            case "override":
            case "overridenew":
            default:
                break;
        }
        if (validate != null) {
            validate.execute();
        }
    }

    /**
     * An empty option map yields a fresh BillView. Otherwise the session's view for pageId is
     * used, falling back to a new BillView when that view is missing. ProjectMemberImportPlugin
     * puts "pageId" into customParams.
     */
    private IFormView getBillView() {
        Map<String, Object> option = this.ctx.getOption();
        if (CollectionUtils.isEmpty(option)) {
            return new BillView();
        }
        Map<String, Object> customParams = (Map<String, Object>) (option.get("customParams"));
        Object pageId = customParams.get("pageId");
        return Optional.ofNullable(SessionManager.getCurrent().getView(String.valueOf(pageId)))
                .orElseGet(BillView::new);
    }

    /**
     * 读取excel文件异常，此时queue只有一条数据，数据内容为errCode，标识错误信息，需要直接回写所有文件
     */
    private void checkResolveData(List<ImportBillData> importBillDataList) {
        if (CollectionUtils.isEmpty(importBillDataList)) {
            return;
        }
        if (importBillDataList.get(0).getData().containsKey("errCode")) {
            LOG.error("ProjectMemberBatchImport--doImportData error:{}", importBillDataList.get(0).getData().toJSONString());
            // The errCode text becomes the exception message, which importData then logs under row
            // 0.
            throw new KDBizException((String) importBillDataList.get(0).getData().get("errCode"));
        }
    }

    /**
     * Treats the first key of the row's "data" object as the entity name;
     * ProjectTeamImportCommon.getEntryType reads the same key.
     */
    private String getDataEntityName(ImportBillData rowData) {
        return ((JSONObject) rowData.getData().get("data")).keySet().iterator().next();
    }


}
