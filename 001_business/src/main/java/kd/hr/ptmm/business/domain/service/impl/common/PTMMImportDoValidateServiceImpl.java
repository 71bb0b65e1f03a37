/*
 * Validates one imported row for each kind of project-team member change (add, exit, role join,
 * role adjust, role quit) against lookup maps the caller has already loaded. Each public method
 * builds KdPredicate lambdas through the private factory methods. Each lambda closes over the row
 * JSON, its team sub-object and one shared checkMsgs list, and on failure appends a ValidateMsg
 * carrying a code, an index and localized text. The predicates are combined with and and link and
 * evaluated once by test on the row, and then the collected list is handed to the
 * ImportDataValidateBO through setValidateMsgList. Message codes carry the operation as a prefix,
 * so one factory serves several row layouts through the field keys passed in.
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.model.AuthorizedOrgTeamResult;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.business.domain.impt.bo.ImportDataValidateBO;
import kd.hr.ptmm.business.domain.service.common.IPTMMImportDoValidateService;
import kd.hr.ptmm.business.domain.status.dto.ValidateMsg;
import kd.hr.ptmm.common.KdPredicate;

/**
 * All state is per call: each check method creates its own message list, so the class holds no
 * fields between rows.
 */
public class PTMMImportDoValidateServiceImpl implements IPTMMImportDoValidateService {
    /**
     * Checks an "add" row: person, team (existence, permission, project scope), main role, other
     * roles, duplicate roles and adjustment reason, with message codes prefixed add_.
     */
    @Override
    public void addCheck(AuthorizedOrgTeamResult permResult, Map<String, Long> teamNum2Ids,
                  Map<String, String> teamNum2Pros, Map<String, DynamicObject> personMapByNumber, Map<String, DynamicObject> projectRoleMapByNumber, Map<String, DynamicObject> adjustReasonMapByNumber, ImportDataValidateBO param, JSONObject join) {
        // Every predicate built below captures this same list by reference, so failures from all
        // of them accumulate here during the single test call.
        List<ValidateMsg> checkMsgs = new ArrayList<>();

        // 人员校验
        KdPredicate<JSONObject> perExistPredicate = getPerExistPredicate(personMapByNumber, join, checkMsgs, "personnumber", "personfield", "add_3");
        // 项目团队存在性校验
        JSONObject team = join.getJSONObject("projectteamadd");
        // The team argument is the projectteamadd sub-object read once above and may be null;
        // getTeamExistPredicate returns false for null without adding a message.
        KdPredicate<JSONObject> teamExistPredicate = getTeamExistPredicate(teamNum2Ids, team, checkMsgs, "add_4", 4L, ResManager.loadKDString("项目团队不存在", "PTMMImportValidateServiceImpl_0", "hr-ptmm-business"));
        // 项目团队权限检查
        KdPredicate<JSONObject> teamPermitPredicate = getTeamPermitPredicate(permResult, teamNum2Ids, checkMsgs, team, "add_5", 5L, ResManager.loadKDString("您无权限为项目团队维护成员", "PTMMImportValidateServiceImpl_1", "hr-ptmm-business"));
        // 项目团队范围检查
        KdPredicate<JSONObject> teamProPredicate = getTeamProPredicate(teamNum2Pros, param, checkMsgs, team, "add_6", 6L, ResManager.loadKDString("项目团队不是单据所属项目范围下团队", "PTMMImportValidateServiceImpl_3", "hr-ptmm-business"));
        // 角色存在性检查
        KdPredicate<JSONObject> roleExistPredicate = getRoleExistPredicate(teamNum2Ids, projectRoleMapByNumber, join, checkMsgs, team, "projectrole", "add_8", 8L, ResManager.loadKDString("项目角色不存在", "PTMMImportValidateServiceImpl_4", "hr-ptmm-business"));
        // 其他角色存在性检查
        KdPredicate<JSONObject> otherRoleExistPredicate = getOtherRoleExistPredicate(teamNum2Ids, projectRoleMapByNumber, join, checkMsgs, team);
        // 其他角色与项目角色重复检查
        KdPredicate<JSONObject> otherRoleRepeatPredicate = getOtherRoleRepeatPredicate(join, checkMsgs);
        // 其他角色自身重复检查
        KdPredicate<JSONObject> otherRoleRepeatLinePredicate = getOtherRoleRepeatLinePredicate(join, checkMsgs);
        // 调整原因存在性检查
        KdPredicate<JSONObject> reasonExistPredicate = getReasonExistPredicate(adjustReasonMapByNumber, join, checkMsgs, "adjustreason", "1010", "add_13", 13L);
        // 调整原因启用检查
        KdPredicate<JSONObject> reasonEnablePredicate = getReasonEnablePredicate(adjustReasonMapByNumber, join, checkMsgs, "adjustreason", "add_14", 14L);

        // The team-dependent checks are joined with and, because permission, scope and role checks
        // all read teamNum2Ids or teamNum2Pros by the same team number.
        KdPredicate<JSONObject> teamRoleLink = teamExistPredicate.and(teamPermitPredicate).and(teamProPredicate).and(roleExistPredicate)
                .and(otherRoleExistPredicate);
        // The enable check reads adjustReasonMapByNumber.get(reasonNum) directly, so it is paired
        // with the existence check, which looks the number up first.
        KdPredicate<JSONObject> reasonLink = reasonExistPredicate.and(reasonEnablePredicate);

        // The argument passed to test is the row itself, but every lambda reads its captured
        // lineData/team rather than the argument, so the value given here only triggers
        // evaluation.
        perExistPredicate.link(teamRoleLink).link(otherRoleRepeatPredicate).link(otherRoleRepeatLinePredicate).link(reasonLink) .test(join);

        // Only after test has run does the list hold this row's failures; storing it earlier would
        // still share the same list object, but setting it last keeps the order explicit.
        param.setValidateMsgList(checkMsgs);
    }

