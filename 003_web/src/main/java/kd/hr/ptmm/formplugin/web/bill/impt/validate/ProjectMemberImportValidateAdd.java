/*
 * Validates imported project-member rows for six entry entities: member join, member join in
 * project, role join, role adjust, role quit and member quit. The constructor stores the inputs
 * and resolves every project role number in the rows to a work role once; the same map is later
 * passed to both the validation service and the entry-write plugin. beforeValidate caps each
 * entity at 1000 rows, checks or fills the project-team fields, and checks date formats.
 * doValidate runs the service validation and throws the shared exception on any failure, including
 * failures logged earlier. afterValidate writes the rows into the model through a plugin loaded by
 * class name, then runs the base success steps.
 */
package kd.hr.ptmm.formplugin.web.bill.impt.validate;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.multimport.HRMultiEntityFeedBackProgress;
import kd.hr.ptmm.business.domain.impt.bo.ImportDataValidateBO;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.enums.AdjustTypeEnum;
import kd.hr.ptmm.formplugin.web.bill.impt.IProjectMemberEntryWrite;
import kd.hr.ptmm.formplugin.web.bill.impt.ProjectTeamImportCommon;
import kd.hr.ptmm.formplugin.web.common.ProjectTeamFormCommon;

/**
 * @Description 【项目任职】
 */
public class ProjectMemberImportValidateAdd extends AbsProjectMemberImportValidate {

    /**
     * Maps each entry entity to the project-team fields that supplyProjectTeam fills; role adjust
     * has two such fields, before and after the adjustment.
     */
    private static final Map<String, List<String>> ENTRY_PROJECTTEAM_MAP = Maps.newHashMap();
    /**
     * 项目角色与岗位（岗位类）Map
     */
    private Map<String, DynamicObject> projectRole2WorkRoleMap;

    static {
        ENTRY_PROJECTTEAM_MAP.put("ptmm_entrymemberjoin", Collections.singletonList("projectteamadd"));
        ENTRY_PROJECTTEAM_MAP.put("ptmm_entrymemberjoininpjt",
            Collections.singletonList("projectteamadd"));
        ENTRY_PROJECTTEAM_MAP.put("ptmm_entryrolejoin", Collections.singletonList("projectteamadja"));
        ENTRY_PROJECTTEAM_MAP.put("ptmm_entryroleadjust",
            Lists.newArrayList("projectteamadj", "projectteamadjnew"));
        ENTRY_PROJECTTEAM_MAP.put("ptmm_entryrolequit", Collections.singletonList("projectteamadjq"));
        ENTRY_PROJECTTEAM_MAP.put("ptmm_entrymemberquit", Collections.singletonList("projectteamq"));
    }

    /**
     * The role lookup runs here, before execute's empty-list check, so it also runs for an empty
     * import.
     */
    public ProjectMemberImportValidateAdd(IFormView formView, ImportContext context, List<ImportBillData> importBillDataList,
        Map<String, ImportLogger> importLoggerMap) {
        this.formView = formView;
        this.context = context;
        this.importBillDataList = importBillDataList;
        this.importLoggerMap = importLoggerMap;
        initProjectRole2WorkRoleMap(importBillDataList);
    }

    /**
     * checkDataNumber throws at once, while the later checks only log failures, which doValidate
     * then sees through checkHaveFail. checkTemplate runs only when the page was not opened from a
     * project team, and supplyProjectTeam only when it was, so exactly one of them acts.
     */
    @Override
    void beforeValidate() {
        // 校验数据量
        checkDataNumber(this.importBillDataList);
        // 校验项目团队必填项
        checkTemplate(this.importBillDataList);
        // 补充项目团队
        supplyProjectTeam(this.importBillDataList);
        // 日期格式校验
        checkDateValid(this.importBillDataList);
    }

    @Override
    void doValidate() {
        // 校验
        List<ImportDataValidateBO> importDataValidateBOs = genValidateBO(this.importBillDataList);
        LOG.info("ProjectMemberImportValidate.validateBO:{}", importDataValidateBOs);
        // The service receives the role-to-work-role map built in the constructor along with one
        // validation object per row.
        List<ImportDataValidateBO> validateResDtos = PTMMServiceFactory.importValidateService
            .projectMembersImportValidate(importDataValidateBOs, this.projectRole2WorkRoleMap);
        // This also aborts when only the earlier required-field or date checks failed, because
        // checkHaveFail reads the loggers too.
        if (checkHaveFail(validateResDtos)) {
            recordValidateFailData(validateResDtos);
            // Progress is reported from the loggers before throwing, so the per-row failures are
            // shown to the user.
            HRMultiEntityFeedBackProgress.feedbackProgressDealWith(this.context, importLoggerMap);
            throw VALIDATE_FAIL_EXCEPTION;
        }
    }

