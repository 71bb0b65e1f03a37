/*
 * Flags duplicate rows in an import of project-team member changes, where each parsed row is one
 * ImportDataValidateBO. excelRowAndEntryRowCheck walks every row and picks the JSON block and bill
 * entry collection that match the row's adjust type code. It then asks two questions: does another
 * imported row of the same type carry the same key (checkExcelRowRepeat), and does an entry
 * already on the row's bill carry it (checkExcelAndEntryRowRepeat). Role adjustments get a second
 * check on the target team through checkExcelAfterTeam and checkExcelAndEntryAfterTeam. Each hit
 * appends an error ValidateMsg to that row's own message list, and the same list is returned. On
 * the bill side, role keys are compared after getWorkRoleNumByPrjRoleNum maps the imported project
 * role number to a work role number through the caller's map.
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.business.domain.impt.bo.ImportDataValidateBO;
import kd.hr.ptmm.business.domain.status.dto.ValidateMsg;
import kd.hr.ptmm.common.enums.AdjustTypeEnum;

/**
 * Holds only static methods and constants, so no state is kept between calls; everything a check
 * needs arrives through its parameters.
 */
public class PTMMImportValidateServiceImplEx {

    /**
     * Used only by the catch block in excelRowAndEntryRowCheck, which logs a row's exception
     * before turning it into a message.
     */
    private static final Log LOGGER = LogFactory.getLog(PTMMImportValidateServiceImplEx.class);
    /**
     * Dotted property paths read from entry sub-objects in the bill-side checks, to reach the
     * person, project team and role number behind one referenced object.
     */
    private static final String PERSON_NUMBER = "person.number";
    private static final String TEAM_NUMBER = "projectteam.number";
    private static final String ROLE_NUMBER = "projectrole.number";