    /**
     * Checks an "exit" row: the person must exist and must be found among the members of the named
     * team; codes are prefixed exit_ and the reason group passed is "1030".
     */
    @Override
    public void exitCheck(AuthorizedOrgTeamResult permResult, Map<String, Long> teamNum2Ids,
                          Map<String, String> teamNum2Pros, Map<String, DynamicObject> personMapByNumber, Map<String, DynamicObject> projectRoleMapByNumber, Map<String, DynamicObject> adjustReasonMapByNumber, ImportDataValidateBO param, JSONObject exit, Map<String, List<DynamicObject>> teamMemMapByTeamNum) {
        // Fresh list per row, shared by all exit predicates below.
        List<ValidateMsg> checkMsgs = new ArrayList<>();

        // 人员校验
        KdPredicate<JSONObject> perExistPredicate = getPerExistPredicate(personMapByNumber, exit, checkMsgs, "numberq", "nameq", "exit_3");
        // 项目团队存在性校验
        JSONObject team = exit.getJSONObject("projectteamq");
        // Uses the projectteamq sub-object; the person keys for this layout are numberq and nameq.
        KdPredicate<JSONObject> teamExistPredicate = getTeamExistPredicate(teamNum2Ids, team, checkMsgs, "exit_4", 4L, ResManager.loadKDString("项目团队不存在", "PTMMImportValidateServiceImpl_0", "hr-ptmm-business"));
        // 团队权限检查
        KdPredicate<JSONObject> teamPermitPredicate = getTeamPermitPredicate(permResult, teamNum2Ids, checkMsgs, team, "exit_5", 5L, ResManager.loadKDString("您无权限为项目团队维护成员", "PTMMImportValidateServiceImpl_1", "hr-ptmm-business"));
        // 团队范围检查
        KdPredicate<JSONObject> teamProPredicate = getTeamProPredicate(teamNum2Pros, param, checkMsgs, team, "exit_6", 6L, ResManager.loadKDString("项目团队不是单据所属项目范围下团队", "PTMMImportValidateServiceImpl_3", "hr-ptmm-business"));
        // 团队成员关系检查
        KdPredicate<JSONObject> teamMemPredicate = getTeamMemPredicate(exit, teamMemMapByTeamNum, checkMsgs, team, "numberq", "nameq", "exit_7");
        // 调整原因存在性检查
        KdPredicate<JSONObject> reasonExistPredicate = getReasonExistPredicate(adjustReasonMapByNumber, exit, checkMsgs, "adjustreasonq", "1030", "exit_13", 13L);
        // 调整原因启用检查
        KdPredicate<JSONObject> reasonEnablePredicate = getReasonEnablePredicate(adjustReasonMapByNumber, exit, checkMsgs, "adjustreasonq", "exit_14", 14L);

        // Membership is checked against teamMemMapByTeamNum, which is keyed by team number, so it
        // sits in the same and-chain as the team lookups.
        KdPredicate<JSONObject> teamMemLink = teamExistPredicate.and(teamPermitPredicate).and(teamProPredicate).and(teamMemPredicate);
        KdPredicate<JSONObject> reasonLink = reasonExistPredicate.and(reasonEnablePredicate);
        // No role checks are built for exit rows; only person, team/membership and reason are
        // evaluated.
        perExistPredicate.link(teamMemLink).link(reasonLink).test(exit);

        // Publishes this row's accumulated messages to the BO.
        param.setValidateMsgList(checkMsgs);
    }