    @Override
    void afterValidate() {
        Map<String, Object> option = this.context.getOption();
        // The import must pass customParams with "entryWritePluginPath"; if it is missing,
        // String.valueOf yields "null", Class.forName fails, and the error is rethrown below.
        Map<String, Object> customParams = (Map<String, Object>)option.get("customParams");
        // 补充数据
        LOG.info("supplementDataToEntry_begin");
        String entryWritePath = String.valueOf(customParams.get("entryWritePluginPath"));
        try {
            // The plugin is instantiated by reflection through its no-argument constructor and
            // must implement IProjectMemberEntryWrite.
            IProjectMemberEntryWrite importPlugin =
                (IProjectMemberEntryWrite)Class.forName(entryWritePath).newInstance();
            importPlugin.supplementDataToEntry(((AbstractFormDataModel)formView.getModel()), this.importBillDataList,
                projectRole2WorkRoleMap);
        } catch (Exception e) {
            LOG.error("supplementDataToEntry_error", e);
            // Any failure while loading or running the plugin is wrapped in a business exception,
            // so the base success flag is never set.
            throw new KDBizException(e, new ErrorCode("", "padding data to entry error"), new Object[0]);
        }
        LOG.info("supplementDataToEntry_end");
        // The base steps, the success flag and the form action, run only after the rows were
        // written into the model.
        super.afterValidate();
    }

    /**
     * Each row is checked only for the project-team field or fields of its own entity, and a
     * missing value logs a failure against that row.
     */
    private void checkTemplate(List<ImportBillData> importBillDataList) {
        // 从项目团队页面进入时无需校验该部分
        if (!ProjectTeamFormCommon.getInstance().isPageFromProjectTeam(this.formView)) {
            for (ImportBillData data : importBillDataList) {
                String entityName = getEntityName(data);
                ImportLogger importLogger = this.importLoggerMap.get(entityName);
                int rowNum = getRowNum(data);
                JSONObject entryJson = getRowInfo(data, entityName);
                switch (entityName) {
                    case "ptmm_entrymemberjoin":
                    case "ptmm_entrymemberjoininpjt":
                        if (Objects.isNull(entryJson.get("projectteamadd"))) {
                            importLogger.fail();
                            importLogger.log(rowNum, ResManager.loadKDString("有必填项未填写：项目团队.项目团队编码",
                                "ProjectMemberImportValidateAdd_1", "hr-ptmm-formplugin", new Object[0]));
                        }
                        break;
                    case "ptmm_entryrolejoin":
                        if (Objects.isNull(entryJson.get("projectteamadja"))) {
                            importLogger.fail();
                            importLogger.log(rowNum, ResManager.loadKDString("有必填项未填写：项目团队.项目团队编码",
                                "ProjectMemberImportValidateAdd_1", "hr-ptmm-formplugin", new Object[0]));
                        }
                        break;
                    case "ptmm_entryroleadjust":
                        if (Objects.isNull(entryJson.get("projectteamadj"))) {
                            importLogger.fail();
                            importLogger.log(rowNum, ResManager.loadKDString("有必填项未填写：调整前项目团队.项目团队编码",
                                "ProjectMemberImportValidateAdd_2", "hr-ptmm-formplugin", new Object[0]));
                        }
                        // Before and after teams are checked separately, so one role-adjust row
                        // can add two failures to its logger.
                        if (Objects.isNull(entryJson.get("projectteamadjnew"))) {
                            importLogger.fail();
                            importLogger.log(rowNum, ResManager.loadKDString("有必填项未填写：调整后项目团队.项目团队编码",
                                "ProjectMemberImportValidateAdd_3", "hr-ptmm-formplugin", new Object[0]));
                        }
                        break;
                    case "ptmm_entryrolequit":
                        if (Objects.isNull(entryJson.get("projectteamadjq"))) {
                            importLogger.fail();
                            importLogger.log(rowNum, ResManager.loadKDString("有必填项未填写：项目团队.项目团队编码",
                                "ProjectMemberImportValidateAdd_1", "hr-ptmm-formplugin", new Object[0]));
                        }
                        break;
                    case "ptmm_entrymemberquit":
                        if (Objects.isNull(entryJson.get("projectteamq"))) {
                            importLogger.fail();
                            importLogger.log(rowNum, ResManager.loadKDString("有必填项未填写：项目团队.项目团队编码",
                                "ProjectMemberImportValidateAdd_1", "hr-ptmm-formplugin", new Object[0]));
                        }
                        break;
                    // Rows of any other entity pass this check untouched.
                    default:
                        break;
                }
                // 反馈进度
                this.context.feedbackProgress(ProjectTeamImportCommon.generateRandom(100), importLogger, null);
            }
        }
    }

