/*
 * Validates rows imported from a multi-sheet project team member spreadsheet.
 * projectMembersImportValidate first walks every row to gather team and person numbers. It then
 * runs batch lookups for current team versions, project identifiers, persons, coded adjust
 * reasons, existing members and roles, plus one permission query. executeValidateCheck hands these
 * lookup maps to PTMMImportDoValidateServiceImpl, choosing the check by each row's adjust type.
 * Cross-row and cross-sheet checks in PTMMImportValidateServiceImplEx run last. Problems,
 * including exceptions thrown by a per-row check, end up in the row's validate message list.
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgTeamResult;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.business.domain.impt.bo.ImportDataValidateBO;
import kd.hr.ptmm.business.domain.repository.TeamMemberRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.domain.service.common.IPTMMImportValidateService;
import kd.hr.ptmm.business.domain.status.dto.ValidateMsg;
import kd.hr.ptmm.common.enums.AdjustTypeEnum;

public class PTMMImportValidateServiceImpl  implements IPTMMImportValidateService {


    private final static Log LOGGER = LogFactory.getLog(PTMMImportValidateServiceImpl.class);

    /**
     * Holds the per-adjust-type row checks. It is created once per instance in the initializer
     * below, together with the two repository singletons.
     */
    private PTMMImportDoValidateServiceImpl importDoValidateService;



    private final TeamMemberRepository teamMemberRepository;
    private final TeamMemberRoleRepository teamMemberRoleRepository;
    {
        this.importDoValidateService = new PTMMImportDoValidateServiceImpl();
        this.teamMemberRepository = TeamMemberRepository.getInstance();
        this.teamMemberRoleRepository = TeamMemberRoleRepository.getInstance();
    }

    /**
     * Mutates and returns the same list it receives. Later steps rely on the maps built in the
     * earlier steps, so their order matters.
     */
    @Override
    public List<ImportDataValidateBO> projectMembersImportValidate(List<ImportDataValidateBO> validateParams,
                                                                   Map<String, DynamicObject> proRole2WorkRoles) {
        // 1. collect and query data for excel validate
        Set<String> teamNumberSets = Sets.newHashSetWithExpectedSize(16);
        // Member team numbers come only from role-join and member-quit rows, and role team numbers
        // only from role-adjust (the before team) and role-quit rows. This keeps the member and
        // role queries limited to teams those checks actually need.
        Set<String> memTeamNumberSets = Sets.newHashSetWithExpectedSize(16);
        Set<String> roleTeamNumberSets = Sets.newHashSetWithExpectedSize(16);
        Set<String> perNumSets = Sets.newHashSetWithExpectedSize(16);
        this.collectDataForExcel(validateParams, teamNumberSets, memTeamNumberSets, roleTeamNumberSets, perNumSets);

        // 2. 根据项目团队编码 获取项目团队
        QFilter isCurrentVersQFilte = new QFilter("iscurrentversion", "=", "1");
        // Only current versions are loaded, so a team number resolves to at most its live record.
        DynamicObjectCollection projectTeams = QueryServiceHelper.query("haos_projteambaseinfo", "id,number,projectname",
                new QFilter[]{isCurrentVersQFilte, new QFilter("number", "in", teamNumberSets)});
        Map<String, Long> teamNum2Ids = Maps.newHashMapWithExpectedSize(16);
        Map<String, String> teamNum2Pros = Maps.newHashMapWithExpectedSize(16);
        List<Long> teamIds = Lists.newArrayListWithExpectedSize(16);
        // Team ids are gathered first so project identifiers can be fetched in one batch call
        // before the number maps are built.
        projectTeams.stream().forEach(projectTeam -> teamIds.add(projectTeam.getLong("id")));
        Map<Long, String> projectIdentify =
                PTMMServiceFactory.projectTeamService.listProjectTeamProjectIdentify(teamIds);
        projectTeams.stream().forEach(projectTeam -> {
            teamNum2Ids.put(projectTeam.getString("number"), projectTeam.getLong("id"));
            // If the identify map has no entry for a team id, the stored project value is null.
            teamNum2Pros.put(projectTeam.getString("number"), projectIdentify.get(projectTeam.getLong("id")));
        });

        // Persons are looked up by the person numbers collected from all rows in one call.
        Map<String, DynamicObject> personMapByNumber = PTMMServiceFactory.hrpiService.personMapByNumber(perNumSets);

        // 查询有编码的调整原因
        QFilter qFilter = new QFilter("number", "is not null", null);
        HRBaseServiceHelper reasonHelper = new HRBaseServiceHelper("ptmm_adjustreason");
        // Only reasons with a non-null number are loaded, because imported rows refer to reasons
        // by number.
        DynamicObject[] reasonDynamicObjects = reasonHelper.queryOriginalArray("id,number,group,enable",
                new QFilter[]{qFilter});
        // If two reasons share a number, the merge function keeps the first one returned.
        Map<String, DynamicObject> adjustReasonMapByNumber =
                Arrays.stream(reasonDynamicObjects).collect(Collectors.toMap(obj -> obj.getString("number"),
                Function.identity(), (v1, v2)->v1));

        Set<Long> memTeamIds = Sets.newHashSetWithExpectedSize(16);
        // Team numbers with no current team record are skipped silently. Rows naming such teams
        // are left to the per-row checks to report.
        memTeamNumberSets.stream().forEach(teamNum -> {
            if (teamNum2Ids.containsKey(teamNum)) {
                memTeamIds.add(teamNum2Ids.get(teamNum));
            }
        });
        DynamicObject[] teamMemList = teamMemberRepository.listByTeamIds(memTeamIds);
        // Members are grouped by their team's number rather than its id, because rows carry team
        // numbers.
        Map<String, List<DynamicObject>> teamMemMapByTeamNum = Arrays.stream(teamMemList).collect(Collectors.groupingBy(
                obj -> obj.getString("projectteam.number")));

        Set<Long> roleTeamIds = Sets.newHashSetWithExpectedSize(16);
        roleTeamNumberSets.stream().forEach(teamNum -> {
            if (teamNum2Ids.containsKey(teamNum)) {
                roleTeamIds.add(teamNum2Ids.get(teamNum));
            }
        });
        // Loads existing member roles for the teams used by role-adjust and role-quit rows,
        // grouped by team number in the same way as members.
        DynamicObject[] memRoleList = teamMemberRoleRepository.listByTeamIds(roleTeamIds);
        Map<String, List<DynamicObject>> teamRoleMapByTeamNum = Arrays.stream(memRoleList).collect(
                Collectors.groupingBy(obj -> obj.getString("projectteam.number")));

        // 3. 权限校验：按操作人、应用、实体、权限项、F7字段获取有权限的组织团队
        Long userId = RequestContext.get().getCurrUserId();
        // The permission item and app identifiers are fixed values passed as-is to the HRCS
        // permission service, along with the bill entity and its projectteam F7 field.
        String permItemId = "47150e89000000ac";
        String appId = "217WYC/L9U7E";
        AuthorizedOrgTeamResult permResult =
                (AuthorizedOrgTeamResult) HRMServiceHelper.invokeHRMPService("hrcs",
                        "IHRCSBizDataPermissionService", "getAuthorizedOrgTeamsF7",
                        new Object[]{userId, appId, "ptmm_teammemberbill", permItemId, "projectteam"});

        // 4. 逐条校验
        executeValidateCheck(validateParams, proRole2WorkRoles, teamNum2Ids, teamNum2Pros, personMapByNumber,
                adjustReasonMapByNumber, teamMemMapByTeamNum, teamRoleMapByTeamNum, permResult);

        // 5. excel内部校验--所有sheet内部校验
        PTMMImportValidateServiceImplEx.excelRowAndEntryRowCheck(validateParams, proRole2WorkRoles);
        // By now each row's message list holds both its single-row results and the cross-row
        // results.
        return validateParams;
    }

    /**
     * 校验单行数据
     */
    private void executeValidateCheck(List<ImportDataValidateBO> validateParams,
                                      Map<String, DynamicObject> proRole2WorkRoles, Map<String, Long> teamNum2Ids,
                                      Map<String, String> teamNum2Pros, Map<String, DynamicObject> personMapByNumber,
                                      Map<String, DynamicObject> adjustReasonMapByNumber,
                                      Map<String, List<DynamicObject>> teamMemMapByTeamNum,
                                      Map<String, List<DynamicObject>> teamRoleMapByTeamNum,
                                      AuthorizedOrgTeamResult permResult) {
        // 单行校验
        for (ImportDataValidateBO param : validateParams) {
            // Each row's bill data is nested under a "data" key, and the adjust-type sections are
            // read from that object.
            JSONObject data = param.getImportBillData().getData().getJSONObject("data");
            // A fresh dispatch map is built for each row so every lambda captures that row's param
            // and data. The String argument passed to accept is ignored.
            Map<String, Consumer<String>> checkMap = new HashMap<>(8);
            // Member-join data is extracted through PtmmMultiSheetUtils rather than a fixed entry
            // key. No existing-member map is passed for this type.
            checkMap.put(AdjustTypeEnum.MEMBER_JOIN.getCode(), key -> {
                importDoValidateService.addCheck(permResult, teamNum2Ids, teamNum2Pros, personMapByNumber,
                        proRole2WorkRoles, adjustReasonMapByNumber, param,
                        PtmmMultiSheetUtils.getMemberJoinJson(data));
            });
            // Role join gets the existing members by team, so it can see whether the person is
            // already on the target team.
            checkMap.put(AdjustTypeEnum.ROLE_JOIN.getCode(), key -> {
                importDoValidateService.roleJoinCheck(permResult, teamNum2Ids, teamNum2Pros, personMapByNumber,
                        proRole2WorkRoles, adjustReasonMapByNumber, param, data.getJSONObject("ptmm_entryrolejoin"),
                        teamMemMapByTeamNum);
            });
            // Role adjust and role quit receive existing roles by team instead of members.
            checkMap.put(AdjustTypeEnum.ROLE_ADJUST.getCode(), key -> {
                importDoValidateService.roleAdjustCheck(permResult, teamNum2Ids, teamNum2Pros, personMapByNumber,
                        proRole2WorkRoles, adjustReasonMapByNumber, param, data.getJSONObject("ptmm_entryroleadjust"),
                        teamRoleMapByTeamNum);
            });
            checkMap.put(AdjustTypeEnum.ROLE_QUIT.getCode(), key -> {
                importDoValidateService.roleQuitCheck(permResult, teamNum2Ids, teamNum2Pros, personMapByNumber,
                        proRole2WorkRoles, adjustReasonMapByNumber, param, data.getJSONObject("ptmm_entryrolequit"),
                        teamRoleMapByTeamNum);
            });
            // Member quit is checked against existing members of the team being left.
            checkMap.put(AdjustTypeEnum.MEMBER_QUIT.getCode(), key -> {
                importDoValidateService.exitCheck(permResult, teamNum2Ids, teamNum2Pros, personMapByNumber,
                        proRole2WorkRoles, adjustReasonMapByNumber, param, data.getJSONObject("ptmm_entrymemberquit"),
                        teamMemMapByTeamNum);
            });

            try {
                // If the row's adjust type has no entry in the map, get returns null. The
                // resulting exception is caught below like any other.
                checkMap.get(param.getAdjustType().getCode()).accept("");
            } catch (Exception e) {
                LOGGER.error("PTMMImportValidateServiceImpl executeValidateCheck error: ", e);
                // A failing check does not stop the loop. It adds a codeError message holding the
                // exception text to that row, and validation continues with the next row.
                ValidateMsg checkMsg = new ValidateMsg();
                checkMsg.setMsgCode("codeError");
                checkMsg.setMsgInfo(e.toString());
                param.getValidateMsgList().add(checkMsg);
            }
        }
    }

    /**
     * 收集 excel 数据中的项目团队编码和人员编号
     */
    private void collectDataForExcel(List<ImportDataValidateBO> validateParams, Set<String> teamNumberSets,
                                     Set<String> memTeamNumberSets, Set<String> roleTeamNumberSets,
                                     Set<String> perNumSets) {
        for (ImportDataValidateBO param : validateParams) {
            // Reads the same nested data object used later in executeValidateCheck, so both passes
            // see identical fields.
            JSONObject data = param.getImportBillData().getData().getJSONObject("data");
            // Starts empty, so rows whose section lacks a team or person number add nothing to the
            // sets.
            String teamNumber  = "";
            String perNum = "";
            // Each adjust type stores its team and person under differently named fields in its
            // own sheet entry.
            switch (param.getAdjustType()) {
                case MEMBER_JOIN:
                    JSONObject join = PtmmMultiSheetUtils.getMemberJoinJson(data);
                    perNum = join.getString("personnumber");
                    if (Objects.nonNull(join.getJSONObject("projectteamadd"))) {
                        teamNumber = join.getJSONObject("projectteamadd").getString("number");
                    }
                    break;
                case ROLE_JOIN:
                    JSONObject roleJoin = data.getJSONObject("ptmm_entryrolejoin");
                    perNum = roleJoin.getString("numberadja");
                    if (Objects.nonNull(roleJoin.getJSONObject("projectteamadja"))) {
                        teamNumber = roleJoin.getJSONObject("projectteamadja").getString("number");
                        if (HRStringUtils.isNotEmpty(teamNumber)) {
                            memTeamNumberSets.add(teamNumber);
                        }
                    }
                    break;
                // Role adjust can name two teams. The before team feeds both the role lookup and
                // the team lookup, while the after team feeds only the team lookup. teamNumber
                // stays empty for this case, so nothing is added again after the switch.
                case ROLE_ADJUST:
                    JSONObject roleAdjust = data.getJSONObject("ptmm_entryroleadjust");
                    perNum = roleAdjust.getString("numberadj");
                    if (Objects.nonNull(roleAdjust.getJSONObject("projectteamadj"))) {
                        String teamNumberBefore = roleAdjust.getJSONObject("projectteamadj").getString("number");
                        if (HRStringUtils.isNotEmpty(teamNumberBefore)) {
                            roleTeamNumberSets.add(teamNumberBefore);
                            teamNumberSets.add(teamNumberBefore);
                        }
                    }
                    // The new team is queried so its id and project can be validated, but no
                    // existing roles are loaded for it.
                    if (Objects.nonNull(roleAdjust.getJSONObject("projectteamadjnew"))) {
                        String teamNumberAfter = roleAdjust.getJSONObject("projectteamadjnew").getString("number");
                        if (HRStringUtils.isNotEmpty(teamNumberAfter)) {
                            teamNumberSets.add(teamNumberAfter);
                        }
                    }
                    break;
                // Role quit needs existing roles of the team, so its number goes to the role set.
                case ROLE_QUIT:
                    JSONObject roleQuit = data.getJSONObject("ptmm_entryrolequit");
                    perNum = roleQuit.getString("numberadjq");
                    if (Objects.nonNull(roleQuit.getJSONObject("projectteamadjq"))) {
                        teamNumber = roleQuit.getJSONObject("projectteamadjq").getString("number");
                        if (HRStringUtils.isNotEmpty(teamNumber)) {
                            roleTeamNumberSets.add(teamNumber);
                        }
                    }
                    break;
                // Member quit needs the team's existing members, so its number goes to the member
                // set.
                case MEMBER_QUIT:
                    JSONObject exit = data.getJSONObject("ptmm_entrymemberquit");
                    perNum = exit.getString("numberq");
                    if (Objects.nonNull(exit.getJSONObject("projectteamq"))) {
                        teamNumber = exit.getJSONObject("projectteamq").getString("number");
                        if (HRStringUtils.isNotEmpty(teamNumber)) {
                            memTeamNumberSets.add(teamNumber);
                        }
                    }
                    break;
                default:
                    break;
            }
            // For every type except role adjust, the single team number also joins the set used
            // for the team query.
            if (HRStringUtils.isNotEmpty(teamNumber)) {
                teamNumberSets.add(teamNumber);
            }
            // Person numbers from all types share one set, so a person appearing in several rows
            // is looked up once.
            if (HRStringUtils.isNotEmpty(perNum)) {
                perNumSets.add(perNum);
            }
        }
    }


}
