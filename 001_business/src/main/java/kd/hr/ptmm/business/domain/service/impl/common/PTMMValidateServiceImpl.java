/*
 * Enriches a batch of member-validation parameters and then runs one of the
 * PTMMBuisinessCheckUtils checks on them. Each public method runs the same lookups in a fixed
 * order: employment dates and quit status, pending quit bills from a cross-validation service,
 * team validity at the effective time, role validity at that time, and the person's existing team,
 * role and project memberships. The out-of-project variant skips the role lookup. Every helper
 * mutates the DTOs in place and returns the same list, so later steps and the final check read
 * fields written by earlier ones. Batch lookups send deduplicated ids and match each result back
 * to every parameter with nested loops.
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.domain.service.common.IPTMMValidateService;
import kd.hr.ptmm.business.domain.status.dto.ProjectTeamInfoDto;
import kd.hr.ptmm.business.domain.status.dto.ProjectTemaRoleInfoDto;
import kd.hr.ptmm.business.domain.status.dto.ValidateParamDto;
import kd.hr.ptmm.business.domain.status.dto.ValidateResDto;
import kd.hr.ptmm.business.domain.status.util.PTMMBuisinessCheckUtils;
import kd.hr.ptmm.business.domain.status.util.PersonChangeUtils;
import kd.hr.ptmm.common.enums.AdjustEntryEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no instance state; every helper is static and communicates only through the fields of the
 * ValidateParamDto objects it is given.
 */
public class PTMMValidateServiceImpl implements IPTMMValidateService {
    private static final Log LOGGER = LogFactory.getLog(PTMMValidateServiceImpl.class);
    /**
     * Entity name passed as the third argument of the batch employee lookup.
     */
    private static final String HRPI_EMPENTREL = "hrpi_empentrel";
    private static final String DATA = "data";
    private static final String ACTION_ID = "actionId";
    /**
     * Compared as text with actionId in cross-validation results and as a number with
     * labrelstatusprd_id in employee records.
     */
    private static final String QUIT_ACTION_ID = "1020";
    private static final String EFFECT_TIME = "effectTime";
    /**
     * Key holding the person id in each employee record map.
     */
    private static final String PERSON_ID = "person_id";

    /**
     * All enrichment must finish before the check, because the check reads only fields that these
     * steps fill in on the same DTO instances.
     */
    @Override
    public List<ValidateResDto> projectMembersValidate(List<ValidateParamDto> validateParams) {
        // 获取基本信息
        validateParams = getPersonInAndQuitTime(validateParams);
        validateParams = getCrossValidateQuitBills(validateParams);
        validateParams = getProjectTeamInfo(validateParams);
        validateParams = getProjectTeamRoleInfo(validateParams);
        validateParams = getProjectTeamMembersInfo(validateParams);

        // 校验
        return PTMMBuisinessCheckUtils.businessCheck(validateParams);
    }

    /**
     * Same enrichment as the general validation; only the final check differs, using the
     * add-specific rules.
     */
    @Override
    public List<ValidateResDto> addProjectMembersValidate(List<ValidateParamDto> validateParams) {
        // 获取基本信息
        validateParams = getPersonInAndQuitTime(validateParams);
        validateParams = getCrossValidateQuitBills(validateParams);
        validateParams = getProjectTeamInfo(validateParams);
        validateParams = getProjectTeamRoleInfo(validateParams);
        validateParams = getProjectTeamMembersInfo(validateParams);

        // 校验
        return PTMMBuisinessCheckUtils.addBusinessCheck(validateParams);
    }

    /**
     * Same enrichment pipeline, finished by the edit-specific check.
     */
    @Override
    public List<ValidateResDto> editProjectMemberRolesValidate(List<ValidateParamDto> validateParams) {
        // 获取基本信息
        validateParams = getPersonInAndQuitTime(validateParams);
        validateParams = getCrossValidateQuitBills(validateParams);
        validateParams = getProjectTeamInfo(validateParams);
        validateParams = getProjectTeamRoleInfo(validateParams);
        validateParams = getProjectTeamMembersInfo(validateParams);

        // 校验
        return PTMMBuisinessCheckUtils.editBusinessCheck(validateParams);
    }

