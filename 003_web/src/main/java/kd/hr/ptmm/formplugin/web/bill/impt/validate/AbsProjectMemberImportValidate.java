/*
 * Validates the rows of an imported project-member bill as a fixed sequence of steps. execute
 * requires a context and returns at once on an empty or null row list; otherwise it runs the
 * subclass hooks beforeValidate and doValidate, then afterValidate. Subclasses must set formView,
 * context, importBillDataList and importLoggerMap first. Each row's JSON has "rownum" and a "data"
 * object whose first key is the entity name, and that key also picks the row's ImportLogger. Rows
 * become validation objects through genValidateBO, and failures are written back into the loggers
 * by recordValidateFailData.
 */
package kd.hr.ptmm.formplugin.web.bill.impt.validate;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.ptmm.business.domain.impt.bo.ImportDataValidateBO;
import kd.hr.ptmm.business.domain.status.dto.ValidateMsg;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.formplugin.web.bill.impt.ProjectTeamImportCommon;
import kd.hr.ptmm.formplugin.web.bill.impt.ValidateFailException;
import kd.hr.ptmm.formplugin.web.common.ProjectTeamFormCommon;

import org.apache.http.util.Asserts;

/**
 * 项目成员导入校验
 */
public abstract class AbsProjectMemberImportValidate implements ProjectTeamBillConstants {

    protected static final Log LOG = LogFactory.getLog(AbsProjectMemberImportValidate.class);
    /**
     * 表单平台提供的接口
     */
    protected IFormView formView;
    /**
     * 提供导入上下文
     */
    protected ImportContext context;

    /**
     * 导入单据数据集合
     */
    protected List<ImportBillData> importBillDataList;
    /**
     * 导入日志
     */
    protected Map<String, ImportLogger> importLoggerMap;
    /**
     *  结束校验异常
     */
    protected static final ValidateFailException VALIDATE_FAIL_EXCEPTION = new ValidateFailException();

    /**
     * 执行导入校验
     */
    public void execute() {
        // Only the context is asserted; formView is used without a check in afterValidate and
        // genValidateBO.
        Asserts.notNull(context, "context");
        // Returning here skips all three hooks, so the success flag in the page cache is never set
        // for an empty import.
        if (CollectionUtils.isEmpty(this.importBillDataList)) {
            return;
        }
        beforeValidate();

        doValidate();

        afterValidate();
    }

    /**
     * 执行校验前进行的操作,比如一些必填信息的补全等
     */
    abstract void beforeValidate();

    /**
     * 执行的校验方法
     */
    abstract void doValidate();

    /**
     * 校验结束后的操作
     */
    void afterValidate() {
        // 设置导入成功标记
        IPageCache tempCache = formView.getPageCache();
        // The flag is set only after beforeValidate and doValidate returned without throwing.
        tempCache.put("import_data_success", "1");
        // 写入缓存
        tempCache.saveChanges();
        // 生成临时视图并向当前视图发送指令
        IFormView tempView = genTempView();
        // The temporary view is built for the bill form from the import context and forwards its
        // actions to the live form view.
        tempView.sendFormAction(formView);
        // 无异常，反馈成功进度
        this.context.feedbackProgress(99, this.importBillDataList.size(), 0);
    }

    /**
     * 获取实体 Key
     */
    protected String getEntityName(ImportBillData rowData) {
        // Takes the first key of the row's "data" object as the entity name; an empty "data"
        // object makes next() throw NoSuchElementException.
        return ((JSONObject) rowData.getData().get("data")).keySet().iterator().next();
    }

    /**
     * 获取行号
     */
    protected int getRowNum(ImportBillData data) {
        // A null row reports row 0 instead of failing.
        if (Objects.isNull(data)) {
            return 0;
        }
        JSONObject jsonObject = data.getData();
        return jsonObject.getInteger("rownum");
    }

    /**
     * 获取候导入行数据
     * @return JSONObject
     */
    protected JSONObject getRowData(ImportBillData importBillData) {
        // A null row yields an empty object, so callers can keep chaining lookups; a row without
        // "data" yields null instead.
        if (Objects.isNull(importBillData)) {
            return new JSONObject();
        }
        JSONObject jsonObject = importBillData.getData();
        return jsonObject.getJSONObject("data");
    }

    /**
     * 获取待导入的指定行数据
     * @param sheetKey sheet页key
     */
    protected JSONObject getRowInfo(ImportBillData importBillData, String sheetKey) {
        JSONObject rowData = getRowData(importBillData);
        // Null when the row has no object under the given sheet key.
        return rowData.getJSONObject(sheetKey);
    }

    /**
     * 获取待导入的实体行数据
     */
    protected JSONObject getRowInfo(ImportBillData importBillData) {
        String entityName = getEntityName(importBillData);
        // Same as the two-argument form, with the sheet key taken from the row's own entity name.
        return getRowInfo(importBillData, entityName);
    }