    /**
     * Checks a "role join" row: the person must already be a team member and the new role must
     * belong to the team's admin org; codes are prefixed roleJoin_ and the reason group is "1020".
     */
    @Override
    public void roleJoinCheck(AuthorizedOrgTeamResult permResult, Map<String, Long> teamNum2Ids,
                              Map<String, String> teamNum2Pros, Map<String, DynamicObject> personMapByNumber, Map<String, DynamicObject> projectRoleMapByNumber, Map<String, DynamicObject> adjustReasonMapByNumber, ImportDataValidateBO param, JSONObject roleJoin, Map<String, List<DynamicObject>> teamMemMapByTeamNum) {
        List<ValidateMsg> checkMsgs = new ArrayList<>();

        // 人员校验
        KdPredicate<JSONObject> perExistPredicate = getPerExistPredicate(personMapByNumber, roleJoin, checkMsgs,
                "numberadja", "personbaseadja", "roleJoin_3");
        // 项目团队存在性校验
        JSONObject team = roleJoin.getJSONObject("projectteamadja");
        // Team comes from projectteamadja; person keys are numberadja and personbaseadja.
        KdPredicate<JSONObject> teamExistPredicate = getTeamExistPredicate(teamNum2Ids, team, checkMsgs, "roleJoin_4", 4L, ResManager.loadKDString("项目团队不存在", "PTMMImportValidateServiceImpl_0", "hr-ptmm-business"));
        // 项目团队权限检查
        KdPredicate<JSONObject> teamPermitPredicate = getTeamPermitPredicate(permResult, teamNum2Ids, checkMsgs, team, "roleJoin_5", 5L, ResManager.loadKDString("您无权限为项目团队维护成员", "PTMMImportValidateServiceImpl_1", "hr-ptmm-business"));
        // 项目团队范围检查
        KdPredicate<JSONObject> teamProPredicate = getTeamProPredicate(teamNum2Pros, param, checkMsgs, team, "roleJoin_6", 6L, ResManager.loadKDString("项目团队不是单据所属项目范围下团队", "PTMMImportValidateServiceImpl_3", "hr-ptmm-business"));
        // 团队成员存在性校验
        KdPredicate<JSONObject> teamMemPredicate = getTeamMemPredicate(roleJoin, teamMemMapByTeamNum, checkMsgs, team, "numberadja", "personbaseadja", "roleJoin_7");
        // 项目角色存在性检查
        KdPredicate<JSONObject> roleExistPredicate = getRoleExistPredicate(teamNum2Ids, projectRoleMapByNumber, roleJoin, checkMsgs, team, "projectroleadja", "roleJoin_8", 8L, ResManager.loadKDString("项目角色不存在", "PTMMImportValidateServiceImpl_4", "hr-ptmm-business"));
        // 调整原因存在性检查
        KdPredicate<JSONObject> reasonExistPredicate = getReasonExistPredicate(adjustReasonMapByNumber, roleJoin, checkMsgs, "adjustreasonadja", "1020", "roleJoin_13", 13L);
        // 调整原因启用检查
        KdPredicate<JSONObject> reasonEnablePredicate = getReasonEnablePredicate(adjustReasonMapByNumber, roleJoin, checkMsgs, "adjustreasonadja", "roleJoin_14", 14L);

        // Membership is checked before role existence here, unlike addCheck, which has no
        // membership check at all.
        KdPredicate<JSONObject> teamMemRoleLink = teamExistPredicate.and(teamPermitPredicate).and(teamProPredicate).and(teamMemPredicate).and(roleExistPredicate);
        KdPredicate<JSONObject> reasonLink = reasonExistPredicate.and(reasonEnablePredicate);
        // Evaluated once; the argument is not read by the lambdas.
        perExistPredicate.link(teamMemRoleLink).link(reasonLink).test(roleJoin);

        param.setValidateMsgList(checkMsgs);
    }

    /**
     * Checks a "role adjust" row, which names a team and role before the change and a team and
     * role after it; each side gets its own existence, permission and scope checks with distinct
     * message codes and indexes.
     */
    @Override
    public void roleAdjustCheck(AuthorizedOrgTeamResult permResult, Map<String, Long> teamNum2Ids,
                                Map<String, String> teamNum2Pros, Map<String, DynamicObject> personMapByNumber, Map<String, DynamicObject> projectRoleMapByNumber, Map<String, DynamicObject> adjustReasonMapByNumber, ImportDataValidateBO param, JSONObject roleAdjust, Map<String, List<DynamicObject>> teamRoleMapByTeamNum) {
        List<ValidateMsg> checkMsgs = new ArrayList<>();

        // 人员校验
        KdPredicate<JSONObject> perExistPredicate = getPerExistPredicate(personMapByNumber, roleAdjust, checkMsgs,
                "numberadj", "personbaseadj", "roleAdjust_3");

        // 调整前项目团队存在性校验
        JSONObject teamBefore = roleAdjust.getJSONObject("projectteamadj");
        // Before-side team comes from projectteamadj and uses indexes 4 to 6; the after side below
        // uses 13 to 16, so both sides can report without colliding.
        KdPredicate<JSONObject> teamExistPredicateBefore = getTeamExistPredicate(teamNum2Ids, teamBefore, checkMsgs, "roleAdjust_4", 4L, ResManager.loadKDString("调整前项目团队不存在", "PTMMImportValidateServiceImpl_13", "hr-ptmm-business"));
        // 调整前项目团队权限检查
        KdPredicate<JSONObject> teamPermitPredicateBefore = getTeamPermitPredicate(permResult, teamNum2Ids, checkMsgs, teamBefore, "roleAdjust_5", 5L, ResManager.loadKDString("您无权限为调整前项目团队维护成员", "PTMMImportValidateServiceImpl_17", "hr-ptmm-business"));
        // 调整前项目团队范围检查
        KdPredicate<JSONObject> teamProPredicateBefore = getTeamProPredicate(teamNum2Pros, param, checkMsgs, teamBefore, "roleAdjust_6", 6L, ResManager.loadKDString("调整前项目团队不是单据所属项目范围下团队", "PTMMImportValidateServiceImpl_19", "hr-ptmm-business"));
        // 调整前团队成员角色存在
        KdPredicate<JSONObject> teamMemRolePredicate = getTeamMemRolePredicate(projectRoleMapByNumber, roleAdjust, teamRoleMapByTeamNum, checkMsgs, teamBefore, "numberadj", "personbaseadj", "projectroleadj", "roleAdjust_9", ResManager.loadKDString("成员无该调整前项目角色服务中任职", "PTMMImportValidateServiceImpl_11", "hr-ptmm-business"));

        // 调整后项目团队存在性校验
        JSONObject teamAfter = roleAdjust.getJSONObject("projectteamadjnew");
        // After-side team comes from projectteamadjnew; if it is null, the existence check fails
        // without adding a message.
        KdPredicate<JSONObject> teamExistPredicateAfter = getTeamExistPredicate(teamNum2Ids, teamAfter, checkMsgs, "roleAdjust_13", 13L, ResManager.loadKDString("调整后项目团队不存在", "PTMMImportValidateServiceImpl_14", "hr-ptmm-business"));
        // 调整后项目团队权限检查
        KdPredicate<JSONObject> teamPermitPredicateAfter = getTeamPermitPredicate(permResult, teamNum2Ids, checkMsgs, teamAfter, "roleAdjust_14", 14L, ResManager.loadKDString("您无权限为调整后项目团队维护成员", "PTMMImportValidateServiceImpl_18", "hr-ptmm-business"));
        // 调整后项目团队范围检查
        KdPredicate<JSONObject> teamProPredicateAfter = getTeamProPredicate(teamNum2Pros, param, checkMsgs, teamAfter, "roleAdjust_15", 15L, ResManager.loadKDString("调整后项目团队不是单据所属项目范围下团队", "PTMMImportValidateServiceImpl_20", "hr-ptmm-business"));
        // 项目角色存在性检查
        KdPredicate<JSONObject> roleExistPredicateAfter = getRoleExistPredicate(teamNum2Ids, projectRoleMapByNumber, roleAdjust, checkMsgs, teamAfter, "projectroleadjnew", "roleAdjust_16", 16L, ResManager.loadKDString("调整后项目角色不存在", "PTMMImportValidateServiceImpl_16", "hr-ptmm-business"));

        // 调整原因存在性检查
        KdPredicate<JSONObject> reasonExistPredicate = getReasonExistPredicate(adjustReasonMapByNumber, roleAdjust, checkMsgs, "adjustreasonadj", "1020", "roleAdjust_18", 18L);
        // 调整原因启用检查
        KdPredicate<JSONObject> reasonEnablePredicate = getReasonEnablePredicate(adjustReasonMapByNumber, roleAdjust, checkMsgs, "adjustreasonadj", "roleAdjust_19", 19L);

        // The before side requires the person to currently hold the projectroleadj role in the
        // before team, looked up in teamRoleMapByTeamNum.
        KdPredicate<JSONObject> teamMemRoleLinkBefore = teamExistPredicateBefore.and(teamPermitPredicateBefore).and(teamProPredicateBefore).and(teamMemRolePredicate);
        KdPredicate<JSONObject> teamMemRoleLinkAfter = teamExistPredicateAfter.and(teamPermitPredicateAfter).and(teamProPredicateAfter).and(roleExistPredicateAfter);
        KdPredicate<JSONObject> reasonLink = reasonExistPredicate.and(reasonEnablePredicate);

        // Before and after chains are linked separately so that each side is its own group in the
        // evaluation, followed by the reason pair with indexes 18 and 19.
        perExistPredicate.link(teamMemRoleLinkBefore).link(teamMemRoleLinkAfter).link(reasonLink).test(roleAdjust);

        param.setValidateMsgList(checkMsgs);
    }