    /**
     * Precondition: every row has import bill data whose JSON holds a "data" object, and a
     * non-null adjust type, since getCode is called on it. Rows whose code is not "1" to "5" match
     * no case and get no message. Each row is checked against the whole list, so the work grows
     * with the square of the row count.
     */
    public static List<ImportDataValidateBO> excelRowAndEntryRowCheck(
            List<ImportDataValidateBO> validateParams, Map<String, DynamicObject> proRoleVWorkRoles) {

        for (ImportDataValidateBO param : validateParams) {
            JSONObject data = param.getImportBillData().getData().getJSONObject("data");
            // This data index is passed on as checkIndex so the row-to-row checks skip the row
            // being checked and do not report it as a duplicate of itself.
            int checkIndex = param.getImportBillData().getDataIndex();
            AdjustTypeEnum impType = param.getAdjustType();
            try {
                switch (param.getAdjustType().getCode()) {
                    case "1":
                        // 成员新增
                        DynamicObjectCollection memberjoinentryDC = getBillEntryData(param, "memberjoinentry");
                        JSONObject join = PtmmMultiSheetUtils.getMemberJoinJson(data);
                        // With no project team there is no key to compare, so the row is skipped.
                        // The guard is also needed because both checks read projectteamadd from
                        // the row JSON without testing it for null.
                        if (join.getJSONObject("projectteamadd") == null) {
                            break;
                        }
                        // The two checks are joined by a short-circuit or, so the bill entries are
                        // read only when no other imported row matches, and one row gets at most
                        // one AddMember message. Example: rows 3 and 7 both add person P001 to
                        // team T01. Row 3 finds row 7 and row 7 finds row 3, so both rows get the
                        // error.
                        if ((checkExcelRowRepeat(impType, join, validateParams, checkIndex) ||
                                checkExcelAndEntryRowRepeat(impType, join, memberjoinentryDC, proRoleVWorkRoles))) {
                            // Each case fills the message the same way with its own code, index
                            // and localized text; the type "error" marks the row as failing.
                            ValidateMsg checkMsg = new ValidateMsg();
                            checkMsg.setMsgCode("AddMember");
                            checkMsg.setMsgType("error");
                            checkMsg.setMsgIndex(30L);
                            checkMsg.setMsgInfo(ResManager.loadKDString("成员新增已存在",
                                    "PTMMImportValidateExcelEntryRowRepeat_1", "hr-ptmm-business"));
                            param.getValidateMsgList().add(checkMsg);
                        }
                        break;
                    case "2":
                        // 项目任职新增
                        DynamicObjectCollection memberadjjentryDC = getBillEntryData(param, "memberadjjentry");
                        // The role join block is read straight from the data; a row without it
                        // throws on the next line, and the catch below records that as a codeError
                        // message.
                        JSONObject roleJoin = data.getJSONObject("ptmm_entryrolejoin");
                        // Both team and role must be present, because the role join key is person,
                        // team and role, and the checks read both nested objects without testing
                        // them.
                        if (roleJoin.getJSONObject("projectteamadja") == null
                                || roleJoin.getJSONObject("projectroleadja") == null) {
                            break;
                        }
                        if ((checkExcelRowRepeat(impType, roleJoin, validateParams, checkIndex) ||
                                checkExcelAndEntryRowRepeat(impType, roleJoin, memberadjjentryDC, proRoleVWorkRoles))) {
                            ValidateMsg checkMsg = new ValidateMsg();
                            checkMsg.setMsgCode("AddRole");
                            checkMsg.setMsgType("error");
                            checkMsg.setMsgIndex(31L);
                            checkMsg.setMsgInfo(ResManager.loadKDString("项目任职新增已存在",
                                    "PTMMImportValidateExcelEntryRowRepeat_2", "hr-ptmm-business"));
                            param.getValidateMsgList().add(checkMsg);
                        }
                        break;
                    case "3":
                        // 角色调整
                        DynamicObjectCollection memberadjaentryDC = getBillEntryData(param, "memberadjaentry");
                        JSONObject roleEdit = data.getJSONObject("ptmm_entryroleadjust");
                        // The first role adjustment check compares the team and role the member
                        // holds before the change.
                        if (roleEdit.getJSONObject("projectteamadj") == null || roleEdit.getJSONObject("projectroleadj") == null) {
                            break;
                        }
                        if (checkExcelRowRepeat(impType, roleEdit, validateParams, checkIndex) ||
                                checkExcelAndEntryRowRepeat(impType, roleEdit, memberadjaentryDC, proRoleVWorkRoles)) {
                            ValidateMsg checkMsg = new ValidateMsg();
                            checkMsg.setMsgCode("RoleEditBefor");
                            checkMsg.setMsgType("error");
                            checkMsg.setMsgIndex(32L);
                            checkMsg.setMsgInfo(ResManager.loadKDString("角色调整已存在",
                                    "PTMMImportValidateExcelEntryRowRepeat_3_1", "hr-ptmm-business"));
                            param.getValidateMsgList().add(checkMsg);
                        }

                        // This second check runs whether or not the first one fired, so one row
                        // can carry both RoleEditBefor and RoleEditAfter. It runs only when a
                        // target team is given, which the after-team methods rely on because they
                        // read projectteamadjnew without testing it.
                        if (roleEdit.getJSONObject("projectteamadjnew") != null && (checkExcelAfterTeam(roleEdit, validateParams, checkIndex) ||
                                checkExcelAndEntryAfterTeam(roleEdit, memberadjaentryDC))) {
                            ValidateMsg checkMsg = new ValidateMsg();
                            checkMsg.setMsgCode("RoleEditAfter");
                            checkMsg.setMsgType("error");
                            checkMsg.setMsgIndex(33L);
                            checkMsg.setMsgInfo(ResManager.loadKDString("成员调整至项目团队数据已存在",
                                    "PTMMImportValidateExcelEntryRowRepeat_3_2", "hr-ptmm-business"));
                            param.getValidateMsgList().add(checkMsg);
                        }
                        break;
                    case "4":
                        // 角色任职结束
                        DynamicObjectCollection memberadjqentryDC = getBillEntryData(param, "memberadjqentry");
                        JSONObject roleQuit = data.getJSONObject("ptmm_entryrolequit");
                        // Role quit rows need both the team and the role being ended, mirroring
                        // the role join guard.
                        if (roleQuit.getJSONObject("projectteamadjq") == null || roleQuit.getJSONObject("projectroleadjq") == null) {
                            break;
                        }
                        if ((checkExcelRowRepeat(impType, roleQuit, validateParams, checkIndex) ||
                                checkExcelAndEntryRowRepeat(impType, roleQuit, memberadjqentryDC, proRoleVWorkRoles))) {
                            ValidateMsg checkMsg = new ValidateMsg();
                            checkMsg.setMsgCode("RoleQuit");
                            checkMsg.setMsgType("error");
                            checkMsg.setMsgIndex(34L);
                            checkMsg.setMsgInfo(ResManager.loadKDString("角色任职结束已存在",
                                    "PTMMImportValidateExcelEntryRowRepeat_4", "hr-ptmm-business"));
                            param.getValidateMsgList().add(checkMsg);
                        }
                        break;
                    case "5":
                        // 成员退出
                        DynamicObjectCollection memberquitentryDC = getBillEntryData(param, "memberquitentry");
                        JSONObject memberQuit = data.getJSONObject("ptmm_entrymemberquit");
                        // Member quit rows need only the team, because their key is just person
                        // and team.
                        if (memberQuit.getJSONObject("projectteamq") == null) {
                            break;
                        }
                        if ((checkExcelRowRepeat(impType, memberQuit, validateParams, checkIndex) ||
                                checkExcelAndEntryRowRepeat(impType, memberQuit, memberquitentryDC, proRoleVWorkRoles))) {
                            ValidateMsg checkMsg = new ValidateMsg();
                            checkMsg.setMsgCode("MemberQuit");
                            checkMsg.setMsgType("error");
                            checkMsg.setMsgIndex(35L);
                            checkMsg.setMsgInfo(ResManager.loadKDString("成员退出已存在",
                                    "PTMMImportValidateExcelEntryRowRepeat_5", "hr-ptmm-business"));
                            param.getValidateMsgList().add(checkMsg);
                        }
                        break;
                }
            } catch (Exception e) {
                LOGGER.error("PTMMImportValidateServiceImplEx excelRowAndEntryRowCheck error: ", e);
                ValidateMsg checkMsg = new ValidateMsg();
                checkMsg.setMsgCode("codeError");
                checkMsg.setMsgInfo(e.toString());
                param.getValidateMsgList().add(checkMsg);
            }
        }
        // The same list instance comes back, now holding the messages appended to each row.
        return validateParams;
    }