    /**
     * 获取待导入的指定实体指定字段的信息
     */
    protected JSONObject getCellInfo(ImportBillData importBillData, String cellKey) {
        JSONObject rowInfo = getRowInfo(importBillData);
        return rowInfo.getJSONObject(cellKey);
    }

    /**
     * 获取数据编码
     */
    protected String getCellInfoNumber(ImportBillData importBillData, String cellKey) {
        JSONObject cellInfo = getCellInfo(importBillData, cellKey);
        // A missing cell gives an empty string, while a cell without a "number" entry gives null.
        if (Objects.isNull(cellInfo)) {
            return "";
        }
        return cellInfo.getString("number");
    }
    /**
     * 生成项目团队Json对象
     */
    protected JSONObject genProjectTeamJsonObj(DynamicObject projectTeamDO) {
        Asserts.notNull(projectTeamDO, "projectTeamDO");

        JSONObject projectTeamAdd = new JSONObject();
        // Built in the same shape as an imported reference cell, with "number" and "name", so
        // getCellInfoNumber and later steps can read it like a user-entered team.
        projectTeamAdd.put("importprop", "number");
        projectTeamAdd.put("number", projectTeamDO.getString("number"));
        projectTeamAdd.put("name", projectTeamDO.getString("name"));
        return projectTeamAdd;
    }

    /**
     * 校验参数拼接
     */
    protected List<ImportDataValidateBO> genValidateBO(List<ImportBillData> importBillDataList) {
        // The root project identifier is read once from the model and shared by every row's
        // validation object.
        String projectIdentify = ProjectTeamFormCommon.getInstance().getRootProjectIdentify(formView.getModel());
        return importBillDataList.stream().map(data -> {
            ImportDataValidateBO importDataValidateBO = new ImportDataValidateBO();
            importDataValidateBO.setImportBillData(data);
            importDataValidateBO.setDataModel(formView.getModel());
            importDataValidateBO.setProjectIdentify(projectIdentify);
            // The adjust type comes from the row's entry type, which the validation service uses
            // to pick the rules for that row.
            importDataValidateBO.setAdjustType(ProjectTeamImportCommon.getEntryType(data));
            return importDataValidateBO;
        }).collect(Collectors.toList());
    }

    /**
     * 校验结果
     */
    protected boolean checkHaveFail(List<ImportDataValidateBO> importDataValidateBOList) {
        // Failures already recorded in any logger, such as by earlier template or date checks,
        // also count as failure even when every validation object succeeded.
        return this.importLoggerMap.values().stream().anyMatch(importLogger -> importLogger.getFailed() > 0) ||
            importDataValidateBOList.stream().anyMatch(bo -> !bo.isSuccess());
    }

    /**
     * 记录校验失败数据
     */
    protected void recordValidateFailData(List<ImportDataValidateBO> importDataValidateBOList) {
        if (CollectionUtils.isEmpty(importDataValidateBOList)) {
            return;
        }
        // Only the unsuccessful validation objects are turned into log entries.
        List<ImportDataValidateBO> failBOList = importDataValidateBOList.stream().filter(bo -> !bo.isSuccess())
            .collect(Collectors.toList());
        failBOList.forEach(importDataValidateBO -> {
            // 导入的数据
            ImportBillData importBillData = importDataValidateBO.getImportBillData();
            // 校验结果
            List<ValidateMsg> validateMsgList = importDataValidateBO.getValidateMsgList();
            // Null messages are dropped, and the rest are joined with ';' into a single log line
            // per row.
            List<String> validateInfoList = validateMsgList.stream().map(ValidateMsg::getMsgInfo).filter(Objects::nonNull)
                .collect(Collectors.toList());
            // 实体名称
            String entityName = ((JSONObject) importBillData.getData().get("data")).keySet().iterator().next();
            // 记录失败日志
            ImportLogger logger = this.importLoggerMap.get(entityName);
            // Each failed row adds exactly one failure to its entity's logger, however many
            // messages it has.
            logger.fail();
            logger.log(importBillData.getData().getInteger("rownum"), Joiner.on(';').skipNulls().join(validateInfoList));
        });
    }

    /**
     * Builds a throwaway view of the bill form, identified by the context's bill form id, to carry
     * the form action back to the current view.
     */
    private IFormView genTempView() {
        Map<String, Object> mapParam = new HashMap<>(1);
        mapParam.put("formId", this.context.getBillFormId());
        FormShowParameter parameter = FormShowParameter.createFormShowParameter(mapParam);
        IFormView tempView = parameter.createViewForWebApi();
        tempView.initialize(parameter);
        return tempView;
    }
}