    /**
     * Checks a "role quit" row: the role must exist for the team's admin org and the person must
     * currently hold it in that team; codes are prefixed roleQuit_ and the reason group is "1020".
     */
    @Override
    public void roleQuitCheck(AuthorizedOrgTeamResult permResult, Map<String, Long> teamNum2Ids,
                              Map<String, String> teamNum2Pros, Map<String, DynamicObject> personMapByNumber, Map<String, DynamicObject> projectRoleMapByNumber, Map<String, DynamicObject> adjustReasonMapByNumber, ImportDataValidateBO param, JSONObject roleQuit, Map<String, List<DynamicObject>> teamRoleMapByTeamNum) {
        List<ValidateMsg> checkMsgs = new ArrayList<>();

        // 人员校验
        KdPredicate<JSONObject> perExistPredicate = getPerExistPredicate(personMapByNumber, roleQuit, checkMsgs,
                "numberadjq", "nameadjq", "roleQuit_3");
        // 项目团队存在性校验
        JSONObject team = roleQuit.getJSONObject("projectteamadjq");
        // Team comes from projectteamadjq; person keys are numberadjq and nameadjq.
        KdPredicate<JSONObject> teamExistPredicate = getTeamExistPredicate(teamNum2Ids, team, checkMsgs, "roleQuit_4", 4L, ResManager.loadKDString("项目团队不存在", "PTMMImportValidateServiceImpl_0", "hr-ptmm-business"));
        // 项目团队权限检查
        KdPredicate<JSONObject> teamPermitPredicate = getTeamPermitPredicate(permResult, teamNum2Ids, checkMsgs, team, "roleQuit_5", 5L, ResManager.loadKDString("您无权限为项目团队维护成员", "PTMMImportValidateServiceImpl_1", "hr-ptmm-business"));
        // 项目团队范围检查
        KdPredicate<JSONObject> teamProPredicate = getTeamProPredicate(teamNum2Pros, param, checkMsgs, team, "roleQuit_6", 6L, ResManager.loadKDString("项目团队不是单据所属项目范围下团队", "PTMMImportValidateServiceImpl_3", "hr-ptmm-business"));
        // 项目角色存在性检查
        KdPredicate<JSONObject> roleExistPredicate = getRoleExistPredicate(teamNum2Ids, projectRoleMapByNumber, roleQuit, checkMsgs, team, "projectroleadjq", "roleQuit_8", 8L, ResManager.loadKDString("项目角色不存在", "PTMMImportValidateServiceImpl_4", "hr-ptmm-business"));
        // 团队成员角色存在
        KdPredicate<JSONObject> teamMemRolePredicate = getTeamMemRolePredicate(projectRoleMapByNumber, roleQuit, teamRoleMapByTeamNum, checkMsgs, team, "numberadjq", "nameadjq", "projectroleadjq", "roleQuit_9", ResManager.loadKDString("成员无该项目角色服务中任职", "PTMMImportValidateServiceImpl_12", "hr-ptmm-business"));
        // 调整原因存在性检查
        KdPredicate<JSONObject> reasonExistPredicate = getReasonExistPredicate(adjustReasonMapByNumber, roleQuit, checkMsgs, "adjustreasonadjq", "1020", "roleQuit_13", 13L);
        // 调整原因启用检查
        KdPredicate<JSONObject> reasonEnablePredicate = getReasonEnablePredicate(adjustReasonMapByNumber, roleQuit, checkMsgs, "adjustreasonadjq", "roleQuit_14", 14L);

        // Both the role-existence check and the member-role check read projectroleadjq; the first
        // compares admin org to team id, the second looks for the person-role pairing in
        // teamRoleMapByTeamNum.
        KdPredicate<JSONObject> teamMemRoleLinkBefore = teamExistPredicate.and(teamPermitPredicate).and(teamProPredicate).and(roleExistPredicate).and(teamMemRolePredicate);
        KdPredicate<JSONObject> reasonLink = reasonExistPredicate.and(reasonEnablePredicate);
        perExistPredicate.link(teamMemRoleLinkBefore).link(reasonLink).test(roleQuit);

        param.setValidateMsgList(checkMsgs);
    }