    /**
     * Skips the role lookup, so role dates and role info DTOs stay as the caller left them when
     * the out-of-project check runs.
     */
    @Override
    public List<ValidateResDto> outPojectMembersValidate(List<ValidateParamDto> validateParams) {
        // 获取基本信息
        validateParams = getPersonInAndQuitTime(validateParams);
        validateParams = getCrossValidateQuitBills(validateParams);
        validateParams = getProjectTeamInfo(validateParams);
        validateParams = getProjectTeamMembersInfo(validateParams);

        // 校验
        return PTMMBuisinessCheckUtils.outBusinessCheck(validateParams);
    }

    /**
     * Makes one batch call for the distinct person ids, then applies every matching employee
     * record to each parameter. When several records share a person id, each overwrites the
     * previous one, so the last in the returned order wins. Because the loop is inside the try, an
     * exception part way through leaves earlier parameters filled and later ones untouched, and
     * the list is still returned.
     */
    private static List<ValidateParamDto> getPersonInAndQuitTime(List<ValidateParamDto> validateParams) {
        List<Long> personIds = getPersonIds(validateParams);
        try {
            List<Map<String, Object>>
                employeeInfos = PTMMServiceFactory.hrpiService.listBatchEmployeeByPerson(personIds, null,
                HRPI_EMPENTREL);
            for (ValidateParamDto param : validateParams) {
                for (Map<String, Object> employeeInfo : employeeInfos) {
                    // A missing person_id value throws on toString, which lands in the catch
                    // below.
                    Long employeeInfoPersonId = Long.parseLong(employeeInfo.get(PERSON_ID).toString());
                    if (param.getPersonId().equals(employeeInfoPersonId)) {
                        Date startDate = HRDateTimeUtils.parseDate(employeeInfo.get("startdate").toString());
                        Date quitDate = HRDateTimeUtils.parseDate(employeeInfo.get("enddate").toString());
                        // Compared as numbers, so a status of "01020" matches just as "1020" does;
                        // any other value marks the person as not quit.
                        if (Long.parseLong(employeeInfo.get("labrelstatusprd_id").toString())
                            == Long.parseLong(QUIT_ACTION_ID)) {
                            param.setQuitOrNot(true);
                        } else {
                            param.setQuitOrNot(false);
                        }
                        // Start and end dates are stored whether or not the person is marked as
                        // quit.
                        param.setInStartDate(startDate);
                        param.setQuitDate(quitDate);
                    }
                }
            }
        } catch (Exception exception) {
            // Failure is only logged; callers continue with whatever fields were set before the
            // exception.
            LOGGER.error("getPersonInAndQuitTime error: ", exception);
        }
        return validateParams;
    }