    /**
     * @description 获取单据分录数据
     */
    private static DynamicObjectCollection getBillEntryData(ImportDataValidateBO param, String entryName) {
        // Reads the named entry collection from this row's own bill data model, so each row is
        // compared only with the entries of its own bill.
        return param.getDataModel().getDataEntity(true).getDynamicObjectCollection(entryName);
    }


    /**
     * @return boolean
     * @description Excel行与行之间的校验，excel是异构行
     */
    public static boolean checkExcelRowRepeat(AdjustTypeEnum checkType, JSONObject checkJsonData, List<ImportDataValidateBO> validateParams, int checkIndex) {

        // The flag starts false and is only ever set to true. The loop never breaks, so every row
        // is scanned and the result says only whether at least one other row matched.
        // Precondition: checkJsonData holds the nested team and role objects for checkType, as
        // excelRowAndEntryRowCheck guarantees before calling.
        boolean checkRes = false;

        for (ImportDataValidateBO param : validateParams) {
            AdjustTypeEnum impType = param.getAdjustType();
            JSONObject data = param.getImportBillData().getData().getJSONObject("data");
            int dataIndex = param.getImportBillData().getDataIndex();
            // Rows are compared only with rows of the same adjust type and a different data index.
            // Example: a role join and a role quit for the same person, team and role are never
            // reported against each other.
            if (impType == checkType && dataIndex != checkIndex) {
                if (checkType == AdjustTypeEnum.MEMBER_JOIN) {
                    // Uses the same helper as excelRowAndEntryRowCheck, so both sides of the
                    // comparison read the member join block the same way.
                    JSONObject join = PtmmMultiSheetUtils.getMemberJoinJson(data);
                    if (join != null && join.getJSONObject("projectteamadd") != null) {
                        String projectTeamNumber = join.getJSONObject("projectteamadd").getString("number");
                        String personNumber = join.getString("personnumber");
                        String checkProjectTeamNumber = checkJsonData.getJSONObject("projectteamadd").getString("number");
                        String checkPersonNumber = checkJsonData.getString("personnumber");
                        // A blank number on either side skips the pair, so rows with missing
                        // numbers are never reported as duplicates of each other.
                        if (HRStringUtils.isEmpty(checkProjectTeamNumber) || HRStringUtils.isEmpty(checkPersonNumber) ||
                                HRStringUtils.isEmpty(projectTeamNumber) || HRStringUtils.isEmpty(personNumber)) {
                            continue;
                        }
                        // The member join key is project team number plus person number.
                        if (checkPersonNumber.equals(personNumber) && checkProjectTeamNumber.equals(projectTeamNumber)) {
                            checkRes = true;
                        }
                    }
                }

                if (checkType == AdjustTypeEnum.ROLE_JOIN) {
                    JSONObject rolejoin = data.getJSONObject("ptmm_entryrolejoin");
                    // Unlike checkJsonData, the compared row's nested objects are tested here, so
                    // a row without them is skipped instead of throwing.
                    if (rolejoin != null && rolejoin.getJSONObject("projectteamadja") != null && rolejoin.getJSONObject("projectroleadja") != null) {
                        String projectTeamNumber = rolejoin.getJSONObject("projectteamadja").getString("number");
                        String personNumber = rolejoin.getString("numberadja");
                        String roleNumber = rolejoin.getJSONObject("projectroleadja").getString("number");
                        String checkProjectTeamNumber = checkJsonData.getJSONObject("projectteamadja").getString("number");
                        String checkPersonNumber = checkJsonData.getString("numberadja");
                        String checkRoleNumber = checkJsonData.getJSONObject("projectroleadja").getString("number");

                        if (HRStringUtils.isEmpty(projectTeamNumber) || HRStringUtils.isEmpty(personNumber) || HRStringUtils.isEmpty(roleNumber) ||
                                HRStringUtils.isEmpty(checkProjectTeamNumber) || HRStringUtils.isEmpty(checkPersonNumber) ||
                                HRStringUtils.isEmpty(checkRoleNumber)) {
                            continue;
                        }
                        // The role join key adds the role number. Example: P001 in team T01 with
                        // role R1 and P001 in T01 with role R2 do not match.
                        if (checkProjectTeamNumber.equals(projectTeamNumber) && checkPersonNumber.equals(personNumber) && checkRoleNumber.equals(roleNumber)) {
                            checkRes = true;
                        }
                    }
                }

                // Role adjustments are keyed on the person and the team and role before the
                // change; the target team is checked separately by checkExcelAfterTeam.
                if (checkType == AdjustTypeEnum.ROLE_ADJUST) {
                    JSONObject roleAdjust = data.getJSONObject("ptmm_entryroleadjust");
                    if (roleAdjust != null && roleAdjust.getJSONObject("projectteamadj") != null && roleAdjust.getJSONObject("projectroleadj") != null) {
                        String personNumber = roleAdjust.getString("numberadj");
                        String beforeProjectTeamNumber = roleAdjust.getJSONObject("projectteamadj").getString("number");
                        String beforeRoleNumber = roleAdjust.getJSONObject("projectroleadj").getString("number");
                        String checkPersonNumber = checkJsonData.getString("numberadj");
                        String checkProjectTeamNumber = checkJsonData.getJSONObject("projectteamadj").getString("number");
                        String checkRoleNumber = checkJsonData.getJSONObject("projectroleadj").getString("number");
                        if (HRStringUtils.isEmpty(personNumber) || HRStringUtils.isEmpty(beforeProjectTeamNumber) || HRStringUtils.isEmpty(beforeRoleNumber)
                                || HRStringUtils.isEmpty(checkPersonNumber) || HRStringUtils.isEmpty(checkProjectTeamNumber) || HRStringUtils.isEmpty(checkRoleNumber)) {
                            continue;
                        }
                        if (checkProjectTeamNumber.equals(beforeProjectTeamNumber) && checkPersonNumber.equals(personNumber) && checkRoleNumber.equals(beforeRoleNumber)) {
                            checkRes = true;
                        }
                    }
                }

                // Role quits use the same three-part key of person, team and role as role joins,
                // read from their own fields.
                if (checkType == AdjustTypeEnum.ROLE_QUIT) {
                    JSONObject roleQuit = data.getJSONObject("ptmm_entryrolequit");
                    if (roleQuit != null && roleQuit.getJSONObject("projectteamadjq") != null && roleQuit.getJSONObject("projectroleadjq") != null) {
                        String personNumber = roleQuit.getString("numberadjq");
                        String projectTeamNumber = roleQuit.getJSONObject("projectteamadjq").getString("number");
                        String roleNumber = roleQuit.getJSONObject("projectroleadjq").getString("number");
                        String checkPersonNumber = checkJsonData.getString("numberadjq");
                        String checkProjectTeamNumber = checkJsonData.getJSONObject("projectteamadjq").getString("number");
                        String checkRoleNumber = checkJsonData.getJSONObject("projectroleadjq").getString("number");
                        if (HRStringUtils.isEmpty(personNumber) || HRStringUtils.isEmpty(projectTeamNumber) || HRStringUtils.isEmpty(roleNumber)
                                || HRStringUtils.isEmpty(checkPersonNumber) || HRStringUtils.isEmpty(checkProjectTeamNumber) || HRStringUtils.isEmpty(checkRoleNumber)) {
                            continue;
                        }
                        if (checkProjectTeamNumber.equals(projectTeamNumber) && checkPersonNumber.equals(personNumber) && checkRoleNumber.equals(roleNumber)) {
                            checkRes = true;
                        }
                    }
                }

                // Member quits are keyed on person and team only, like member joins.
                if (checkType == AdjustTypeEnum.MEMBER_QUIT) {
                    JSONObject memberQuit = data.getJSONObject("ptmm_entrymemberquit");
                    if (memberQuit != null && memberQuit.getJSONObject("projectteamq") != null) {
                        String personNumber = memberQuit.getString("numberq");
                        String projectTeamNumber = memberQuit.getJSONObject("projectteamq").getString("number");
                        String checkPersonNumber = checkJsonData.getString("numberq");
                        String checkProjectTeamNumber = checkJsonData.getJSONObject("projectteamq").getString("number");
                        if (HRStringUtils.isEmpty(personNumber) || HRStringUtils.isEmpty(projectTeamNumber) ||
                                HRStringUtils.isEmpty(checkPersonNumber) || HRStringUtils.isEmpty(checkProjectTeamNumber)) {
                            continue;
                        }
                        if (checkProjectTeamNumber.equals(projectTeamNumber)
                                && checkPersonNumber.equals(personNumber)) {
                            checkRes = true;
                        }
                    }
                }
            }
        }
        return checkRes;
    }