    /**
     * Builds a check that the row's person, matched by both number and name, appears in the team's
     * member list; the message index is always 7 whatever the operation.
     */
    private KdPredicate<JSONObject> getTeamMemPredicate(JSONObject lineData,
                                                        Map<String, List<DynamicObject>> teamMemMapByTeamNum, List<ValidateMsg> checkMsgs, JSONObject team, String perNumKey,
                                                        String perNameKey, String msgCodeKey) {
        // The lambda reads team.getString("number") directly, so it relies on the team having
        // passed the existence check in its and-chain.
        return json -> {
            String teamNumber = team.getString("number");

            String perNum = lineData.getString(perNumKey);
            String perName = lineData.getString(perNameKey);
            // A team number missing from the map is treated like an empty member list and falls
            // through to the failure message.
            if (teamMemMapByTeamNum.containsKey(teamNumber)) {
                List<DynamicObject> teamMems = teamMemMapByTeamNum.get(teamNumber);
                for (DynamicObject teamMem : teamMems) {
                    DynamicObject per = teamMem.getDynamicObject("person");
                    // Both number and name must match the member's person; a row with the right
                    // number but a different name fails. Example: row ("P01","Li") against member
                    // person ("P01","Lee") gives no match.
                    if (HRStringUtils.equals(perNum, per.getString("number")) && HRStringUtils.equals(perName, per.getString("name"))) {
                        return true;
                    }
                }
            }
            // Reached when no member matched; one message is added per evaluation, not one per
            // member checked.
            ValidateMsg msg = new ValidateMsg();
            msg.setMsgCode(msgCodeKey);
            msg.setMsgIndex(7L);
            msg.setMsgInfo(ResManager.loadKDString("成员无当前团队服务中任职", "PTMMImportValidateServiceImpl_10", "hr-ptmm-business"));
            checkMsgs.add(msg);

            return false;
        };
    }

    /**
     * Builds a check that the comma-separated other-role numbers in projectroleother contain no
     * duplicates; its code add_11 and index 11 are fixed, so it is used only for add rows.
     */
    private KdPredicate<JSONObject> getOtherRoleRepeatLinePredicate(JSONObject lineData,
                                                                    List<ValidateMsg> checkMsgs) {
        KdPredicate<JSONObject> otherRoleRepeatLinePredicate = json -> {
            // A missing projectroleother object or an empty number string counts as "no other
            // roles" and passes.
            if (Objects.isNull(lineData.getJSONObject("projectroleother"))) {
                return true;
            }
            String otherRoleNums = lineData.getJSONObject("projectroleother").getString("number");
            if (HRStringUtils.isEmpty(otherRoleNums)) {
                return true;
            }
            // split(",") does not trim, so "R1, R1" yields "R1" and " R1", which are distinct and
            // pass; trailing empty pieces are dropped by split.
            String[] otherRoleNumArr = otherRoleNums.split(",");

            Set<String> otherRoleNumSet = Arrays.stream(otherRoleNumArr).collect(Collectors.toSet());

            // Duplicates are detected by size: "R1,R2,R1" gives 3 array entries but a set of 2, so
            // it fails.
            if (otherRoleNumSet.size() != otherRoleNumArr.length) {
                ValidateMsg msg = new ValidateMsg();
                msg.setMsgCode("add_11");
                msg.setMsgIndex(11L);
                msg.setMsgInfo(
                        ResManager.loadKDString("其他角色与本行其他角色重复", "PTMMImportValidateServiceImpl_7", "hr-ptmm-business"));
                checkMsgs.add(msg);
                return false;
            }
            return true;
        };
        return otherRoleRepeatLinePredicate;
    }