    /**
     * Calls the cross-validation service once per parameter rather than in batch. No try/catch
     * surrounds this, so an exception from the service or from parsing a result entry propagates
     * to the public method.
     */
    private static List<ValidateParamDto> getCrossValidateQuitBills(List<ValidateParamDto> validateParams) {
        for (ValidateParamDto param : validateParams) {
            // Reset first so the flag reflects only this call's result; it stays false for null or
            // empty results.
            param.setHaveQuitBill(false);
            Map<String, Object> crossParam = PersonChangeUtils.getCheckParam(param);
            Map<String, Object> crossResult = PTMMServiceFactory.hpfsService.getCrossValidateBills(crossParam);
            // 返回结果校验
            if (!PersonChangeUtils.checkPerChgCrossValidateResult(crossResult)) {
                // 失败只记录日志
                LOGGER.error("PTMM getCrossValidateQuitBills result is error , the personName is : [{}], the result is :[{}]",
                    param.getPersonName(), crossResult);
            }
            // 解析返回结果
            if (crossResult == null) {
                // Null result leaves haveQuitBill false and quitEffectTime unchanged.
                continue;
            }
            // The data entry is read as a list of maps; any other type fails the cast when
            // iterated.
            List<Map<String, Object>> crossList = (List<Map<String, Object>>) crossResult.get(DATA);
            if (Objects.isNull(crossList) || crossList.isEmpty()) {
                continue;
            }
            crossList.forEach(validateResult -> {
                // Exact text match, unlike the numeric comparison in the employee step, so "01020"
                // would not count here.
                if (validateResult.get(ACTION_ID).toString().equals(QUIT_ACTION_ID)) {
                    param.setHaveQuitBill(true);
                    // Each matching entry overwrites the effect time, so with several quit bills
                    // the last one in the list wins.
                    param.setQuitEffectTime(Long.parseLong(validateResult.get(EFFECT_TIME).toString()));
                    LOGGER.info("getCrossValidateQuitBills EFFECT_TIME is :[{}]",
                        validateResult.get(EFFECT_TIME).toString());
                }
            });
        }
        return validateParams;
    }