    /**
     * @return boolean
     * @description 校验excel行与单据分录的行重复
     */
    public static boolean checkExcelAndEntryRowRepeat(AdjustTypeEnum checkType, JSONObject checkJsonData,
                                                      DynamicObjectCollection checkEntryDataDC, Map<String, DynamicObject> proRoleVWorkRoles) {

        // Scans the entries already on the bill and returns true if any one matches; an empty
        // collection yields false. The JSON-side numbers are read again on each pass, so
        // checkJsonData must hold the nested objects for checkType, as the caller ensures.
        boolean checkRes = false;

        for (DynamicObject checkDO : checkEntryDataDC) {
            if (checkType == AdjustTypeEnum.MEMBER_JOIN) {
                // Member join entries are compared on the team number of their projectteamadd
                // reference and their plain personnumber field.
                String checkProjectTeamNumber = checkJsonData.getJSONObject("projectteamadd").getString("number");
                String checkPersonNumber = checkJsonData.getString("personnumber");
                String personNumber = checkDO.getString("personnumber");
                DynamicObject projectTeamDO = checkDO.getDynamicObject("projectteamadd");
                // Entries without a team reference have no key and are skipped.
                if (projectTeamDO == null) {
                    continue;
                }
                String projectTeamNumber = projectTeamDO.getString("number");

                if (HRStringUtils.isEmpty(checkProjectTeamNumber) || HRStringUtils.isEmpty(checkPersonNumber) ||
                        HRStringUtils.isEmpty(personNumber) || HRStringUtils.isEmpty(projectTeamNumber)) {
                    continue;
                }
                if (checkProjectTeamNumber.equals(projectTeamNumber) && checkPersonNumber.equals(personNumber)) {
                    checkRes = true;
                }
            }

            if (checkType == AdjustTypeEnum.ROLE_JOIN) {
                DynamicObject projectTeamDO = checkDO.getDynamicObject("personbaseadja");
                DynamicObject personDO = checkDO.getDynamicObject("personbaseadja");
                DynamicObject workRoleDO = checkDO.getDynamicObject("projectroleadja");
                if (projectTeamDO == null || personDO == null || workRoleDO == null) {
                    continue;
                }
                String projectTeamNumber = projectTeamDO.getString(TEAM_NUMBER);
                String personNumber = personDO.getString(PERSON_NUMBER);
                String workRoleNumber = workRoleDO.getString("number");

                String checkProjectTeamNumber = checkJsonData.getJSONObject("projectteamadja").getString("number");
                String checkPersonNumber = checkJsonData.getString("numberadja");
                String checkPrjRoleNumber = checkJsonData.getJSONObject("projectroleadja").getString("number");
                // Entries hold work roles while the import names project roles, so the imported
                // role is mapped first. Example: project role PR01 maps to a work role object
                // numbered WR01, and WR01 is what gets compared with the entry's role number.
                String checkWorkRoleNumber = getWorkRoleNumByPrjRoleNum(checkPrjRoleNumber, proRoleVWorkRoles);

                // When the map has no work role for the project role, the lookup gives back its
                // empty default and the entry is skipped, so such a row never matches a bill
                // entry.
                if (HRStringUtils.isEmpty(projectTeamNumber) || HRStringUtils.isEmpty(personNumber) || HRStringUtils.isEmpty(workRoleNumber) ||
                        HRStringUtils.isEmpty(checkProjectTeamNumber) || HRStringUtils.isEmpty(checkPersonNumber) || HRStringUtils.isEmpty(checkPrjRoleNumber) || HRStringUtils.isEmpty(checkWorkRoleNumber)) {
                    continue;
                }
                if (checkProjectTeamNumber.equals(projectTeamNumber) && checkPersonNumber.equals(personNumber) && checkWorkRoleNumber.equals(workRoleNumber)) {
                    checkRes = true;
                }
            }

            if (checkType == AdjustTypeEnum.ROLE_ADJUST) {
                DynamicObject personDO = checkDO.getDynamicObject("personbaseadj");
                DynamicObject beforeProjectTeamDO = checkDO.getDynamicObject("personbaseadj");
                DynamicObject beforeWorkRoleDO = checkDO.getDynamicObject("personbaseadj");
                if (personDO == null || beforeProjectTeamDO == null || beforeWorkRoleDO == null) {
                    continue;
                }
                // Person, team and role numbers are read through the dotted paths on the
                // referenced object, not from direct fields of the entry.
                String personNumber = personDO.getString(PERSON_NUMBER);
                String beforeProjectTeamNumber = beforeProjectTeamDO.getString(TEAM_NUMBER);
                String beforeWorkRoleNumber = beforeWorkRoleDO.getString(ROLE_NUMBER);

                String checkPersonNumber = checkJsonData.getString("numberadj");
                String checkProjectTeamNumber = checkJsonData.getJSONObject("projectteamadj").getString("number");
                String checkPrjRoleNumber = checkJsonData.getJSONObject("projectroleadj").getString("number");
                String checkWorkRoleNumber = getWorkRoleNumByPrjRoleNum(checkPrjRoleNumber, proRoleVWorkRoles);

                if (HRStringUtils.isEmpty(personNumber) || HRStringUtils.isEmpty(beforeProjectTeamNumber) || HRStringUtils.isEmpty(beforeWorkRoleNumber)
                        || HRStringUtils.isEmpty(checkPersonNumber) || HRStringUtils.isEmpty(checkProjectTeamNumber) || HRStringUtils.isEmpty(checkPrjRoleNumber) || HRStringUtils.isEmpty(checkWorkRoleNumber)) {
                    continue;
                }

                // Matches on person, team before the change and mapped work role, the same key the
                // row-to-row check uses but with the role mapped.
                if (checkProjectTeamNumber.equals(beforeProjectTeamNumber) && checkPersonNumber.equals(personNumber) && checkWorkRoleNumber.equals(beforeWorkRoleNumber)) {
                    checkRes = true;
                }
            }

            if (checkType == AdjustTypeEnum.ROLE_QUIT) {
                DynamicObject personDO = checkDO.getDynamicObject("personbaseadjq");
                DynamicObject projectTeamDO = checkDO.getDynamicObject("personbaseadjq");
                DynamicObject workRoleDO = checkDO.getDynamicObject("personbaseadjq");
                if (personDO == null || projectTeamDO == null || workRoleDO == null) {
                    continue;
                }
                String personNumber = personDO.getString(PERSON_NUMBER);
                String projectTeamNumber = projectTeamDO.getString(TEAM_NUMBER);
                // Role quit entries are read the same way as role adjustment entries, then
                // compared on person, team and mapped work role.
                String workRoleNumber = workRoleDO.getString(ROLE_NUMBER);

                String checkPersonNumber = checkJsonData.getString("numberadjq");
                String checkProjectTeamNumber = checkJsonData.getJSONObject("projectteamadjq").getString("number");
                String checkPrjRoleNumber = checkJsonData.getJSONObject("projectroleadjq").getString("number");
                String checkWorkRoleNumber = getWorkRoleNumByPrjRoleNum(checkPrjRoleNumber, proRoleVWorkRoles);

                if (HRStringUtils.isEmpty(personNumber) || HRStringUtils.isEmpty(projectTeamNumber) || HRStringUtils.isEmpty(workRoleNumber)
                        || HRStringUtils.isEmpty(checkPersonNumber) || HRStringUtils.isEmpty(checkProjectTeamNumber) || HRStringUtils.isEmpty(checkPrjRoleNumber) || HRStringUtils.isEmpty(checkWorkRoleNumber)) {
                    continue;
                }
                if (checkProjectTeamNumber.equals(projectTeamNumber)
                        && checkPersonNumber.equals(personNumber)
                        && checkWorkRoleNumber.equals(workRoleNumber)) {
                    checkRes = true;
                }
            }

            // Member quit entries are compared on person and team only; no role lookup is needed.
            if (checkType == AdjustTypeEnum.MEMBER_QUIT) {
                DynamicObject personDO = checkDO.getDynamicObject("personbaseq");
                DynamicObject projectTeamDO = checkDO.getDynamicObject("personbaseq");
                if (personDO == null || projectTeamDO == null) {
                    continue;
                }
                String personNumber = personDO.getString(PERSON_NUMBER);
                String projectTeamNumber = projectTeamDO.getString(TEAM_NUMBER);
                String checkPersonNumber = checkJsonData.getString("numberq");
                String checkProjectTeamNumber = checkJsonData.getJSONObject("projectteamq").getString("number");
                if (HRStringUtils.isEmpty(personNumber) || HRStringUtils.isEmpty(projectTeamNumber) || HRStringUtils.isEmpty(checkPersonNumber) || HRStringUtils.isEmpty(checkProjectTeamNumber)) {
                    continue;
                }
                if (checkProjectTeamNumber.equals(projectTeamNumber)
                        && checkPersonNumber.equals(personNumber)) {
                    checkRes = true;
                }
            }
        }
        return checkRes;
    }