    /**
     * Builds a check that none of the other-role numbers equals the row's main projectrole number;
     * its code add_10 and index 10 are fixed.
     */
    private KdPredicate<JSONObject> getOtherRoleRepeatPredicate(JSONObject lineData,
                                                                List<ValidateMsg> checkMsgs) {
        KdPredicate<JSONObject> otherRoleRepeatPredicate = json -> {
            // Without a main projectrole object this returns false and adds no message; the
            // role-existence check handles that case.
            if (Objects.isNull(lineData.getJSONObject("projectrole"))) {
                return false;
            }
            String proRoleNumber = lineData.getJSONObject("projectrole").getString("number");

            // With no other roles there is nothing to compare, so the row passes.
            if (Objects.isNull(lineData.getJSONObject("projectroleother"))) {
                return true;
            }
            String otherRoleNums = lineData.getJSONObject("projectroleother").getString("number");

            if (HRStringUtils.isEmpty(otherRoleNums)) {
                return true;
            }
            String[] otherRoleNumArr = otherRoleNums.split(",");

            // Stops at the first other role equal to the main role, so at most one message is
            // added. Example: main "R1", others "R2,R1" fails on the second entry.
            for (int i = 0; i < otherRoleNumArr.length; i++) {
                if (HRStringUtils.equals(otherRoleNumArr[i], proRoleNumber)) {
                    ValidateMsg msg = new ValidateMsg();
                    msg.setMsgCode("add_10");
                    msg.setMsgIndex(10L);
                    msg.setMsgInfo(
                            ResManager.loadKDString("其他角色与本行项目角色重复", "PTMMImportValidateServiceImpl_6", "hr-ptmm-business"));
                    checkMsgs.add(msg);
                    return false;
                }
            }
            return true;
        };
        return otherRoleRepeatPredicate;
    }

    /**
     * Builds a check that every comma-separated other-role number exists in projectRoleMapByNumber
     * and belongs to the same admin org as the team; its code add_9 and index 9 are fixed.
     */
    private KdPredicate<JSONObject> getOtherRoleExistPredicate(Map<String, Long> teamNum2Ids,
                                                               Map<String, DynamicObject> projectRoleMapByNumber, JSONObject lineData, List<ValidateMsg> checkMsgs, JSONObject team) {
        // 其他角色存在性检查
        KdPredicate<JSONObject> otherRoleExistPredicate = json -> {
            boolean isSucc = true;

            // A null team returns false without a message, since the admin-org comparison below
            // needs the team's id.
            if (Objects.isNull(team)) {
                return false;
            }
            String teamNumber = team.getString("number");

            if (Objects.isNull(lineData.getJSONObject("projectroleother"))) {
                return true;
            }
            String otherRoleNums = lineData.getJSONObject("projectroleother").getString("number");

            if (HRStringUtils.isEmpty(otherRoleNums)) {
                return true;
            }
            String[] otherRoleNumArr = otherRoleNums.split(",");

            for (int i = 0; i < otherRoleNumArr.length; i++) {
                String otherRoleNum = otherRoleNumArr[i];
                // A role counts as missing if it is absent from the map or if its adminorg.id
                // string differs from the team's id as a string. Example: team "T01" mapped to
                // 1001L, role "R2" with adminorg.id "1001" passes, "1002" fails.
                boolean isOtherRoleMissing = !projectRoleMapByNumber.containsKey(otherRoleNum)
                        || (projectRoleMapByNumber.containsKey(otherRoleNum)
                        && !HRStringUtils.equals(
                        projectRoleMapByNumber.get(otherRoleNum).getString("adminorg.id"),
                        teamNum2Ids.get(teamNumber).toString()));
                if (isOtherRoleMissing) {
                    ValidateMsg msg = new ValidateMsg();
                    msg.setMsgCode("add_9");
                    msg.setMsgIndex(9L);
                    msg.setMsgInfo(ResManager.loadKDString("其他角色不存在", "PTMMImportValidateServiceImpl_5",
                            "hr-ptmm-business"));
                    checkMsgs.add(msg);
                    isSucc = false;
                    // Returns on the first missing role, so a row with several bad other roles
                    // still gets one add_9 message.
                    return isSucc;
                }
            }
            return isSucc;
        };
        return otherRoleExistPredicate;
    }

    /**
     * Builds a check that the role under projectRoleKey exists and belongs to the team's admin
     * org; code, index and text are supplied by the caller so the same check serves add,
     * role-join, role-adjust and role-quit rows.
     */
    private KdPredicate<JSONObject> getRoleExistPredicate(Map<String, Long> teamNum2Ids,
                                                          Map<String, DynamicObject> projectRoleMapByNumber, JSONObject lineData, List<ValidateMsg> checkMsgs, JSONObject team, String projectRoleKey, String msgCode, long msgIndex, String msgInfo) {
        KdPredicate<JSONObject> roleExistPredicate = json -> {
            String teamNumber = team.getString("number");

            // A missing role object fails without adding a message.
            if (Objects.isNull(lineData.getJSONObject(projectRoleKey))) {
                return false;
            }
            String proRoleNumber = lineData.getJSONObject(projectRoleKey).getString("number");

            // Same rule as for other roles: the role must be in projectRoleMapByNumber and its
            // adminorg.id must equal teamNum2Ids.get(teamNumber) as a string. Example: team id
            // 1001L becomes "1001", so a role with adminorg.id "1001" passes.
            boolean isRoleMissing = !projectRoleMapByNumber.containsKey(proRoleNumber)
                    || (projectRoleMapByNumber.containsKey(proRoleNumber)
                    && !HRStringUtils.equals(
                    projectRoleMapByNumber.get(proRoleNumber).getString("adminorg.id"),
                    teamNum2Ids.get(teamNumber).toString()));
            if (isRoleMissing) {
                ValidateMsg msg = new ValidateMsg();
                msg.setMsgCode(msgCode);
                msg.setMsgIndex(msgIndex);
                msg.setMsgInfo(msgInfo);
                checkMsgs.add(msg);
                return false;
            }
            return true;
        };
        return roleExistPredicate;
    }