    /**
     * For each entity that has a logger, rows beyond the first 1000 in list order each get a
     * failure. For example, 1200 member-join rows log 200 failures, and then the import aborts.
     */
    private void checkDataNumber(List<ImportBillData> importBillDataList) {
        final AtomicBoolean hasFail = new AtomicBoolean(false);
        this.importLoggerMap.forEach((entityName, importLogger) -> {
            // Rows whose entity has no entry in importLoggerMap are never counted against the
            // limit.
            importBillDataList.stream().filter(data -> HRStringUtils.equals(getEntityName(data), entityName)).skip(1000)
                .collect(Collectors.toList()).forEach(importBillData -> {
                    importLogger.fail();
                    importLogger.log(getRowNum(importBillData),
                        ResManager.loadKDString("每页最多维护1000条", "ProjectMemberImportValidateAdd_0",
                            "hr-ptmm-formplugin", new Object[0]));
                    hasFail.set(true);
                });
        });
        // Unlike the other pre-checks, exceeding the limit stops validation here instead of
        // waiting for doValidate.
        if (hasFail.get()) {
            // 记录日志
            HRMultiEntityFeedBackProgress.feedbackProgressDealWith(this.context, importLoggerMap);
            throw VALIDATE_FAIL_EXCEPTION;
        }
    }

    private void supplyProjectTeam(List<ImportBillData> importBillDataList) {
        if (!ProjectTeamFormCommon.getInstance().isPageFromProjectTeam(this.formView)) {
            return;
        }
        // The team comes from the header of the current form, so every row gets the same project
        // team.
        DynamicObject dataEntity = this.formView.getModel().getDataEntity(true);
        DynamicObject projectTeamDO = dataEntity.getDynamicObject("projectteam");
        importBillDataList.forEach(data -> {
            String entityName = getEntityName(data);
            // 获取子实体
            JSONObject entryJson = getRowInfo(data, entityName);
            // A new JSON object is built for each row, so rows do not share one instance.
            JSONObject projectTeamJsonObj = genProjectTeamJsonObj(projectTeamDO);
            // Every team field listed for the entity gets the object, overwriting any team the
            // file supplied.
            ENTRY_PROJECTTEAM_MAP.get(entityName)
                .forEach(projectTeamField -> entryJson.put(projectTeamField, projectTeamJsonObj));
        });
    }

