/*
 * Turns imported project-member bill rows into entry rows of the bill model, with one path for
 * each adjustment type: member join, role join, role adjust, role quit and member quit. For each
 * type, the rows grouped under its AdjustTypeEnum key pass through three stages. The
 * parseNumberParam methods gather person, adjust-reason, team and role numbers into the shared
 * ImportBillDataSupplementParam. The parseBaseByNumberResult methods turn looked-up base data into
 * id keys: (person, team) pairs, (person, team, role) triples and a role-to-team map. The
 * entryPaddingData methods fill a TableValueSetter, batch-create the entry rows, then set
 * superiors and other multi-valued fields by row index, reading team-member, member-role and
 * superior lookups keyed by those same id shapes.
 */
package kd.hr.ptmm.formplugin.web.bill.impt;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.bean.ImportBillDataSupplementParam;
import kd.hr.ptmm.common.entity.VidPropTypeConfig;
import kd.hr.ptmm.common.enums.AdjustTypeEnum;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;

/**
 * <p>
 * 项目成员导入写入实现类
 * </p>
 */
public class ProjectMemberEntryWriteImpl extends AbstractProjectMemberEntryWrite {

    private final static Log log = LogFactory.getLog(ProjectMemberEntryWriteImpl.class);

    /**
     * Collects the numbers that member-join rows reference into the shared param sets, so people,
     * adjust reasons, teams and roles can be fetched in one batch rather than row by row. Because
     * the targets are sets, a number repeated on several rows is kept once.
     */
    @Override
    public void parseNumberParamMemberJoin() {
        List<ImportBillData> importBillData = getImportBillDataGroup().get(AdjustTypeEnum.MEMBER_JOIN);
        // A missing or empty member-join group returns before anything is added to the param sets.
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }
        ImportBillDataSupplementParam params = getImportBillDataNumbers();
        for (ImportBillData importBillDatum : importBillData) {
            // 批量获取人员编号
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entrymemberjoin");
            // 人员编号
            String personNumber = getStrValue(dataRow, "personnumber");
            params.getPersonNumbers().add(personNumber);

            // 调整原因编号
            String adjustReasonNumber = getStrValue(dataRow, "adjustreason");
            params.getAdjustReasonNumbers().add(adjustReasonNumber);

            // 项目团队编号
            String projectTeamNumber = getStrValue(dataRow, "projectteamadd");
            params.getProjectTeamNumbers().add(projectTeamNumber);

            // 项目角色编号
            String projectRoleNumber = getStrValue(dataRow, "projectrole");
            params.getProjectRoleNumbers().add(projectRoleNumber);

            // 其他项目角色编号
            String projectRoleOtherNumber = getStrValue(dataRow, "projectroleother");
            // The other-roles cell holds a comma-separated list of numbers; for example "R1,R2"
            // splits into two lookups. Each number is mapped through the project-role-to-work-role
            // map, and the work-role number found is added to the project-role set, so those roles
            // are loaded together with the row's main role.
            String[] projectOtherNumberArr = projectRoleOtherNumber.split(",");
            Set<String> projectRoleNumbers = params.getProjectRoleNumbers();
            Map<String, DynamicObject> projectRoleToWorkRoleNumberMap = getProjectRoleToWorkRoleNumberMap();
            for (String projectOtherRoleNumber : projectOtherNumberArr) {
                // A number with no entry in the map gives an empty workRoleObj and adds nothing;
                // "R1," yields a single element because String.split drops trailing empty strings.
                DynamicObject workRoleObj = projectRoleToWorkRoleNumberMap.get(projectOtherRoleNumber);
                if (!HRObjectUtils.isEmpty(workRoleObj)) {
                    String workRoleNumber = workRoleObj.getString("number");
                    projectRoleNumbers.add(workRoleNumber);
                }
            }
        }
    }

    /**
     * Does the same collection for role-join rows, reading the role-join sheet's own column keys;
     * each row names one person, one reason, one team and one role.
     */
    @Override
    public void parseNumberParamRoleJoin() {
        List<ImportBillData> importBillData = getImportBillDataGroup().get(AdjustTypeEnum.ROLE_JOIN);
        // No role-join rows means nothing is collected for this type.
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }
        ImportBillDataSupplementParam params = getImportBillDataNumbers();
        for (ImportBillData importBillDatum : importBillData) {
            // 批量获取人员编号，调整原因编号，项目团队编号，项目角色编号
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entryrolejoin");
            // 人员编号
            String personNumber = getStrValue(dataRow, "numberadja");
            params.getPersonNumbers().add(personNumber);

            // 调整原因编号
            String adjustReasonNumber = getStrValue(dataRow, "adjustreasonadja");
            params.getAdjustReasonNumbers().add(adjustReasonNumber);

            // 项目团队编号
            String projectTeamNumber = getStrValue(dataRow, "projectteamadja");
            params.getProjectTeamNumbers().add(projectTeamNumber);

            // 项目角色编号
            String projectRoleNumber = getStrValue(dataRow, "projectroleadja");
            params.getProjectRoleNumbers().add(projectRoleNumber);
        }
    }

    /**
     * Role-adjust rows carry a team and role both before and after the change; both pairs go into
     * the same team and role sets, so either side can later be resolved by number.
     */
    @Override
    public void parseNumberParamRoleAdjust() {
        List<ImportBillData> importBillData = getImportBillDataGroup().get(AdjustTypeEnum.ROLE_ADJUST);
        // An empty role-adjust group returns before the four sets are fetched.
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }
        Set<String> personNumbers = getImportBillDataNumbers().getPersonNumbers();
        Set<String> projectTeamNumbers = getImportBillDataNumbers().getProjectTeamNumbers();
        Set<String> projectRoleNumbers = getImportBillDataNumbers().getProjectRoleNumbers();
        Set<String> adjustReasonNumbers = getImportBillDataNumbers().getAdjustReasonNumbers();
        for (ImportBillData importBillDatum : importBillData) {
            // 批量获取人员编号，调整原因编号，项目（调整前，调整后）团队编号，（调整前，调整后）编号
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entryroleadjust");
            // 人员编号
            String personNumber = getStrValue(dataRow, "numberadj");
            personNumbers.add(personNumber);
            // 调整原因编号
            String adjustReasonNumber = getStrValue(dataRow, "adjustreasonadj");
            adjustReasonNumbers.add(adjustReasonNumber);
            // 项目团队编号（调整前）
            String projectTeamNumber = getStrValue(dataRow, "projectteamadj");
            projectTeamNumbers.add(projectTeamNumber);
            // 项目角色编号（调整前）
            String projectRoleNumber = getStrValue(dataRow, "projectroleadj");
            projectRoleNumbers.add(projectRoleNumber);

            // 项目团队编号（调整后）
            String projectTeamNumberAfter = getStrValue(dataRow, "projectteamadjnew");
            projectTeamNumbers.add(projectTeamNumberAfter);
            // 项目角色编号（调整后）
            String projectRoleNumberAfter = getStrValue(dataRow, "projectroleadjnew");
            projectRoleNumbers.add(projectRoleNumberAfter);
        }
    }

    /**
     * Role-quit rows name the person, the team and the role being left, plus the adjust reason,
     * all added to the shared param sets.
     */
    @Override
    public void parseNumberParamRoleQuit() {
        List<ImportBillData> importBillData = getImportBillDataGroup().get(AdjustTypeEnum.ROLE_QUIT);
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }
        ImportBillDataSupplementParam params = getImportBillDataNumbers();
        for (ImportBillData importBillDatum : importBillData) {
            // 批量获取人员编号，调整原因编号，项目团队编号，项目角色编号
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entryrolequit");
            // 人员编号
            String personNumber = getStrValue(dataRow, "numberadjq");
            params.getPersonNumbers().add(personNumber);

            // 调整原因编号
            String adjustReasonNumber = getStrValue(dataRow, "adjustreasonadjq");
            params.getAdjustReasonNumbers().add(adjustReasonNumber);

            // 项目团队编号
            String projectTeamNumber = getStrValue(dataRow, "projectteamadjq");
            params.getProjectTeamNumbers().add(projectTeamNumber);

            // 项目角色编号
            String projectRoleNumber = getStrValue(dataRow, "projectroleadjq");
            params.getProjectRoleNumbers().add(projectRoleNumber);
        }
    }

    /**
     * Member-quit rows carry no role column: only person, reason and team numbers are gathered,
     * and the person's role is later read from the existing team-member record.
     */
    @Override
    public void parseNumberParamMemberQuit() {
        List<ImportBillData> importBillData = getImportBillDataGroup().get(AdjustTypeEnum.MEMBER_QUIT);
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }
        Set<String> personNumbers = getImportBillDataNumbers().getPersonNumbers();
        Set<String> projectTeamNumbers = getImportBillDataNumbers().getProjectTeamNumbers();
        Set<String> adjustReasonNumbers = getImportBillDataNumbers().getAdjustReasonNumbers();
        for (ImportBillData importBillDatum : importBillData) {
            // 批量获取人员编号，调整原因编号，项目团队编号
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entrymemberquit");
            // 人员编号
            String personNumber = getStrValue(dataRow, "numberq");
            personNumbers.add(personNumber);

            // 调整原因编号
            String adjustReasonNumber = getStrValue(dataRow, "adjustreasonq");
            adjustReasonNumbers.add(adjustReasonNumber);

            // 项目团队编号
            String projectTeamNumber = getStrValue(dataRow, "projectteamq");
            projectTeamNumbers.add(projectTeamNumber);
        }
    }

    /**
     * Records, for each member-join row, which team its role sits in, as a role id to team id
     * entry in superiorRoleTeam; the padding stage reads superiors by the same (role, team) pair.
     * Map.put keeps one team per role, so if two rows give role 7 with teams 100 and 200, only 7
     * -> 200 remains.
     */
    @Override
    public void parseBaseByNumberResultMemberJoin() {
        Map<AdjustTypeEnum, List<ImportBillData>> importBillDataGroup = getImportBillDataGroup();
        List<ImportBillData> importBillData = importBillDataGroup.get(AdjustTypeEnum.MEMBER_JOIN);
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }
        // Only the team and role maps are needed here, because the person plays no part in the
        // superior key.
        Map<String, DynamicObject> projectTeamMap = getProjectTeamMap();
        Map<String, DynamicObject> projectRoleMap = getProjectRoleMap();
        Map<Long, Long> superiorRoleTeam = getImportBillDataNumbers().getSuperiorRoleTeam();
        for (ImportBillData importBillDatum : importBillData) {
            // 项目角色 -》 项目团队
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entrymemberjoin");
            long projectRoleId = getBaseId(dataRow, "projectrole", projectRoleMap);
            long projectTeamId = getBaseId(dataRow, "projectteamadd", projectTeamMap);
            superiorRoleTeam.put(projectRoleId, projectTeamId);
        }
    }

    /**
     * Builds two things from role-join rows: a (person id, team id) pair per row, the same shape
     * the padding stage uses to find the person's existing membership in that team, and
     * role-to-team entries for the superior lookup. Every row's person and team numbers must be
     * present in the loaded maps, as both lookups are dereferenced directly.
     */
    @Override
    public void parseBaseByNumberResultRoleJoin() {
        Map<AdjustTypeEnum, List<ImportBillData>> importBillDataGroup = getImportBillDataGroup();
        List<ImportBillData> importBillData = importBillDataGroup.get(AdjustTypeEnum.ROLE_JOIN);
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }
        // 工号、项目团队编号 -》 项目团队成员、项目团队对象信息
        Map<String, DynamicObject> personNumberMap = getPersonMap();
        Map<String, DynamicObject> projectTeamMap = getProjectTeamMap();
        Map<String, DynamicObject> projectRoleMap = getProjectRoleMap();
        // The keys are appended to a list, so a person and team repeated on two rows are added
        // twice.
        List<Pair<Long, Long>> teamMemberKeys = getImportBillDataNumbers().getTeamMemberKeys();
        for (ImportBillData importBillDatum : importBillData) {
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entryrolejoin");
            // 人员编号
            String personNumber = getStrValue(dataRow, "numberadja");
            // 项目团队编号
            String projectTeamNumber = getStrValue(dataRow, "projectteamadja");

            DynamicObject personObj = personNumberMap.get(personNumber);
            DynamicObject projectTeamObj = projectTeamMap.get(projectTeamNumber);
            teamMemberKeys.add(Pair.of(personObj.getLong("id"), projectTeamObj.getLong("id")));
        }
        // The second pass over the same rows fills superiorRoleTeam, with a later row overwriting
        // an earlier one that has the same role id.
        Map<Long, Long> superiorRoleTeam = getImportBillDataNumbers().getSuperiorRoleTeam();
        for (ImportBillData importBillDatum : importBillData) {
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entryrolejoin");
            long projectRoleId = getBaseId(dataRow, "projectroleadja", projectRoleMap);
            long projectTeamId = getBaseId(dataRow, "projectteamadja", projectTeamMap);
            superiorRoleTeam.put(projectRoleId, projectTeamId);
        }
    }

    /**
     * Role-adjust keys use the pre-change triple (person, team, role), because the padding stage
     * looks up the member's existing role record by exactly that triple. Superior entries are
     * added for both the old and the new role, so superiors can be shown for each side of the
     * change.
     */
    @Override
    public void parseBaseByNumberResultRoleAdjust() {
        Map<AdjustTypeEnum, List<ImportBillData>> importBillDataGroup = getImportBillDataGroup();
        List<ImportBillData> importBillData = importBillDataGroup.get(AdjustTypeEnum.ROLE_ADJUST);
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }
        // 工号、项目团队编号 -》 项目团队成员、项目团队对象信息
        Map<String, DynamicObject> personNumberMap = getPersonMap();
        Map<String, DynamicObject> projectTeamMap = getProjectTeamMap();
        Map<String, DynamicObject> projectRoleMap = getProjectRoleMap();
        // Each row must resolve its person, old team and old role, since all three objects are
        // read for their ids without a check.
        List<Triple<Long, Long, Long>> teamMemberRoleKeys = getImportBillDataNumbers().getTeamMemberRoleKeys();
        for (ImportBillData importBillDatum : importBillData) {
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entryroleadjust");
            // 人员编号
            String personNumber = getStrValue(dataRow, "numberadj");
            // 项目团队编号
            String projectTeamNumber = getStrValue(dataRow, "projectteamadj");
            // 项目角色编号
            String projectRoleNumber = getStrValue(dataRow, "projectroleadj");

            DynamicObject personObj = personNumberMap.get(personNumber);
            DynamicObject projectTeamObj = projectTeamMap.get(projectTeamNumber);
            DynamicObject projectRoleObj = projectRoleMap.get(projectRoleNumber);
            teamMemberRoleKeys.add(Triple.of(personObj.getLong("id"), projectTeamObj.getLong("id"), projectRoleObj.getLong("id")));
        }

        Map<Long, Long> superiorRoleTeam = getImportBillDataNumbers().getSuperiorRoleTeam();
        for (ImportBillData importBillDatum : importBillData) {
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entryroleadjust");
            long projectTeamId = getBaseId(dataRow, "projectteamadj", projectTeamMap);
            long projectRoleId = getBaseId(dataRow, "projectroleadj", projectRoleMap);
            superiorRoleTeam.put(projectRoleId, projectTeamId);

            long projectTeamIdAfter = getBaseId(dataRow, "projectteamadjnew", projectTeamMap);
            long projectRoleIdAfter = getBaseId(dataRow, "projectroleadjnew", projectRoleMap);
            // The new pair is put after the old one, so when a row's new role id equals its old
            // role id, the map ends up pointing to the new team.
            superiorRoleTeam.put(projectRoleIdAfter, projectTeamIdAfter);
        }
    }

    /**
     * Role-quit keys are the (person, team, role) triple of the role being left, matching the
     * member-role lookup in the padding stage; superiors are mapped only for that role.
     */
    @Override
    public void parseBaseByNumberResultRoleQuit() {
        Map<AdjustTypeEnum, List<ImportBillData>> importBillDataGroup = getImportBillDataGroup();
        List<ImportBillData> importBillData = importBillDataGroup.get(AdjustTypeEnum.ROLE_QUIT);
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }
        // 工号、项目团队编号 -》 项目团队成员、项目团队对象信息
        Map<String, DynamicObject> personNumberMap = getPersonMap();
        Map<String, DynamicObject> projectTeamMap = getProjectTeamMap();
        Map<String, DynamicObject> projectRoleMap = getProjectRoleMap();
        List<Triple<Long, Long, Long>> teamMemberRoleKeys = getImportBillDataNumbers().getTeamMemberRoleKeys();
        for (ImportBillData importBillDatum : importBillData) {
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entryrolequit");
            // 人员编号
            String personNumber = getStrValue(dataRow, "numberadjq");
            // 项目团队编号
            String projectTeamNumber = getStrValue(dataRow, "projectteamadjq");
            // 项目角色编号
            String projectRoleNumber = getStrValue(dataRow, "projectroleadjq");

            DynamicObject personObj = personNumberMap.get(personNumber);
            DynamicObject projectTeamObj = projectTeamMap.get(projectTeamNumber);
            DynamicObject projectRoleObj = projectRoleMap.get(projectRoleNumber);
            teamMemberRoleKeys.add(Triple.of(personObj.getLong("id"), projectTeamObj.getLong("id"), projectRoleObj.getLong("id")));
        }
        Map<Long, Long> superiorRoleTeam = getImportBillDataNumbers().getSuperiorRoleTeam();
        for (ImportBillData importBillDatum : importBillData) {
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entryrolequit");
            long projectTeamId = getBaseId(dataRow, "projectteamadjq", projectTeamMap);
            long projectRoleId = getBaseId(dataRow, "projectroleadjq", projectRoleMap);
            superiorRoleTeam.put(projectRoleId, projectTeamId);
        }
    }

    /**
     * Member quit needs only the (person, team) pair: the role is not in the sheet and is read
     * from the team-member record found by this pair.
     */
    @Override
    public void parseBaseByNumberResultMemberQuit() {
        Map<AdjustTypeEnum, List<ImportBillData>> importBillDataGroup = getImportBillDataGroup();
        List<ImportBillData> importBillData = importBillDataGroup.get(AdjustTypeEnum.MEMBER_QUIT);
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }
        // 工号、项目团队编号 -》 项目团队成员、项目团队对象信息
        Map<String, DynamicObject> personNumberMap = getPersonMap();
        Map<String, DynamicObject> projectTeamMap = getProjectTeamMap();

        // These pairs join those added by role join in the same list, so both types' memberships
        // are looked up together.
        List<Pair<Long, Long>> teamMemberKeys = getImportBillDataNumbers().getTeamMemberKeys();
        for (ImportBillData importBillDatum : importBillData) {
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entrymemberquit");
            // 人员编号
            String personNumber = getStrValue(dataRow, "numberq");
            // 项目团队编号
            String projectTeamNumber = getStrValue(dataRow, "projectteamq");

            DynamicObject personObj = personNumberMap.get(personNumber);
            DynamicObject projectTeamObj = projectTeamMap.get(projectTeamNumber);
            teamMemberKeys.add(Pair.of(personObj.getLong("id"), projectTeamObj.getLong("id")));
        }
    }

    /**
     * Adds superior entries for member-quit rows, taking each role id from the existing
     * team-member record rather than from the sheet. It reads getTeamMemberMap, so it must run
     * after that map holds a record for every row's (person, team) pair; the record is
     * dereferenced directly.
     */
    @Override
    public void parseBaseQuitSuperiorByNumberResultMemberQuit() {
        Map<AdjustTypeEnum, List<ImportBillData>> importBillDataGroup = getImportBillDataGroup();
        List<ImportBillData> importBillData = importBillDataGroup.get(AdjustTypeEnum.MEMBER_QUIT);
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }
        // 工号、项目团队编号 -》 项目团队成员、项目团队对象信息
        Map<String, DynamicObject> personNumberMap = getPersonMap();
        Map<String, DynamicObject> projectTeamMap = getProjectTeamMap();
        Map<Long, Long> superiorRoleTeam = getImportBillDataNumbers().getSuperiorRoleTeam();
        for (ImportBillData importBillDatum : importBillData) {
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entrymemberquit");
            // 人员编号
            String personNumber = getStrValue(dataRow, "numberq");
            // 项目团队编号
            String projectTeamNumber = getStrValue(dataRow, "projectteamq");

            DynamicObject personObj = personNumberMap.get(personNumber);
            DynamicObject projectTeamObj = projectTeamMap.get(projectTeamNumber);
            long projectTeamId = projectTeamObj.getLong("id");

            Pair<Long, Long> teamKey = Pair.of(personObj.getLong("id"), projectTeamId);
            DynamicObject teamMember = getTeamMemberMap().get(teamKey);
            // The role id is read through the record's role reference; for example, a member of
            // team 100 in role 7 adds 7 -> 100.
            long projectRoleId = teamMember.getLong("projectrole.id");
            superiorRoleTeam.put(projectRoleId, projectTeamId);
        }
    }

    /**
     * Fills the member-join entry. The first loop pushes each row's text, base-data, date and
     * boolean values, plus the person's org info, into one TableValueSetter. The rows are then
     * created in a single batch, and the second loop sets the multi-valued fields (other roles and
     * superiors) row by row. newRows[i] is used as the row created from importBillData.get(i), so
     * both loops must walk the list in the same order.
     */
    @Override
    public void entryPaddingDataMemberJoin(AbstractFormDataModel model) {
        Map<AdjustTypeEnum, List<ImportBillData>> importBillDataGroup = getImportBillDataGroup();
        List<ImportBillData> importBillData = importBillDataGroup.get(AdjustTypeEnum.MEMBER_JOIN);
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }

        // 基础资料
        Map<String, DynamicObject> personNumberMap = getPersonMap();
        Map<String, DynamicObject> adjustReasonObjsMap = getAdjustReasonMap();
        Map<String, DynamicObject> projectTeamMap = getProjectTeamMap();
        Map<String, DynamicObject> projectRoleMap = getProjectRoleMap();

        //导入时批量查询人员组织信息
        Map<Long, Map<String, Object>> personOrgInfoMap = getPersonOrgInfos();

        TableValueSetter tableValueSetter = new TableValueSetter();
        for (ImportBillData importBillDatum : importBillData) {
            // 批量获取人员编号，调整原因编号，项目团队编号，项目角色编号
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entrymemberjoin");
            // personnumber is added twice: once as its text, and once resolved through the person
            // map with personfield passed as the extra key.
            addFieldStr(dataRow, tableValueSetter, "personnumber");
            addFieldBase(dataRow, tableValueSetter, "personnumber", personNumberMap, "personfield");
            addFieldDate(dataRow, tableValueSetter, "joinstartdate");
            addFieldBase(dataRow, tableValueSetter, "adjustreason", adjustReasonObjsMap);
            addFieldBase(dataRow, tableValueSetter, "projectteamadd", projectTeamMap);
            addFieldBase(dataRow, tableValueSetter, "projectrole", projectRoleMap);
            addFieldBoolean(dataRow, tableValueSetter, "isprincipal");

            String strValue = getStrValue(dataRow, "personnumber");
            // A person number not found in the map gets no org info; for a found person,
            // setOrgInfo adds that person's values using the property mapping
            // VidPropTypeConfig.PROP_TYPE_MAP_JOIN.
            Optional.ofNullable(personNumberMap.get(strValue)).ifPresent(dyObj -> {
                long personId = dyObj.getLong("id");
                Map<String, Object> personInfos = personOrgInfoMap.get(personId);
                //添加人事组织信息到分录字段值的集合中
                setOrgInfo(tableValueSetter,personInfos, VidPropTypeConfig.PROP_TYPE_MAP_JOIN);
            });

            addFieldToTableValueSetter(dataRow, tableValueSetter, AdjustTypeEnum.MEMBER_JOIN);
        }

        // The batch creation and every per-row setValue below run between beginInit and endInit,
        // and endInit is called only after all rows have been set.
        model.beginInit();
        int[] newRows = model.batchCreateNewEntryRow("memberjoinentry", tableValueSetter);

        for (int i = 0; i < importBillData.size(); i++) {
            // Rows are read again in the same order, so index i matches newRows[i]; other roles
            // are set here, after creation, because each row holds a list of role ids.
            JSONObject dataRow = getDataRow(importBillData.get(i),"ptmm_entrymemberjoin");
            // 其他项目角色
            setMemberJoinOtherRole(model, projectRoleMap, dataRow, newRows[i]);

            // 上级角色
            // 项目角色编号
            long projectRoleId = getBaseId(dataRow, "projectrole", projectRoleMap);
            // 项目团队编号
            long projectTeamId = getBaseId(dataRow, "projectteamadd", projectTeamMap);

            // (角色，团队) 角色对象信息
            List<DynamicObject> memberRoles = getSuperiorByRoleAndTeam().get(Pair.of(projectRoleId, projectTeamId));
            // Superiors are the member-role records stored for the row's (role, team) pair; their
            // person ids are written as a list to teamcharge. For example, two records with person
            // ids 11 and 12 give [11, 12]. With no records the field is left as created.
            if (!CollectionUtils.isEmpty(memberRoles)) {
                Long[] personIds = memberRoles.stream().map(obj -> obj.getLong("person.id")).toArray(Long[]::new);
                model.setValue("teamcharge", personIds, newRows[i]);
            }

            setValueByModel(model, newRows[i], AdjustTypeEnum.MEMBER_JOIN);
        }
        model.endInit();
    }

    /**
     * Resolves one member-join row's comma-separated other-role numbers to project-role ids and
     * writes them to that row's projectroleother field. Each number is first mapped to a work-role
     * object, whose number is then looked up in projectRoleMap. Numbers with no project role there
     * are dropped, so "R1,R2" with only R2 resolvable sets a one-element array.
     */
    private void setMemberJoinOtherRole(AbstractFormDataModel model, Map<String, DynamicObject> projectRoleMap, JSONObject dataRow, int rowIndex) {
        JSONObject otherRole = dataRow.getJSONObject("projectroleother");
        // The cell is read as a JSON object carrying a number; a row without the object, or
        // without its number, leaves the field untouched.
        if (Objects.isNull(otherRole)) {
            return;
        }
        Object otherRoleNumber = otherRole.get("number");
        if (Objects.isNull(otherRoleNumber)) {
            return;
        }
        String projectRoleOther = (String) otherRoleNumber;
        String[] projectOtherNumberArr = projectRoleOther.split(",");
        // The capacity equals the number of split parts, which is the most ids this row can yield.
        List<Long> projectRoleList = Lists.newArrayListWithCapacity(projectOtherNumberArr.length);
        for (String projectOtherNumber : projectOtherNumberArr) {
            DynamicObject workRole = getProjectRoleToWorkRoleNumberMap().get(projectOtherNumber);
            String workRoleNumber =workRole.getString("number");
            Optional.ofNullable(projectRoleMap.get(workRoleNumber)).ifPresent(obj -> {
                projectRoleList.add(obj.getLong("id"));
            });
        }
        model.setValue("projectroleother", projectRoleList.toArray(new Long[0]), rowIndex);
    }

    /**
     * Fills the role-join entry in the same way as member join, but for a person already in the
     * team. The existing team-member record, found by (person id, team id), supplies the member
     * reference and the team's administrative org. Without that record, those two fields are not
     * added for the row.
     */
    @Override
    public void entryPaddingDataRoleJoin(AbstractFormDataModel model) {
        Map<AdjustTypeEnum, List<ImportBillData>> importBillDataGroup = getImportBillDataGroup();
        List<ImportBillData> importBillData = importBillDataGroup.get(AdjustTypeEnum.ROLE_JOIN);
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }

        // 基础资料
        Map<String, DynamicObject> personNumberMap = getPersonMap();
        Map<String, DynamicObject> adjustReasonObjsMap = getAdjustReasonMap();
        Map<String, DynamicObject> projectTeamMap = getProjectTeamMap();
        Map<String, DynamicObject> projectRoleMap = getProjectRoleMap();

        //导入时批量查询人员组织信息
        Map<Long, Map<String, Object>> personOrgInfoMap = getPersonOrgInfos();
        TableValueSetter tableValueSetter = new TableValueSetter();
        for (ImportBillData importBillDatum : importBillData) {
            // 批量获取人员编号，调整原因编号，项目团队编号，项目角色编号
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entryrolejoin");
            // 人员编号
            String personNumber = getStrValue(dataRow, "numberadja");
            // 项目团队编号
            String projectTeamNumber = getStrValue(dataRow, "projectteamadja");

            // 项目角色成员
            DynamicObject personObj = personNumberMap.get(personNumber);
            DynamicObject projectTeamObj = projectTeamMap.get(projectTeamNumber);
            // The person and team must both resolve here, since their ids are read without a check
            // to build the membership key.
            Pair<Long, Long> teamKey = Pair.of(personObj.getLong("id"), projectTeamObj.getLong("id"));
            DynamicObject teamMember = getTeamMemberMap().get(teamKey);
            if (!HRObjectUtils.isEmpty(teamMember)) {
                DynamicObject projectTeam = teamMember.getDynamicObject("projectteam");
                // The admin org id is read through the team reference held on the team-member
                // record.
                long belongAdminOrgId = projectTeam.getLong("belongadminorg.id");
                tableValueSetter.addField("personbaseadja", new Object[]{teamMember.getLong("id")});
                tableValueSetter.addField("projectteamadminadja", new Object[]{belongAdminOrgId});
            }

            addFieldDate(dataRow, tableValueSetter, "effectdateadja");
            addFieldBase(dataRow, tableValueSetter, "adjustreasonadja", adjustReasonObjsMap);
            addFieldBase(dataRow, tableValueSetter, "projectroleadja", projectRoleMap);
            addFieldBoolean(dataRow, tableValueSetter, "isprincipaladja");

            // Org info is looked up again by the row's person number, this time with the
            // join-adjust property mapping.
            String strValue = getStrValue(dataRow, "numberadja");
            Optional.ofNullable(personNumberMap.get(strValue)).ifPresent(dyObj -> {
                long personId = dyObj.getLong("id");
                Map<String, Object> personInfos = personOrgInfoMap.get(personId);
                //添加人事组织信息到分录字段值的集合中
                setOrgInfo(tableValueSetter, personInfos, VidPropTypeConfig.PROP_TYPE_MAP_JOIN_ADJUST);
            });
            addFieldToTableValueSetter(dataRow, tableValueSetter, AdjustTypeEnum.ROLE_JOIN);
        }
        model.beginInit();
        // Entries go to memberadjjentry; superiors for the joined role in the given team are set
        // afterwards by row index.
        int[] newRows = model.batchCreateNewEntryRow("memberadjjentry", tableValueSetter);

        for (int i = 0; i < importBillData.size(); i++) {
            JSONObject dataRow = getDataRow(importBillData.get(i),"ptmm_entryrolejoin");
            // 上级角色
            // 项目角色编号
            long projectRoleId = getBaseId(dataRow, "projectroleadja", projectRoleMap);
            // 项目团队编号
            long projectTeamId = getBaseId(dataRow, "projectteamadja", projectTeamMap);

            // (角色，团队) 角色对象信息
            List<DynamicObject> memberRoles = getSuperiorByRoleAndTeam().get(Pair.of(projectRoleId, projectTeamId));
            if (!CollectionUtils.isEmpty(memberRoles)) {
                Long[] personIds = memberRoles.stream().map(obj -> obj.getLong("person.id")).toArray(Long[]::new);
                model.setValue("teamchargeadja", personIds, newRows[i]);
            }

            setValueByModel(model, newRows[i], AdjustTypeEnum.ROLE_JOIN);

        }
        model.endInit();
    }

    /**
     * Fills the role-adjust entry. The existing role record, found by the pre-change (person,
     * team, role) triple, supplies the member-role reference and whether that person is the main
     * person in charge; the new team, new role and principal flag come from the sheet. No org info
     * is added for this type. After batch creation, superiors are set twice per row: teamchargeadj
     * from the old (role, team) pair and teamchargeadjnew from the new pair.
     */
    @Override
    public void entryPaddingDataRoleAdjust(AbstractFormDataModel model) {
        Map<AdjustTypeEnum, List<ImportBillData>> importBillDataGroup = getImportBillDataGroup();
        List<ImportBillData> importBillData = importBillDataGroup.get(AdjustTypeEnum.ROLE_ADJUST);
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }

        // 基础资料
        Map<String, DynamicObject> personNumberMap = getPersonMap();
        Map<String, DynamicObject> adjustReasonObjsMap = getAdjustReasonMap();
        Map<String, DynamicObject> projectTeamMap = getProjectTeamMap();
        Map<String, DynamicObject> projectRoleMap = getProjectRoleMap();

        TableValueSetter tableValueSetter = new TableValueSetter();
        for (ImportBillData importBillDatum : importBillData) {
            // 批量获取人员编号，调整原因编号，项目团队编号，项目角色编号
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entryroleadjust");
            // 人员编号
            String personNumber = getStrValue(dataRow, "numberadj");
            // 项目团队编号
            String projectTeamNumber = getStrValue(dataRow, "projectteamadj");
            // 项目角色编号
            String projectRoleNumber = getStrValue(dataRow, "projectroleadj");

            // 项目角色成员
            DynamicObject personObj = personNumberMap.get(personNumber);
            DynamicObject projectTeamObj = projectTeamMap.get(projectTeamNumber);
            DynamicObject projectRoleObj = projectRoleMap.get(projectRoleNumber);
            // The triple must match the one recorded by parseBaseByNumberResultRoleAdjust for the
            // member-role record to be found.
            Triple<Long, Long, Long> teamKey = Triple.of(personObj.getLong("id"), projectTeamObj.getLong("id"), projectRoleObj.getLong("id"));
            DynamicObject teamMemberRole = getTeamMemberRoleMap().get(teamKey);
            if (!HRObjectUtils.isEmpty(teamMemberRole)) {
                tableValueSetter.addField("personbaseadj", new Object[]{teamMemberRole.getLong("id")});
                // The boolean is stored as the text "1" or "0"; for example, mainpeoincharge true
                // gives "1".
                tableValueSetter.addField("isdutypersadj", new Object[]{teamMemberRole.getBoolean("mainpeoincharge") ? "1" : "0"});
            }

            addFieldDate(dataRow, tableValueSetter, "effectdateadj");
            addFieldBase(dataRow, tableValueSetter, "adjustreasonadj", adjustReasonObjsMap);
            addFieldBase(dataRow, tableValueSetter, "projectteamadjnew", projectTeamMap);
            addFieldBase(dataRow, tableValueSetter, "projectroleadjnew", projectRoleMap);
            addFieldBoolean(dataRow, tableValueSetter, "isprincipaladjnew");
            addFieldToTableValueSetter(dataRow, tableValueSetter,AdjustTypeEnum.ROLE_ADJUST);
        }
        model.beginInit();
        int[] newRows = model.batchCreateNewEntryRow("memberadjaentry", tableValueSetter);

        for (int i = 0; i < importBillData.size(); i++) {
            JSONObject dataRow = getDataRow(importBillData.get(i),"ptmm_entryroleadjust");
            // The superior map is fetched for each row and read twice, once for each side of the
            // change.
            Map<Pair<Long, Long>, List<DynamicObject>> superiorByRoleAndTeam = getSuperiorByRoleAndTeam();

            // 上级角色
            // 项目角色编号
            long projectRoleId = getBaseId(dataRow, "projectroleadj", projectRoleMap);
            // 项目团队编号
            long projectTeamId = getBaseId(dataRow, "projectteamadj", projectTeamMap);

            // (角色，团队) 角色对象信息
            List<DynamicObject> memberRoles = superiorByRoleAndTeam.get(Pair.of(projectRoleId, projectTeamId));
            if (!CollectionUtils.isEmpty(memberRoles)) {
                Long[] personIds = memberRoles.stream().map(obj -> obj.getLong("person.id")).toArray(Long[]::new);
                model.setValue("teamchargeadj", personIds, newRows[i]);
            }


            // When the old and new pairs are equal, both fields receive the same superiors.
            long projectTeamIdAfter = getBaseId(dataRow, "projectteamadjnew", projectTeamMap);
            long projectRoleIdAfter = getBaseId(dataRow, "projectroleadjnew", projectRoleMap);

            // (角色，团队) 角色对象信息
            List<DynamicObject> memberRolesAfter = superiorByRoleAndTeam.get(Pair.of(projectRoleIdAfter, projectTeamIdAfter));
            if (!CollectionUtils.isEmpty(memberRolesAfter)) {
                Long[] personIds = memberRolesAfter.stream().map(obj -> obj.getLong("person.id")).toArray(Long[]::new);
                model.setValue("teamchargeadjnew", personIds, newRows[i]);
            }
            setValueByModel(model, newRows[i], AdjustTypeEnum.ROLE_ADJUST);
        }
        model.endInit();
    }

    /**
     * Fills the role-quit entry. The member-role record for the (person, team, role) triple
     * supplies the reference and the duty flag, and the admin org here is read from the team
     * base-data object's belongadminorg field rather than through the record. Org info uses the
     * quit-adjust property mapping, and superiors come from the pair of the role being left.
     */
    @Override
    public void entryPaddingDataRoleQuit(AbstractFormDataModel model) {
        Map<AdjustTypeEnum, List<ImportBillData>> importBillDataGroup = getImportBillDataGroup();
        List<ImportBillData> importBillData = importBillDataGroup.get(AdjustTypeEnum.ROLE_QUIT);
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }

        // 基础资料
        Map<String, DynamicObject> personNumberMap = getPersonMap();
        Map<String, DynamicObject> adjustReasonObjsMap = getAdjustReasonMap();
        Map<String, DynamicObject> projectTeamMap = getProjectTeamMap();
        Map<String, DynamicObject> projectRoleMap = getProjectRoleMap();

        //导入时批量查询人员组织信息
        Map<Long, Map<String, Object>> personOrgInfoMap = getPersonOrgInfos();

        TableValueSetter tableValueSetter = new TableValueSetter();
        for (ImportBillData importBillDatum : importBillData) {
            // 批量获取人员编号，调整原因编号，项目团队编号，项目角色编号
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entryrolequit");
            // 人员编号
            String personNumber = getStrValue(dataRow, "numberadjq");
            // 项目团队编号
            String projectTeamNumber = getStrValue(dataRow, "projectteamadjq");
            // 项目角色编号
            String projectRoleNumber = getStrValue(dataRow, "projectroleadjq");

            // 项目角色成员
            DynamicObject personObj = personNumberMap.get(personNumber);
            DynamicObject projectTeamObj = projectTeamMap.get(projectTeamNumber);
            DynamicObject projectRoleObj = projectRoleMap.get(projectRoleNumber);
            Triple<Long, Long, Long> teamKey = Triple.of(personObj.getLong("id"), projectTeamObj.getLong("id"), projectRoleObj.getLong("id"));
            // Without a matching member-role record, the reference, admin org and duty flag are
            // all omitted for the row.
            DynamicObject teamMemberRole = getTeamMemberRoleMap().get(teamKey);
            if (!HRObjectUtils.isEmpty(teamMemberRole)) {
                tableValueSetter.addField("personbaseadjq", new Object[]{teamMemberRole.getLong("id")});
                tableValueSetter.addField("projectteamadminadjq", new Object[]{projectTeamObj.getLong("belongadminorg")});
                tableValueSetter.addField("isdutypersadjq", new Object[]{teamMemberRole.getBoolean("mainpeoincharge") ? "1" : "0"});
            }

            addFieldDate(dataRow, tableValueSetter, "effectdateadjq");
            addFieldBase(dataRow, tableValueSetter, "adjustreasonadjq", adjustReasonObjsMap);

            String strValue = getStrValue(dataRow, "numberadjq");
            Optional.ofNullable(personNumberMap.get(strValue)).ifPresent(dyObj -> {
                long personId = dyObj.getLong("id");
                Map<String, Object> personInfos = personOrgInfoMap.get(personId);
                //添加人事组织信息到分录字段值的集合中
                setOrgInfo(tableValueSetter, personInfos, VidPropTypeConfig.PROP_TYPE_MAP_QUIT_ADJUST);
            });
            addFieldToTableValueSetter(dataRow, tableValueSetter,AdjustTypeEnum.ROLE_QUIT);
        }

        model.beginInit();
        // Rows go to memberadjqentry, in the order of importBillData.
        int[] newRows = model.batchCreateNewEntryRow("memberadjqentry", tableValueSetter);

        for (int i = 0; i < importBillData.size(); i++) {
            JSONObject dataRow = getDataRow(importBillData.get(i),"ptmm_entryrolequit");
            // 项目团队编号
            long projectTeamId = getBaseId(dataRow, "projectteamadjq", projectTeamMap);
            // 项目角色编号
            long projectRoleId = getBaseId(dataRow, "projectroleadjq", projectRoleMap);
            // (角色，团队) 角色对象信息
            List<DynamicObject> memberRoles = getSuperiorByRoleAndTeam().get(Pair.of(projectRoleId, projectTeamId));
            if (!CollectionUtils.isEmpty(memberRoles)) {
                Long[] personIds = memberRoles.stream().map(obj -> obj.getLong("person.id")).toArray(Long[]::new);
                model.setValue("teamchargeadjq", personIds, newRows[i]);
            }
            setValueByModel(model, newRows[i], AdjustTypeEnum.ROLE_QUIT);
        }
        model.endInit();
    }

    /**
     * Fills the member-quit entry. The team-member record found by (person id, team id) gives the
     * member reference, the admin org and a duty flag taken from its role. After creation, each
     * row gets its superiors' names and its other roles' names as comma-joined text, not as id
     * lists as in the join entries.
     */
    @Override
    public void entryPaddingDataMemberQuit(AbstractFormDataModel model) {
        Map<AdjustTypeEnum, List<ImportBillData>> importBillDataGroup = getImportBillDataGroup();
        List<ImportBillData> importBillData = importBillDataGroup.get(AdjustTypeEnum.MEMBER_QUIT);
        if (CollectionUtils.isEmpty(importBillData)) {
            return;
        }

        // 基础资料
        Map<String, DynamicObject> personNumberMap = getPersonMap();
        Map<String, DynamicObject> adjustReasonObjsMap = getAdjustReasonMap();
        Map<String, DynamicObject> projectTeamMap = getProjectTeamMap();

        // 项目团队成员Id（查询其他角色）
        Set<Long> teamMemberIds = Arrays.stream(getTeamMemberMap().values().toArray(new DynamicObject[0]))
                .map(obj -> obj.getLong("id")).collect(Collectors.toSet());
        // Other roles are fetched in one call for the ids of every record in the team-member map,
        // not only this group's rows, and are returned keyed by team-member id.
        Map<Long, List<DynamicObject>> otherRoleMap = PTMMServiceFactory.teamMemberService.listOtherRoleMap(teamMemberIds);

        TableValueSetter tableValueSetter = new TableValueSetter();
        for (ImportBillData importBillDatum : importBillData) {
            // 批量获取人员编号，调整原因编号，项目团队编号
            JSONObject dataRow = getDataRow(importBillDatum,"ptmm_entrymemberquit");
            // 人员编号
            String personNumber = getStrValue(dataRow, "numberq");
            // 项目团队编号
            String projectTeamNumber = getStrValue(dataRow, "projectteamq");

            // 项目角色成员
            DynamicObject personObj = personNumberMap.get(personNumber);
            DynamicObject projectTeamObj = projectTeamMap.get(projectTeamNumber);
            // The (person, team) key mirrors the one recorded by
            // parseBaseByNumberResultMemberQuit.
            Pair<Long, Long> teamKey = Pair.of(personObj.getLong("id"), projectTeamObj.getLong("id"));
            DynamicObject teamMember = getTeamMemberMap().get(teamKey);
            if (!HRObjectUtils.isEmpty(teamMember)) {
                DynamicObject projectTeam = teamMember.getDynamicObject("projectteam");
                long belongAdminOrgId = projectTeam.getLong("belongadminorg.id");
                tableValueSetter.addField("personbaseq", new Object[]{teamMember.getLong("id")});
                tableValueSetter.addField("projectteamadminq", new Object[]{belongAdminOrgId});

                DynamicObject projectRole = teamMember.getDynamicObject("projectrole");
                // The duty flag comes from the member's role record: "1" when mainpeoincharge is
                // set, otherwise "0".
                boolean principal = projectRole.getBoolean("mainpeoincharge");
                tableValueSetter.addField("isdutypersq", new Object[]{principal ? "1" : "0"});
            }

            addFieldDate(dataRow, tableValueSetter, "quitdate");
            addFieldBase(dataRow, tableValueSetter, "adjustreasonq", adjustReasonObjsMap);
            addFieldToTableValueSetter(dataRow, tableValueSetter,AdjustTypeEnum.MEMBER_QUIT);
        }
        model.beginInit();
        // Rows go to memberquitentry, in the order of importBillData.
        int[] newRows = model.batchCreateNewEntryRow("memberquitentry", tableValueSetter);

        for (int i = 0; i < importBillData.size(); i++) {
            JSONObject dataRow = getDataRow(importBillData.get(i),"ptmm_entrymemberquit");
            // 人员编号
            String personNumber = getStrValue(dataRow, "numberq");
            // 项目团队编号
            String projectTeamNumber = getStrValue(dataRow, "projectteamq");

            // The second loop repeats the (person, team) lookup because the first loop keeps no
            // per-row results; each row must have a team-member record here, as its role and id
            // are read directly.
            DynamicObject personObj = personNumberMap.get(personNumber);
            DynamicObject projectTeamObj = projectTeamMap.get(projectTeamNumber);

            long projectTeamId = projectTeamObj.getLong("id");
            Pair<Long, Long> teamKey = Pair.of(personObj.getLong("id"), projectTeamId);
            DynamicObject teamMember = getTeamMemberMap().get(teamKey);
            // (角色，团队) 角色对象信息
            long projectRoleId = teamMember.getLong("projectrole.id");
            // Superiors are keyed by the member's current role and the team; for example, two
            // superiors named n1 and n2 give the text "n1,n2".
            List<DynamicObject> memberRoles = getSuperiorByRoleAndTeam().get(Pair.of(projectRoleId, projectTeamId));
            if (!CollectionUtils.isEmpty(memberRoles)) {
                String nameStr = memberRoles.stream().map(obj -> obj.getString("person.name")).collect(Collectors.joining(","));
                model.setValue("teamchargeq", nameStr, newRows[i]);
            }

            long teamMemberId = teamMember.getLong("id");//项目团队成员id
            // Other roles for this member are joined by role name; a member with none leaves
            // projectroleotherq as created.
            List<DynamicObject> otherRoles = otherRoleMap.get(teamMemberId);
            if (!CollectionUtils.isEmpty(otherRoles)) {
                String otherRoleName = otherRoles.stream().map(obj -> obj.getString("projectrole.name")).collect(Collectors.joining(","));
                model.setValue("projectroleotherq", otherRoleName, newRows[i]);
            }
            setValueByModel(model, newRows[i], AdjustTypeEnum.MEMBER_QUIT);
        }
        model.endInit();
    }
}