    /**
     * Builds a check that the row's person (number and name) currently holds the named role in the
     * team, using teamRoleMapByTeamNum entries that carry both person and projectrole; the index
     * is always 9.
     */
    private KdPredicate<JSONObject> getTeamMemRolePredicate(Map<String, DynamicObject> projectRoleMapByNumber, JSONObject lineData, Map<String, List<DynamicObject>> teamRoleMapByTeamNum, List<ValidateMsg> checkMsgs, JSONObject team, String perNumKey, String perNameKey, String projectRoleKey, String msgCode, String msgInfo) {
        KdPredicate<JSONObject> teamMemRolePredicate = json -> {
            String teamNumber = team.getString("number");
            String perNum = lineData.getString(perNumKey);
            String perName = lineData.getString(perNameKey);
            // A missing role object yields a null number; the map lookup then finds no role and
            // the check fails with the caller's message.
            String roleNumBefore = Objects.isNull(lineData.getJSONObject(projectRoleKey)) ? null : lineData.getJSONObject(projectRoleKey).getString("number");
            DynamicObject workRole = projectRoleMapByNumber.get(roleNumBefore);
            // An unknown role number reports the same code and text as a missing assignment, so
            // the message does not tell the two cases apart.
            if (Objects.isNull(workRole)) {
                ValidateMsg msg = new ValidateMsg();
                msg.setMsgCode(msgCode);
                msg.setMsgIndex(9L);
                msg.setMsgInfo(msgInfo);
                checkMsgs.add(msg);
                return false;
            }
            // A team with no entry in the map falls through to the failure message below.
            if (teamRoleMapByTeamNum.containsKey(teamNumber)) {
                List<DynamicObject> teamRoles = teamRoleMapByTeamNum.get(teamNumber);
                for (DynamicObject teamRole : teamRoles) {
                    DynamicObject per = teamRole.getDynamicObject("person");
                    DynamicObject role = teamRole.getDynamicObject("projectrole");

                    // All three must match: person number, person name and role number, where the
                    // role number is taken from the looked-up role object, not straight from the
                    // row.
                    if (HRStringUtils.equals(perNum, per.getString("number")) && HRStringUtils.equals(perName, per.getString("name"))
                            && HRStringUtils.equals(workRole.getString("number"), role.getString("number"))) {
                        return true;
                    }
                }
            }
            // Reached when no team-role entry matched all three fields.
            ValidateMsg msg = new ValidateMsg();
            msg.setMsgCode(msgCode);
            msg.setMsgIndex(9L);
            msg.setMsgInfo(msgInfo);
            checkMsgs.add(msg);
            return false;
        };
        return teamMemRolePredicate;
    }

    /**
     * Builds the person check shared by all five operations: the row's number and name fields,
     * named by the caller's keys, must match a person in personMapByNumber; the index is always 3.
     */
    private KdPredicate<JSONObject> getPerExistPredicate(Map<String, DynamicObject> personMapByNumber, JSONObject lineData, List<ValidateMsg> checkMsgs, String personNumber, String personField, String msgCode) {
        // 人员校验
        KdPredicate<JSONObject> perExistPredicate = json -> {
            // 校验人员是否存在
            String perNum = lineData.getString(personNumber);
            String perName = lineData.getString(personField);
            // An empty number or name fails without adding a message.
            if (HRStringUtils.isEmpty(perNum) || HRStringUtils.isEmpty(perName)) {
                return false;
            }
            // A known number with a different name is treated as missing. Example: map "P01" to
            // name "Li", row ("P01","Lee") adds the "person does not exist" message.
            boolean isPerMissing = !personMapByNumber.containsKey(perNum)
                    || (personMapByNumber.containsKey(perNum)
                    && !HRStringUtils.equals(personMapByNumber.get(perNum).getString("name"), perName));
            if (isPerMissing) {
                ValidateMsg msg = new ValidateMsg();
                msg.setMsgCode(msgCode);
                msg.setMsgIndex(3L);
                msg.setMsgInfo(ResManager.loadKDString("人员不存在", "PTMMImportValidateServiceImpl_2", "hr-ptmm-business"));
                checkMsgs.add(msg);
                return false;
            }
            return true;
        };
        return perExistPredicate;
    }

    /**
     * Builds the check that the team sub-object is present and its number is a key of teamNum2Ids;
     * the later team checks look the number up in this map.
     */
    private KdPredicate<JSONObject> getTeamExistPredicate(Map<String, Long> teamNum2Ids, JSONObject team, List<ValidateMsg> checkMsgs, String msgCode, long msgIndex, String msgInfo) {
        KdPredicate<JSONObject> teamExistPredicate = json -> {
            // A null team sub-object means the row has no team column value; this fails silently
            // without a message.
            if (Objects.isNull(team)) {
                return false;
            }
            // The team number is looked up as read; a null number fails unless the map has a null
            // key.
            if (Objects.nonNull(team)) {
                String teamNumber = team.getString("number");
                // 校验项目团队是否存在
                if (!teamNum2Ids.containsKey(teamNumber)) {
                    ValidateMsg msg = new ValidateMsg();
                    msg.setMsgCode(msgCode);
                    msg.setMsgIndex(msgIndex);
                    msg.setMsgInfo(msgInfo);
                    checkMsgs.add(msg);
                    return false;
                }
            }
            return true;
        };
        return teamExistPredicate;
    }