    /**
     * Queries team information once for the distinct (team, effect time) pairs. A result is
     * applied only when its checkTime text equals the parameter's effect time text, its group id
     * equals the team id, and its status is "1". A parameter with no enabled match keeps whatever
     * team info it already had. Any exception is logged and the list returned as is.
     */
    private static List<ValidateParamDto> getProjectTeamInfo(List<ValidateParamDto> validateParams) {
        List<Map<String, Object>> projectTeamParams = getprojectTeamParams(validateParams);
        try {
            List<Map<String, Object>>
                projectTeamResult = PTMMServiceFactory.haosService.getProjectTeamInfos(projectTeamParams);
            LOGGER.info("getProjectTeamInfo projectTeamResult is : [{}]", JSONObject.toJSONString(projectTeamResult));
            for (ValidateParamDto param : validateParams) {
                for (Map<String, Object> projectTeam : projectTeamResult) {
                    Long projectGroupId = Long.parseLong(projectTeam.get("projectGroupId").toString());
                    String checkTime = projectTeam.get("checkTime").toString();
                    String projectTeamEnableStatus = projectTeam.get("projectEnableStatus").toString();
                    // The match depends on checkTime coming back in exactly the text form produced
                    // by the effect time's toString.
                    if (checkTime.equals(param.getEffectTime().toString()) && projectGroupId.equals(
                        param.getTeamId()) && projectTeamEnableStatus.equals("1")) {
                        ProjectTeamInfoDto projectTeamInfo = new ProjectTeamInfoDto();
                        projectTeamInfo.setProjectGroupId(projectGroupId);
                        projectTeamInfo.setProjectEnableStatus(projectTeam.get("projectEnableStatus").toString());
                        projectTeamInfo.setStartDate(HRDateTimeUtils.parseDate(projectTeam.get("startDate").toString()));
                        projectTeamInfo.setEndDate(HRDateTimeUtils.parseDate(projectTeam.get("endDate").toString()));
                        projectTeamInfo.setMsgCode(Integer.parseInt(projectTeam.get("msgCode").toString()));
                        projectTeamInfo.setMsgInfo(projectTeam.get("msgInfo").toString());
                        // The DTO's check time comes from the parameter, not from the response
                        // text.
                        projectTeamInfo.setCheckTime(param.getEffectTime());

                        // Parsed again for the parameter's own date fields; a parse failure here
                        // ends the whole loop through the outer catch.
                        Date startDate = HRDateTimeUtils.parseDate(projectTeam.get("startDate").toString());
                        Date endDate = HRDateTimeUtils.parseDate(projectTeam.get("endDate").toString());
                        param.setTeamStartDate(startDate);
                        param.setTeamEndDate(endDate);
                        param.setProjectTeamInfo(projectTeamInfo);

                        String logInfo = String.format("PTMMValidateServiceImpl getProjectTeamInfo groupId is [%s]; teamStartTime is [%s];teamEndTime is[%s]",
                            projectGroupId.toString(),
                            PTMMBuisinessCheckUtils.getTimeStr(startDate),
                            PTMMBuisinessCheckUtils.getTimeStr(endDate));
                        LOGGER.info(logInfo);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("getProjectTeamInfo error: ", e);
        }
        return validateParams;
    }

    /**
     * Maps every work role id, including other roles, to a project role id, then queries role
     * information for those ids at each effect time. The main role is filled only for an enabled
     * entry, meaning status "1", whose id equals the mapped id; other roles are filled by
     * setProjectTeamOtherRoleInfo. Nothing here is caught, so a service or parse failure
     * propagates to the public method.
     */
    private static List<ValidateParamDto> getProjectTeamRoleInfo(List<ValidateParamDto> validateParams) {
        List<Long> workRoleIds = getWorkRoleIds(validateParams);
        Map<Long, Long>
            workRoleIdVPrjRoleId = PTMMServiceFactory.workRoleHrService.getPositionByWorkRoleIds(workRoleIds);

        List<Map<String, Object>> projectTeamRoleParams = getProjectTeamRoleParams(validateParams, workRoleIdVPrjRoleId);
        LOGGER.info("getProjectTeamRoleInfo projectTeamRoleParam is : [{}]",
            JSONObject.toJSONString(projectTeamRoleParams));
        List<Map<String, Object>>
            projectTeamRoleResult = PTMMServiceFactory.haosService.getProjectTeamRoleInfos(projectTeamRoleParams);
        LOGGER.info("getProjectTeamRoleInfo projectTeamRoleResult is : [{}]",
            JSONObject.toJSONString(projectTeamRoleResult));
        for (ValidateParamDto param : validateParams) {
            for (Map<String, Object> projectTeamRole : projectTeamRoleResult) {
                Long projectRoleId = Long.parseLong(projectTeamRole.get("projectRoleId").toString());
                String checkTime = projectTeamRole.get("checkTime").toString();
                String projectTeamRoleEnableStatus = projectTeamRole.get("projectRoleEnableStatus").toString();
                // An unmapped work role yields null from the map, and Long.equals(null) is false,
                // so such a role never matches.
                if (checkTime.equals(param.getEffectTime().toString()) && projectRoleId.equals(
                    workRoleIdVPrjRoleId.get(param.getRoleId())) && projectTeamRoleEnableStatus.equals("1")) {
                    ProjectTemaRoleInfoDto projectTemaRoleInfo = setProjectTemaRoleInfo(null, projectRoleId, projectTeamRole);

                    // Uses the fallback parser, so an empty or unparsable date becomes the current
                    // time instead of failing.
                    Date startDate = convertTimeDate(projectTeamRole.get("startDate").toString());
                    param.setRoleStartDate(startDate);
                    Date endDate = convertTimeDate(projectTeamRole.get("endDate").toString());
                    param.setRoleEndDate(endDate);

                    param.setProjectTemaRoleInfo(projectTemaRoleInfo);

                    String logInfo = String.format("PTMMValidateServiceImpl getProjectTeamRoleInfo roleId is [%s]; roleStartTime is [%s];roleEndTime is[%s]",
                        projectRoleId.toString(),
                        PTMMBuisinessCheckUtils.getTimeStr(startDate),
                        PTMMBuisinessCheckUtils.getTimeStr(endDate));
                    LOGGER.info(logInfo);

                }
                // Runs for every result entry, whether or not the main role matched it.
                setProjectTeamOtherRoleInfo(param, projectTeamRole, workRoleIdVPrjRoleId);
            }
        }
        return validateParams;
    }

    /**
     * Treats each existing other-role DTO's projectRoleId as a work role id key, maps it, and
     * fills the DTO in place when the mapped id and check time match this result. Unlike the main
     * role, the enable status is not checked. The other-role list must be non-null, since it is
     * iterated directly.
     */
    private static void setProjectTeamOtherRoleInfo(ValidateParamDto param, Map<String, Object> projectTeamRole,
                                                    Map<Long, Long> workRoleIdVPrjRoleId) {
        LOGGER.info("setProjectTeamOtherRoleInfo  workRoleIdVPrjRoleId is : [{}]",
            JSONObject.toJSONString(workRoleIdVPrjRoleId));
        String checkTime = projectTeamRole.get("checkTime").toString();
        Long projectRoleId = Long.parseLong(projectTeamRole.get("projectRoleId").toString());
        for (ProjectTemaRoleInfoDto otherRole : param.getProjectTemaOtherRoleInfo()) {
            LOGGER.info("setProjectTeamOtherRoleInfo projectRoleId is : [{}]  workRoleId is : [{}]", projectRoleId,
                otherRole.getProjectRoleId());
            if (checkTime.equals(param.getEffectTime().toString())
                && projectRoleId.equals(workRoleIdVPrjRoleId.get(otherRole.getProjectRoleId()))) {
                // Overwrites the DTO's projectRoleId with the mapped project role id.
                setProjectTemaRoleInfo(otherRole, projectRoleId, projectTeamRole);
            }
        }
    }

    /**
     * Returns the current time for null, empty or unparsable text; for example "" yields new
     * Date(). Callers call toString first, so a null map value throws before reaching this method.
     */
    private static Date convertTimeDate(String time) {
        Date convertDate = new Date();
        try {
            if (StringUtils.isNotEmpty(time)) {
                convertDate = HRDateTimeUtils.parseDate(time);
            }
        } catch (Exception e) {
            // unparsable time falls back to the current date
        }
        return convertDate;
    }


    /**
     * Fills the given DTO in place, or a new one when null is passed, and returns that same
     * instance. The check time is parsed from the response text, unlike the team DTO, which takes
     * it from the parameter. A non-numeric msgCode throws NumberFormatException.
     */
    private static ProjectTemaRoleInfoDto setProjectTemaRoleInfo(ProjectTemaRoleInfoDto projectTemaRoleInfo, Long projectRoleId,
                                                                 Map<String, Object> projectTeamRole) {
        if (projectTemaRoleInfo == null) {
            projectTemaRoleInfo = new ProjectTemaRoleInfoDto();
        }
        projectTemaRoleInfo.setProjectRoleId(projectRoleId);
        projectTemaRoleInfo.setProjectRoleEnableStatus(projectTeamRole.get("projectRoleEnableStatus").toString());
        projectTemaRoleInfo.setStartDate(convertTimeDate(projectTeamRole.get("startDate").toString()));
        projectTemaRoleInfo.setEndDate(convertTimeDate(projectTeamRole.get("endDate").toString()));
        projectTemaRoleInfo.setMsgCode(Integer.parseInt(projectTeamRole.get("msgCode").toString()));
        projectTemaRoleInfo.setMsgInfo(projectTeamRole.get("msgInfo").toString());
        projectTemaRoleInfo.setCheckTime(convertTimeDate(projectTeamRole.get("checkTime").toString()));
        // Always set to true, since a DTO is filled only when a matching role entry was found.
        projectTemaRoleInfo.setHaveRoleInCheckTime(true);
        return projectTemaRoleInfo;
    }

    /**
     * Runs four batch queries: team members and role members for the persons and teams, which
     * include before-teams of adjustments, role members for the persons in the listed projects,
     * and every role member of those projects. Each parameter then gets fresh filtered lists,
     * which replace any earlier ones. Rows are selected by person and team id, or by person and
     * project name.
     */
    private static List<ValidateParamDto> getProjectTeamMembersInfo(List<ValidateParamDto> validateParams) {
        List<Long> personIds = getPersonIds(validateParams);
        List<Long> teamIds = getTeamIds(validateParams);
        List<String> projectIdentifys = getProjectIdentifys(validateParams);
        DynamicObject[] projectGroupMemberDOs = PTMMServiceFactory.teamMemberService.getProjectGroupMembers(personIds, teamIds);
        DynamicObject[] projectRoleMemberDOs = PTMMServiceFactory.teamMemberService.getProjectRoleMembers(personIds, teamIds);
        DynamicObject[]
            projectRoleMemberPrjDOs = PTMMServiceFactory.teamMemberService.getProjectRoleMembersInPrj(personIds, projectIdentifys);
        DynamicObject[]
            allProjectRoleMembers = PTMMServiceFactory.teamMemberService.getAllProjectRoleMembers(projectIdentifys);

        for (ValidateParamDto param : validateParams) {
            List<DynamicObject> personTeams = new ArrayList<>();
            List<DynamicObject> personBeforeTeams = new ArrayList<>();
            List<DynamicObject> personTeamRoles = new ArrayList<>();
            List<DynamicObject> personBeforeTeamRoles = new ArrayList<>();
            List<DynamicObject> personProjectRoles = new ArrayList<>();
            for (DynamicObject projectGroupMemberDO : projectGroupMemberDOs) {
                if (param.getPersonId().equals(projectGroupMemberDO.getLong("person.id")) && param.getTeamId()
                    .equals(projectGroupMemberDO.getLong("projectteam.id"))) {
                    personTeams.add(projectGroupMemberDO);
                }
            }
            for (DynamicObject projectGroupMemberDO : projectGroupMemberDOs) {
                // With no before-team id this loop adds nothing, leaving an empty list rather than
                // null.
                if (param.getBeforeTeamId() != null
                    && param.getPersonId().equals(projectGroupMemberDO.getLong("person.id")) && param.getBeforeTeamId()
                    .equals(projectGroupMemberDO.getLong("projectteam.id"))) {
                    personBeforeTeams.add(projectGroupMemberDO);
                }
            }
            for (DynamicObject projectRoleMemberDO : projectRoleMemberDOs) {
                if (param.getPersonId().equals(projectRoleMemberDO.getLong("person.id")) && param.getTeamId()
                    .equals(projectRoleMemberDO.getLong("projectteam.id"))) {
                    personTeamRoles.add(projectRoleMemberDO);
                }
            }
            for (DynamicObject projectRoleMemberDO : projectRoleMemberDOs) {
                if (param.getBeforeTeamId() != null && param.getPersonId().equals(projectRoleMemberDO.getLong("person.id"))
                    && param.getBeforeTeamId().equals(projectRoleMemberDO.getLong("projectteam.id"))) {
                    personBeforeTeamRoles.add(projectRoleMemberDO);
                }
            }
            // The query was made by project identifier, but rows are selected here by project
            // name.
            for (DynamicObject projectRoleMemberPrjDO : projectRoleMemberPrjDOs) {
                if (param.getPersonId().equals(projectRoleMemberPrjDO.getLong("person.id"))
                    && param.getProjectName().equals(projectRoleMemberPrjDO.getString("projectname"))) {
                    personProjectRoles.add(projectRoleMemberPrjDO);
                }
            }
            param.setPersonTeamDOs(personTeams);
            param.setPersonBeforeTeamDOs(personBeforeTeams);
            param.setPersonTeamRoleDOs(personTeamRoles);
            param.setPersonBeforeTeamRoleDOs(personBeforeTeamRoles);
            param.setPersonProjectRoleDOs(personProjectRoles);
            // Computed against all role members of the project, not only this person's rows.
            boolean isOnlyPrjDutyper = checkPrjDutyper(param, allProjectRoleMembers);
            param.setOnlyPrjDutyper(isOnlyPrjDutyper);
        }
        return validateParams;
    }

    /**
     * Scans every role member of the parameter's project name. For the person's own row in the
     * team, a quit of a role, or an adjustment from a role, that is not a main person-in-charge
     * role returns false at once. Otherwise the result is true only when the person holds a main
     * person-in-charge role in the team, exactly one distinct team/person pair in the project
     * holds such a role, and more than one distinct team/person pair exists. For example, team A
     * person 1 in charge, team A person 2 and team B person 3 ordinary gives three pairs and one
     * in-charge pair, so person 1 in team A gets true.
     */
    private static boolean checkPrjDutyper(ValidateParamDto param, DynamicObject[] allProjectRoleMembers) {
        boolean res = false;
        List<Long> dutyperPersonIds = new ArrayList<>(0);
        List<Map<Long, Long>> prjTeamPersonIds = new ArrayList<>(0);
        List<Map<Long, Long>> dutyperTeamPersonList = new ArrayList<>(0);
        for (DynamicObject projectRoleMembers : allProjectRoleMembers) {
            if (param.getProjectName().equals(projectRoleMembers.getString("projectname"))) {
                boolean roleDu = projectRoleMembers.getBoolean("projectrole.mainpeoincharge");
                Long teamId = projectRoleMembers.getLong("projectteam.id");
                Long personId = projectRoleMembers.getLong("person.id");
                Long roleId = projectRoleMembers.getLong("projectrole.id");
                Map<Long, Long> teamPerson = new HashMap<>();
                // A single-entry map acts as a team/person pair; map equality lets contains
                // deduplicate pairs below.
                teamPerson.put(teamId, personId);

                //离项或调整的角色不是项目负责人角色时，不属于唯一负责人
                if ((param.getPersonId().equals(personId) && param.getTeamId().equals(teamId))) {
                    // Requires a non-null role id for quits and a non-null before-role id for
                    // adjustments, since equals is called on them.
                    if (param.getValidateType() == AdjustEntryEnum.ADJUST_QUIT && param.getRoleId().equals(roleId) && !roleDu) {
                        return false;
                    } else if (param.getValidateType() == AdjustEntryEnum.ADJUST_ADJ && param.getBeforeRoleId().equals(roleId) && !roleDu) {
                        return false;
                    }
                }
                if (roleDu && param.getTeamId().equals(teamId)) {
                    dutyperPersonIds.add(personId);
                }
                if (!prjTeamPersonIds.contains(teamPerson)) {
                    prjTeamPersonIds.add(teamPerson);
                }
                if (!dutyperTeamPersonList.contains(teamPerson) && roleDu) {
                    dutyperTeamPersonList.add(teamPerson);
                }
            }
        }
        //参数人员是项目唯一负责人,且为该团队唯一项目负责人，且项目组数量大于1
        if (dutyperPersonIds.contains(param.getPersonId()) && dutyperTeamPersonList.size() == 1 && prjTeamPersonIds.size() > 1) {
            res = true;
        }

        return res;
    }

    /**
     * Deduplicates by map equality on team id and effect time; three parameters where two share
     * both values yield two entries.
     */
    private static List<Map<String, Object>> getprojectTeamParams(List<ValidateParamDto> validateParams) {
        List<Map<String, Object>> projectTeamParams = new ArrayList<>(validateParams.size());
        for (ValidateParamDto validateParam : validateParams) {
            Map<String, Object> projectTeamParam = new HashMap<>();
            projectTeamParam.put("projectGroupId", validateParam.getTeamId());
            projectTeamParam.put("checkTime", validateParam.getEffectTime());
            if (!projectTeamParams.contains(projectTeamParam)) {
                projectTeamParams.add(projectTeamParam);
            }
        }
        return projectTeamParams;
    }

    /**
     * Adds one entry for the main role and one for each other role, keyed by mapped project role
     * id and effect time. An unmapped role still sends an entry with a null id, and two work roles
     * mapping to the same project role collapse into one entry.
     */
    private static List<Map<String, Object>> getProjectTeamRoleParams(List<ValidateParamDto> validateParams,
                                                                      Map<Long, Long> workRoleIdVPrjRoleId) {
        List<Map<String, Object>> projectTeamRoleParams = new ArrayList<>(validateParams.size());
        for (ValidateParamDto validateParam : validateParams) {
            Map<String, Object> projectTeamRoleParam = new HashMap<>();
            projectTeamRoleParam.put("projectRoleId", workRoleIdVPrjRoleId.get(validateParam.getRoleId()));
            projectTeamRoleParam.put("checkTime", validateParam.getEffectTime());
            if (!projectTeamRoleParams.contains(projectTeamRoleParam)) {
                projectTeamRoleParams.add(projectTeamRoleParam);
            }
            if (validateParam.getOtherRoleIds() != null) {
                for (Long otherRole : validateParam.getOtherRoleIds()) {
                    Map<String, Object> projectTeamOtherRoleParam = new HashMap<>();
                    projectTeamOtherRoleParam.put("projectRoleId", workRoleIdVPrjRoleId.get(otherRole));
                    projectTeamOtherRoleParam.put("checkTime", validateParam.getEffectTime());
                    if (!projectTeamRoleParams.contains(projectTeamOtherRoleParam)) {
                        projectTeamRoleParams.add(projectTeamOtherRoleParam);
                    }
                }
            }
        }
        return projectTeamRoleParams;
    }

    /**
     * Keeps first-seen order; contains makes this quadratic in the batch size.
     */
    private static List<Long> getPersonIds(List<ValidateParamDto> validateParams) {
        List<Long> personIds = new ArrayList<>(validateParams.size());
        for (ValidateParamDto param : validateParams) {
            if (!personIds.contains(param.getPersonId())) {
                personIds.add(param.getPersonId());
            }
        }
        return personIds;
    }

    /**
     * Adds the before-team only for adjustments; a null before-team id is added once, since
     * ArrayList.contains accepts null.
     */
    private static List<Long> getTeamIds(List<ValidateParamDto> validateParams) {
        List<Long> teamIds = new ArrayList<>(validateParams.size());
        for (ValidateParamDto param : validateParams) {
            if (!teamIds.contains(param.getTeamId())) {
                teamIds.add(param.getTeamId());
            }
            if (param.getValidateType() == AdjustEntryEnum.ADJUST_ADJ && !teamIds.contains(param.getBeforeTeamId())) {
                teamIds.add(param.getBeforeTeamId());
            }
        }
        return teamIds;
    }

    /**
     * Distinct project identifiers in first-seen order, used for both project-level member
     * queries.
     */
    private static List<String> getProjectIdentifys(List<ValidateParamDto> validateParams) {
        List<String> projectIdentifys = new ArrayList<>(validateParams.size());
        for (ValidateParamDto param : validateParams) {
            if (!projectIdentifys.contains(param.getProjectIdentify())) {
                projectIdentifys.add(param.getProjectIdentify());
            }
        }
        return projectIdentifys;
    }

    /**
     * Collects main and other work role ids without duplicates, so the mapping service is called
     * once for all of them.
     */
    private static List<Long> getWorkRoleIds(List<ValidateParamDto> validateParams) {
        List<Long> workRoleIds = new ArrayList<>(validateParams.size());
        for (ValidateParamDto validateParam : validateParams) {
            if (!workRoleIds.contains(validateParam.getRoleId())) {
                workRoleIds.add(validateParam.getRoleId());
            }
            if (validateParam.getOtherRoleIds() != null) {
                for (Long otherRole : validateParam.getOtherRoleIds()) {
                    if (!workRoleIds.contains(otherRole)) {
                        workRoleIds.add(otherRole);
                    }
                }
            }
        }
        return workRoleIds;
    }
}