    /**
     * @description 通过项目角色获取工作角色
     */
    public static String getWorkRoleNumByPrjRoleNum(String prjRoleNum, Map<String, DynamicObject> proRoleVWorkRoles) {
        // Returns the empty default when the map has no object for the project role number. The
        // bill-side checks treat that as a missing key and skip the entry. The map must not be
        // null.
        String workRoleNum = "";
        DynamicObject workRoleDO = proRoleVWorkRoles.get(prjRoleNum);
        if (workRoleDO != null) {
            workRoleNum = workRoleDO.getString("number");
        }
        return workRoleNum;
    }

    /**
     * Looks for another role adjustment row that moves the same person into the same target team,
     * ignoring the team and role before the change. Example: two rows both move P001 to team T09
     * from different teams, so both get RoleEditAfter. Precondition: checkJsonData holds
     * projectteamadjnew.
     */
    public static boolean checkExcelAfterTeam(JSONObject checkJsonData, List<ImportDataValidateBO> validateParams, int checkIndex) {

        boolean checkRes = false;

        for (ImportDataValidateBO param : validateParams) {
            AdjustTypeEnum impType = param.getAdjustType();
            JSONObject data = param.getImportBillData().getData().getJSONObject("data");
            int dataIndex = param.getImportBillData().getDataIndex();
            if (impType == AdjustTypeEnum.ROLE_ADJUST && dataIndex != checkIndex) {
                JSONObject roleAdjust = data.getJSONObject("ptmm_entryroleadjust");
                // Other rows without a target team are skipped, so only moves with a named target
                // team are compared.
                if (roleAdjust != null && roleAdjust.getJSONObject("projectteamadjnew") != null) {
                    String personNumber = roleAdjust.getString("numberadj");
                    String afterProjectTeamNumber = roleAdjust.getJSONObject("projectteamadjnew").getString("number");

                    String checkPersonNumber = checkJsonData.getString("numberadj");
                    String checkAfterProjectTeamNumber = checkJsonData.getJSONObject("projectteamadjnew").getString("number");
                    // A blank person or target team number on either side skips the pair rather
                    // than counting as a match.
                    if (HRStringUtils.isEmpty(personNumber) || HRStringUtils.isEmpty(afterProjectTeamNumber) || HRStringUtils.isEmpty(checkPersonNumber) || HRStringUtils.isEmpty(checkAfterProjectTeamNumber)) {
                        continue;
                    }

                    if (checkPersonNumber.equals(personNumber) && checkAfterProjectTeamNumber.equals(afterProjectTeamNumber)) {
                        checkRes = true;
                    }
                }
            }
        }
        return checkRes;
    }