    /**
     * 校验日期是否合法
     * @param importBillDataList 导入单据数据集合
     */
    private void checkDateValid(List<ImportBillData> importBillDataList) {
        // Only the date field of the row's own entity is checked, and empty dates are skipped, so
        // required-date checks are left to the validation service.
        for (ImportBillData data : importBillDataList) {
            String entityName = getEntityName(data);
            ImportLogger importLogger = this.importLoggerMap.get(entityName);
            int rowNum = getRowNum(data);
            JSONObject entryJson = getRowInfo(data, entityName);
            switch (entityName) {
                case "ptmm_entrymemberjoin":
                case "ptmm_entrymemberjoininpjt":
                    String joinStartDate = entryJson.getString("joinstartdate");
                    if (HRStringUtils.isNotEmpty(joinStartDate) && dateNotValid(joinStartDate)) {
                        importLogger.fail();
                        importLogger.log(rowNum,
                            ResManager.loadKDString("请按照日期格式填写，例：2023-01-01", "ProjectMemberImportValidateAdd_4",
                                "hr-ptmm-formplugin", new Object[0]));
                    }
                    break;
                case "ptmm_entryrolejoin":
                    String effectDataAdjustJoin = entryJson.getString("effectdateadja");
                    if (HRStringUtils.isNotEmpty(effectDataAdjustJoin) && dateNotValid(effectDataAdjustJoin)) {
                        importLogger.fail();
                        importLogger.log(rowNum,
                            ResManager.loadKDString("请按照日期格式填写，例：2023-01-01", "ProjectMemberImportValidateAdd_4",
                                "hr-ptmm-formplugin", new Object[0]));
                    }
                    break;
                case "ptmm_entryroleadjust":
                    String effectDataAdjust = entryJson.getString("effectdateadj");
                    if (HRStringUtils.isNotEmpty(effectDataAdjust) && dateNotValid(effectDataAdjust)) {
                        importLogger.fail();
                        importLogger.log(rowNum,
                            ResManager.loadKDString("请按照日期格式填写，例：2023-01-01", "ProjectMemberImportValidateAdd_4",
                                "hr-ptmm-formplugin", new Object[0]));
                    }
                    break;
                case "ptmm_entryrolequit":
                    String effectDataAdjustQuit = entryJson.getString("effectdateadjq");
                    if (HRStringUtils.isNotEmpty(effectDataAdjustQuit) && dateNotValid(effectDataAdjustQuit)) {
                        importLogger.fail();
                        importLogger.log(rowNum,
                            ResManager.loadKDString("请按照日期格式填写，例：2023-01-01", "ProjectMemberImportValidateAdd_4",
                                "hr-ptmm-formplugin", new Object[0]));
                    }
                    break;
                case "ptmm_entrymemberquit":
                    String quitDate = entryJson.getString("quitdate");
                    if (HRStringUtils.isNotEmpty(quitDate) && dateNotValid(quitDate)) {
                        importLogger.fail();
                        importLogger.log(rowNum,
                            ResManager.loadKDString("请按照日期格式填写，例：2023-01-01", "ProjectMemberImportValidateAdd_4",
                                "hr-ptmm-formplugin", new Object[0]));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * LocalDate.parse uses the strict ISO yyyy-MM-dd format. For example, "2023-01-01" passes,
     * while "2023-1-1" and "2023-02-30" both count as invalid.
     */
    private boolean dateNotValid(String dateStr) {
        try {
            LocalDate.parse(dateStr);
            return false;
        } catch (Exception exception) {
            return true;
        }
    }

    /**
     * Collects the project role numbers referenced by the rows, grouped by entry type, and
     * resolves them in a single service call. Missing role cells add empty strings, and duplicates
     * are kept.
     */
    private void initProjectRole2WorkRoleMap(List<ImportBillData> importBillDataList) {
        List<String> projectRoleNumberList = new ArrayList<>(importBillDataList.size());
        Map<AdjustTypeEnum, List<ImportBillData>> importBillDataByEntryTypeMap =
            importBillDataList.stream().collect(Collectors.groupingBy(ProjectTeamImportCommon::getEntryType));
        importBillDataByEntryTypeMap.forEach((entryType, importBillDataListTemp) -> {
            switch (entryType) {
                case MEMBER_JOIN:
                    importBillDataListTemp.forEach(data -> {
                        // Member-join rows contribute their main role plus any extra roles listed
                        // in "projectroleother".
                        projectRoleNumberList.add(getCellInfoNumber(data, "projectrole"));
                        String otherRole = getCellInfoNumber(data, "projectroleother");
                        if (HRStringUtils.isNotEmpty(otherRole)) {
                            // The extra roles are split on commas without trimming, so "R1, R2"
                            // yields "R1" and " R2".
                            projectRoleNumberList.addAll(Arrays.asList(otherRole.split(",")));
                        }
                    });
                    break;
                case ROLE_JOIN:
                    importBillDataListTemp
                        .forEach(data -> projectRoleNumberList.add(getCellInfoNumber(data, "projectroleadja")));
                    break;
                case ROLE_ADJUST:
                    importBillDataListTemp
                        .forEach(data -> projectRoleNumberList.add(getCellInfoNumber(data, "projectroleadj")));
                    // Role-adjust rows contribute both the role before and the role after the
                    // adjustment.
                    importBillDataListTemp.forEach(data -> projectRoleNumberList
                        .add(getCellInfoNumber(data, "projectroleadjnew")));
                    break;
                case ROLE_QUIT:
                    importBillDataListTemp
                        .forEach(data -> projectRoleNumberList.add(getCellInfoNumber(data, "projectroleadjq")));
                    break;
                // Member-quit rows and any other entry type reference no role and add nothing.
                default:
                    break;
            }
        });
        // The resulting map is keyed by role number and is shared by doValidate and afterValidate.
        this.projectRole2WorkRoleMap =
            PTMMServiceFactory.workRoleHrService.getWorkRoleByProjectRoleNum(projectRoleNumberList);
    }

}