    /**
     * Builds the maintenance-permission check: users with all-org permission always pass;
     * otherwise the team's id must be in the permitted set.
     */
    private KdPredicate<JSONObject> getTeamPermitPredicate(AuthorizedOrgTeamResult permResult, Map<String, Long> teamNum2Ids, List<ValidateMsg> checkMsgs, JSONObject team, String msgCode, long msgIndex, String msgInfo) {
        KdPredicate<JSONObject> teamPermitPredicate = json -> {
            // Only the first value of getHasPermOrgTeamMap(), in the map's iteration order, is
            // consulted; an empty map fails. Example: first value {1001, 1002} and team id 1001
            // passes, 1003 fails.
            String teamNumber = team.getString("number");
            // 没有全部组织权限时，检查是否有当前团队维护权限
            if (!permResult.isHasAllOrgPerm() && (!permResult.getHasPermOrgTeamMap().values().stream().findFirst().isPresent()
                    || !permResult.getHasPermOrgTeamMap().values().stream().findFirst().get().contains(teamNum2Ids.get(teamNumber)))) {
                ValidateMsg msg = new ValidateMsg();
                msg.setMsgCode(msgCode);
                msg.setMsgIndex(msgIndex);
                msg.setMsgInfo(msgInfo);
                checkMsgs.add(msg);
                return false;
            }
            return true;
        };
        return teamPermitPredicate;
    }

    /**
     * Builds the check that the team belongs to the project of the document being imported,
     * comparing teamNum2Pros's value with param.getProjectIdentify().
     */
    private KdPredicate<JSONObject> getTeamProPredicate(Map<String, String> teamNum2Pros, ImportDataValidateBO param, List<ValidateMsg> checkMsgs, JSONObject team, String msgCode, long msgIndex, String msgInfo) {
        KdPredicate<JSONObject> teamProPredicate = json -> {
            // A team number absent from teamNum2Pros gives null, which passes only if the project
            // identifier equals null under HRStringUtils.equals.
            String teamNumber = team.getString("number");
            // 校验项目团队是否是项目下团队
            if (!HRStringUtils.equals(teamNum2Pros.get(teamNumber), param.getProjectIdentify())) {
                ValidateMsg msg = new ValidateMsg();
                msg.setMsgCode(msgCode);
                msg.setMsgIndex(msgIndex);
                msg.setMsgInfo(msgInfo);
                checkMsgs.add(msg);
                return false;
            }
            return true;
        };
        return teamProPredicate;
    }
    /**
     * Builds the adjustment-reason existence check: a non-empty reason number must exist in
     * adjustReasonMapByNumber and have a group equal to the group code the caller passes for this
     * operation.
     */
    private KdPredicate<JSONObject> getReasonExistPredicate(Map<String, DynamicObject> adjustReasonMapByNumber,
                                                            JSONObject lineData, List<ValidateMsg> checkMsgs, String adjustReasonKey, String group, String msgCode, long msgIndex) {
        KdPredicate<JSONObject> reasonPredicate = json -> {
            // A missing reason object fails without adding a message.
            if (Objects.isNull(lineData.getJSONObject(adjustReasonKey))) {
                return false;
            }
            String reasonNum = lineData.getJSONObject(adjustReasonKey).getString("number");

            // An empty reason number passes. Otherwise it fails if unknown or if its group
            // differs; for example, a reason in group "1030" used on an add row, which passes
            // "1010", is rejected.
            if (HRStringUtils.isNotEmpty(reasonNum)
                    && (!adjustReasonMapByNumber.containsKey(reasonNum) || (adjustReasonMapByNumber.containsKey(reasonNum) && !HRStringUtils
                    .equals(adjustReasonMapByNumber.get(reasonNum).getString("group"), group)))) {
                ValidateMsg msg = new ValidateMsg();
                msg.setMsgCode(msgCode);
                msg.setMsgIndex(msgIndex);
                msg.setMsgInfo(
                        ResManager.loadKDString("调整原因不存在", "PTMMImportValidateServiceImpl_8", "hr-ptmm-business"));
                checkMsgs.add(msg);
                return false;
            }
            return true;
        };
        return reasonPredicate;
    }

    /**
     * Builds the check that a non-empty adjustment reason is enabled, meaning its enable field
     * equals "1"; any other value, including null, reports it as disabled.
     */
    private KdPredicate<JSONObject> getReasonEnablePredicate(Map<String, DynamicObject> adjustReasonMapByNumber,
                                                             JSONObject lineData, List<ValidateMsg> checkMsgs, String adjustReasonKey, String msgCode, long msgIndex) {
        KdPredicate<JSONObject> reasonEnablePredicate = json -> {

            // Reads the reason object and the map without null checks, so it is combined with the
            // existence check, which rejects a missing object or unknown number first.
            String reasonNum = lineData.getJSONObject(adjustReasonKey).getString("number");

            // An empty reason number skips the enable test and passes, matching the existence
            // check's treatment of empty numbers.
            if (HRStringUtils.isNotEmpty(reasonNum)
                    && !HRStringUtils.equals(adjustReasonMapByNumber.get(reasonNum).getString("enable"), "1")) {
                ValidateMsg msg = new ValidateMsg();
                msg.setMsgCode(msgCode);
                msg.setMsgIndex(msgIndex);
                msg.setMsgInfo(ResManager.loadKDString("调整原因已禁用", "PTMMImportValidateServiceImpl_9", "hr-ptmm-business"));
                checkMsgs.add(msg);
                return false;
            }
            return true;
        };
        return reasonEnablePredicate;
    }
}