    /**
     * Bill-side counterpart of checkExcelAfterTeam: true if any role adjustment entry already
     * moves the same person into the same target team; an empty collection yields false.
     */
    public static boolean checkExcelAndEntryAfterTeam(JSONObject checkJsonData, DynamicObjectCollection checkEntryDataDC) {

        boolean checkRes = false;

        for (DynamicObject checkDO : checkEntryDataDC) {
            DynamicObject personDO = checkDO.getDynamicObject("personbaseadj");
            DynamicObject afterProjectTeamDO = checkDO.getDynamicObject("projectteamadjnew");
            // An entry needs both a person reference and a target team to be compared.
            if (personDO == null || afterProjectTeamDO == null) {
                continue;
            }
            // The person number comes through the dotted person path, while the target team number
            // is a direct field of its reference.
            String personNumber = personDO.getString(PERSON_NUMBER);
            String afterProjectTeamNumber = afterProjectTeamDO.getString("number");

            String checkPersonNumber = checkJsonData.getString("numberadj");
            String checkAfterProjectTeamNumber = checkJsonData.getJSONObject("projectteamadjnew").getString("number");
            // Blank numbers on either side skip the entry, so missing data never counts as a
            // duplicate.
            if (HRStringUtils.isEmpty(personNumber) || HRStringUtils.isEmpty(afterProjectTeamNumber) || HRStringUtils.isEmpty(checkPersonNumber) || HRStringUtils.isEmpty(checkAfterProjectTeamNumber)) {
                continue;
            }

            if (checkPersonNumber.equals(personNumber) && checkAfterProjectTeamNumber.equals(afterProjectTeamNumber)) {
                checkRes = true;
            }
        }
        return checkRes;
    }
}
