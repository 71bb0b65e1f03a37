/*
 * Checks project team membership rows before a bill is saved and reports errors and warnings for
 * each row. Each public entry takes a batch of ValidateParamDto rows and runs the same chain of
 * private checks on every row: employment and resignation dates, team and role validity windows,
 * clashes with the other rows of the batch, and the person's stored team and role service records,
 * which the row carries as DynamicObject lists. A ValidateResDto is returned only for rows that
 * produced messages. Many boolean helpers write a bill number, date text or role names back onto
 * the row, and getCheckMsgByMsgCode reads them while formatting, so each message is built right
 * after the helper that feeds it.
 */
package kd.hr.ptmm.business.domain.status.util;

import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.business.domain.status.dto.ProjectTemaRoleInfoDto;
import kd.hr.ptmm.business.domain.status.dto.ValidateMsg;
import kd.hr.ptmm.business.domain.status.dto.ValidateParamDto;
import kd.hr.ptmm.business.domain.status.dto.ValidateResDto;
import kd.hr.ptmm.common.entity.TimePeriod;
import kd.hr.ptmm.common.enums.AdjustEntryEnum;
import kd.hr.ptmm.common.enums.AdjustTypeEnum;
import kd.hr.ptmm.common.enums.PTMMValidateTypeEnum;
import kd.hr.ptmm.common.util.ObjectUtils;
import kd.hr.ptmm.common.util.TimePeriodCalcUtils;

/**
 * Holds no instance state: every member is static, and whatever a check learns about a row is kept
 * on that row's ValidateParamDto.
 */
public class PTMMBuisinessCheckUtils {
    private static final Log LOGGER = LogFactory.getLog(PTMMBuisinessCheckUtils.class);
    /**
     * Severity values written to ValidateMsg.msgType. Each code in getCheckMsgByMsgCode picks one
     * of them, and warn is used only for Add_2, Add_4, Edit_4, Edit_6, Edit_26 and Out_3.
     */
    private static String MSGTYPE_ERROR = "error";
    private static String MSGTYPE_WARN = "warn";

    /**
     * Pattern that getTimeStr uses for every date placed in message text and log lines.
     */
    private static String FMT_DATE = "yyyy-MM-dd";

    /**
     * 保存转调检核
     */
    public static List<ValidateResDto> businessCheck(List<ValidateParamDto> validateParams) {
        // Transfer variant. The date and validity checks are appended as they come. The
        // batch-clash and stored-record results go through setCheckMsgs instead, so a code already
        // present for the person, or a second multiple-main-role code, is dropped rather than
        // repeated.
        List<ValidateResDto> addValidateRes = new ArrayList<ValidateResDto>();
        // Every row is checked against the whole list, itself included, which is why
        // billBusinessCheck compares validateIndex before it reports main-role clashes.
        for(ValidateParamDto param: validateParams) {
            ValidateResDto addCheckRes = newValidateResSetUtilsInfo(param);
            List<ValidateMsg> checkMsgs = new ArrayList<ValidateMsg>();
            // 1，人员任职日期检查
            List<ValidateMsg> inAndQuitTimeCheckMsg = personInAndQuitTimeCheck(param);
            checkMsgs.addAll(inAndQuitTimeCheckMsg);
            List<ValidateMsg> quitBillCheckMsg = personQuitBillCheck(param);
            checkMsgs.addAll(quitBillCheckMsg);
            List<ValidateMsg> projectTeamCheckMsg = projectTeamCheck(param);
            checkMsgs.addAll(projectTeamCheckMsg);
            List<ValidateMsg> projectRoleCheckMsg = projectRoleCheck(param);
            checkMsgs.addAll(projectRoleCheckMsg);
            
            // 2,业务检查一（检查其他单据）
            List<ValidateMsg> billCheckMsg = billBusinessCheck(param, validateParams);
            LOGGER.info("PTMMBuisinessCheckUtils, billCheckMsg is : [{}]", JSONObject.toJSONString(billCheckMsg));
            // setCheckMsgs adds to the list it is given and returns that same list, so the
            // reassignment keeps pointing at checkMsgs.
            checkMsgs = setCheckMsgs(checkMsgs, billCheckMsg);
    
            // 3,业务检查二（检查项目人员服务）
            List<ValidateMsg> teamMemberBusinessCheck = teamMemberBusinessCheck(param);
            LOGGER.info("PTMMBuisinessCheckUtils, teamMemberBusinessCheck is : [{}]",
                JSONObject.toJSONString(teamMemberBusinessCheck));
            checkMsgs = setCheckMsgs(checkMsgs, teamMemberBusinessCheck);
            addCheckRes.setMsgs(checkMsgs);
            // Rows with no messages are left out, so an empty result means every row passed. Each
            // result carries the validateIndex and identity fields copied from its row.
            if (addCheckRes.getMsgs().size() != 0) {
                addValidateRes.add(addCheckRes);
            }
        }
        LOGGER.info("PTMMBuisinessCheckUtils, businessCheck result is : [{}]",
                JSONObject.toJSONString(addValidateRes));
        return addValidateRes;
    }
    
    /**
     * Merges checkInfos into checkMsgs in order. A message is skipped when the list already holds
     * the same person and code, or when it is one of the multiple-main-role codes (Add_10B,
     * Add_10D, Edit_11B, Edit_11D) and the person already has any of them. Each kept message joins
     * the list being searched, so duplicates inside checkInfos also collapse. Example: the list
     * holds Add_10B for person 7; an incoming Add_10D for 7 is dropped, Add_4 for 7 is kept, and a
     * second Add_4 for 7 is then dropped.
     */
    private static List<ValidateMsg> setCheckMsgs(List<ValidateMsg> checkMsgs, List<ValidateMsg> checkInfos ){
        for(ValidateMsg checkInfo : checkInfos) {
            boolean checkMsgCodeRepeat= checkValidateMsgRepeat(checkMsgs, checkInfo);
            boolean checkMainRoleInfoRepeat= checkValidateMainRoleMsg(checkMsgs, checkInfo);
            if(!checkMsgCodeRepeat && !checkMainRoleInfoRepeat) {
                checkMsgs.add(checkInfo);
            }
        }
        
        return checkMsgs;
    }
    
    /**
     * 保存新增检核
     */
    public static List<ValidateResDto> addBusinessCheck(List<ValidateParamDto> validateParams) {
        // Add variant. It runs the same checks in the same order as businessCheck, but every group
        // is appended with addAll, so repeated codes from different groups all stay in the result.
        List<ValidateResDto> addValidateRes = new ArrayList<ValidateResDto>();
        for(ValidateParamDto param : validateParams) {
            ValidateResDto addCheckRes = newValidateResSetUtilsInfo(param);
            List<ValidateMsg> checkMsgs = new ArrayList<ValidateMsg>();
            // 1，人员任职日期检查
            List<ValidateMsg> inAndQuitTimeCheckMsg = personInAndQuitTimeCheck(param);
            checkMsgs.addAll(inAndQuitTimeCheckMsg);
            List<ValidateMsg> quitBillCheckMsg = personQuitBillCheck(param);
            checkMsgs.addAll(quitBillCheckMsg);
            List<ValidateMsg> projectTeamCheckMsg = projectTeamCheck(param);
            checkMsgs.addAll(projectTeamCheckMsg);
            List<ValidateMsg> projectRoleCheckMsg = projectRoleCheck(param);
            checkMsgs.addAll(projectRoleCheckMsg);
            // 2,业务检查一（检查其他单据）
            List<ValidateMsg> billCheckMsg = billBusinessCheck(param, validateParams);
            checkMsgs.addAll(billCheckMsg);
            // 3,业务检查二（检查项目人员服务）
            List<ValidateMsg> teamMemberBusinessCheck = teamMemberBusinessCheck(param);
            checkMsgs.addAll(teamMemberBusinessCheck);
            addCheckRes.setMsgs(checkMsgs);
            if (addCheckRes.getMsgs().size() != 0) {
                addValidateRes.add(addCheckRes);
            }
        }
        return addValidateRes;
    }

    /**
     * 保存调整检核
     */
    public static List<ValidateResDto> editBusinessCheck(List<ValidateParamDto> validateParams) {
        // Adjustment variant. Its chain is identical to addBusinessCheck, role-window check
        // included. The different behaviour comes from the row's validateType, which steers each
        // helper into its adjust branches.
        List<ValidateResDto> editValidateRes = new ArrayList<ValidateResDto>();
        for(ValidateParamDto param : validateParams) {
            ValidateResDto editCheckRes = newValidateResSetUtilsInfo(param);
            List<ValidateMsg> checkMsgs = new ArrayList<ValidateMsg>();
            // 1，人员任职日期检查
            List<ValidateMsg> inAndQuitTimeCheckMsg = personInAndQuitTimeCheck(param);
            checkMsgs.addAll(inAndQuitTimeCheckMsg);
            List<ValidateMsg> quitBillCheckMsg = personQuitBillCheck(param);
            checkMsgs.addAll(quitBillCheckMsg);
            List<ValidateMsg> projectTeamCheckMsg = projectTeamCheck(param);
            checkMsgs.addAll(projectTeamCheckMsg);
            List<ValidateMsg> projectRoleCheckMsg = projectRoleCheck(param);
            checkMsgs.addAll(projectRoleCheckMsg);
            // 2,业务检查一（检查其他单据）
            List<ValidateMsg> billCheckMsg = billBusinessCheck(param, validateParams);
            checkMsgs.addAll(billCheckMsg);
            // 3,业务检查二（检查项目人员服务）
            List<ValidateMsg> teamMemberBusinessCheck = teamMemberBusinessCheck(param);
            checkMsgs.addAll(teamMemberBusinessCheck);
            editCheckRes.setValidateIndex(param.getValidateIndex());
            editCheckRes.setMsgs(checkMsgs);
            if (editCheckRes.getMsgs().size() != 0) {
                editValidateRes.add(editCheckRes);
            }
        }
        return editValidateRes;
    }

    /**
     * 保存退出检核
     */
    public static List<ValidateResDto> outBusinessCheck(List<ValidateParamDto> validateParams) {
        // Exit variant. projectRoleCheck is not run here; role timing for exits is covered by
        // teamMemberBusinessCheck through Out_7, Out_10 and Out_38.
        List<ValidateResDto> outValidateRes = new ArrayList<ValidateResDto>();
        for(ValidateParamDto param : validateParams) {
            ValidateResDto outCheckRes = newValidateResSetUtilsInfo(param);
            List<ValidateMsg> checkMsgs = new ArrayList<ValidateMsg>();
            // 1，人员任职日期检查
            List<ValidateMsg> inAndQuitTimeCheckMsg = personInAndQuitTimeCheck(param);
            checkMsgs.addAll(inAndQuitTimeCheckMsg);
            List<ValidateMsg> quitBillCheckMsg = personQuitBillCheck(param);
            checkMsgs.addAll(quitBillCheckMsg);
            List<ValidateMsg> projectTeamCheckMsg = projectTeamCheck(param);
            checkMsgs.addAll(projectTeamCheckMsg);
            // 2,业务检查一（检查其他单据）
            List<ValidateMsg> billCheckMsg = billBusinessCheck(param, validateParams);
            checkMsgs.addAll(billCheckMsg);
            // 3,业务检查二（检查项目人员服务）
            List<ValidateMsg> teamMemberBusinessCheck = teamMemberBusinessCheck(param);
            checkMsgs.addAll(teamMemberBusinessCheck);
            outCheckRes.setMsgs(checkMsgs);
            if (outCheckRes.getMsgs().size() != 0) {
                outValidateRes.add(outCheckRes);
            }
        }
        return outValidateRes;
    }

    /**
     * Builds the result shell for one row from its identity fields. Messages are attached
     * afterwards by the calling entry point.
     */
    private static ValidateResDto newValidateResSetUtilsInfo(ValidateParamDto param) {
        ValidateResDto checkRes = new ValidateResDto();
        checkRes.setValidateIndex(param.getValidateIndex());
        checkRes.setPersonId(param.getPersonId());
        checkRes.setPersonName(param.getPersonName());
        checkRes.setTeamId(param.getTeamId());
        checkRes.setRoleId(param.getRoleId());
        checkRes.setPersonNum(param.getPersonNum());
        checkRes.setTeamName(param.getTeamName());
        checkRes.setRoleName(param.getRoleName());
        // adjustType is the code of the AdjustTypeEnum entry looked up from the row's
        // validateType.
        checkRes.setAdjustType(AdjustTypeEnum.getEnumByType(param.getValidateType()).getCode());
        return checkRes;
    }

    // 检查点1：人员入离职日期
    private static List<ValidateMsg> personInAndQuitTimeCheck(ValidateParamDto param) {
        // Compares the effect date with the person's employment start and quit dates and picks a
        // code family by row type. JOIN uses Add_*, QUIT uses Out_*, and every other type falls to
        // the Edit_* branch. Nothing is checked when the start date or the effect date is missing;
        // that case is only logged.
        List<ValidateMsg> msgs = new ArrayList<ValidateMsg>();
        Date inStartDate = param.getInStartDate();
        Date quitDate = param.getQuitDate();
        Date effectDate = param.getEffectTime();
        if (inStartDate != null && effectDate != null) {
            // isQuiteBeforEffect means the quit day is earlier than the effect day, and
            // isEffectBeforInDate means the effect day is earlier than the employment start, both
            // as HRDateTimeUtils.dayBefore reports. The quit flag only counts together with
            // isQuitOrNot.
            boolean isQuiteBeforEffect = HRDateTimeUtils.dayBefore(quitDate, effectDate);
            boolean isEffectBeforInDate = HRDateTimeUtils.dayBefore(effectDate, inStartDate);
            String logInfo = String.format(
                "personInAndQuitTimeCheck billId is : [%s]; personid is [%s];inStartDate is[%s];quitDate is [%s],effectDate is[%s]",
                param.getBillId().toString(), param.getPersonId().toString(), getTimeStr(inStartDate),
                getTimeStr(quitDate), getTimeStr(effectDate));
            LOGGER.info(logInfo);
            boolean isQuitOrNot = param.isQuitOrNot();
            // For JOIN, a recorded quit yields either the error Add_5 (quit before joining) or the
            // warning Add_4 (quit not before joining), never both; Add_6 is raised independently.
            // Example: start day 1, quit day 8, effect day 10, quit flagged gives Add_5 only.
            if (param.getValidateType() == AdjustEntryEnum.JOIN) { // 新增逻辑检查
                if (isQuiteBeforEffect && isQuitOrNot) {
                    // The last two arguments become startDateStr and endDateStr. Add_5 and Add_4
                    // print the quit date through endDateStr, and the effect date through
                    // checkDateStr.
                    ValidateMsg msg = getCheckMsgByMsgCode("Add_5", param, param.getRoleName(), inStartDate, quitDate);
                    msgs.add(msg);
                } else if (!isQuiteBeforEffect && isQuitOrNot) {
                    ValidateMsg msg = getCheckMsgByMsgCode("Add_4", param, param.getRoleName(), inStartDate, quitDate);
                    msgs.add(msg);
                }
                if (isEffectBeforInDate) {
                    ValidateMsg msg = getCheckMsgByMsgCode("Add_6", param, param.getRoleName(), inStartDate, quitDate);
                    msgs.add(msg);
                }
            } else if (param.getValidateType() == AdjustEntryEnum.QUIT) { // 转出检测
                if (isQuiteBeforEffect && isQuitOrNot) {
                    ValidateMsg msg = getCheckMsgByMsgCode("Out_6", param, param.getRoleName(), inStartDate, quitDate);
                    msgs.add(msg);
                }
                if (isEffectBeforInDate) {
                    ValidateMsg msg = getCheckMsgByMsgCode("Out_8", param, param.getRoleName(), inStartDate, quitDate);
                    msgs.add(msg);
                }
            } else { // 调整检查
                if (isQuiteBeforEffect && isQuitOrNot) {
                    ValidateMsg msg = getCheckMsgByMsgCode("Edit_7", param, param.getRoleName(), inStartDate, quitDate);
                    msgs.add(msg);
                } else if (!isQuiteBeforEffect && isQuitOrNot) {
                    ValidateMsg msg = getCheckMsgByMsgCode("Edit_6", param, param.getRoleName(), inStartDate, quitDate);
                    msgs.add(msg);
                }
                if (isEffectBeforInDate) {
                    ValidateMsg msg = getCheckMsgByMsgCode("Edit_1", param, param.getRoleName(), inStartDate, quitDate);
                    msgs.add(msg);
                }
            }
        } else {
            // Only logged, so a row without a start date or effect date passes this check with no
            // message.
            LOGGER.error("personInAndQuitTimeCheck HRPI person have no inStartDate and quitDate，"
                + " personid is : [{}]", param.getPersonId().toString());
        }

        return msgs;
    }

    // 检查点2：人员离职申请日期
    private static List<ValidateMsg> personQuitBillCheck(ValidateParamDto param) {
        // Applies only when the row reports a pending resignation bill. For JOIN and adjustment
        // types, a pending resignation always yields a message: an error when the effect day is
        // after the requested end of employment, otherwise a warning. Exits only get the error
        // Out_5. Example: resignation end day 15 with join effect day 20 gives Add_3; effect day
        // 12 gives Add_2.
        List<ValidateMsg> msgs = new ArrayList<ValidateMsg>();
        if(!param.isHaveQuitBill()) {
            return msgs;
        }
        // quitEffectTime is held as epoch milliseconds and is turned into a Date at the same
        // instant for the comparison and the message.
        Date quitEffectDate = Date.from(Instant.ofEpochMilli(param.getQuitEffectTime()));
        LOGGER.info("personQuitBillCheck billId is : [{}] ; person :[{}] quitEffectDate : [{}]",
            param.getBillId().toString(), param.getPersonId().toString(), getTimeStr(quitEffectDate));
        Date effectDate = param.getEffectTime();
        LOGGER.info("personQuitBillCheck billId is : [{}] ; person :[{}] effectDate : [{}]",
            param.getBillId().toString(), param.getPersonId().toString(), getTimeStr(effectDate));
        // quitEffectDate is passed below as both message dates because these codes only print
        // endDateStr.
        boolean isEffectDatAfterQuitDate = HRDateTimeUtils.dayAfter(effectDate, quitEffectDate);
        if (param.getValidateType() == AdjustEntryEnum.JOIN) {
            if (isEffectDatAfterQuitDate) {
                ValidateMsg msg =
                    getCheckMsgByMsgCode("Add_3", param, param.getRoleName(), quitEffectDate, quitEffectDate);
                msgs.add(msg);
            } else {
                ValidateMsg msg =
                    getCheckMsgByMsgCode("Add_2", param, param.getRoleName(), quitEffectDate, quitEffectDate);
                msgs.add(msg);
            }
        } else if (param.getValidateType() == AdjustEntryEnum.QUIT) {
            if (isEffectDatAfterQuitDate) {
                ValidateMsg msg =
                    getCheckMsgByMsgCode("Out_5", param, param.getRoleName(), quitEffectDate, quitEffectDate);
                msgs.add(msg);
            }
        } else {
            if (isEffectDatAfterQuitDate) {
                ValidateMsg msg =
                    getCheckMsgByMsgCode("Edit_5", param, param.getRoleName(), quitEffectDate, quitEffectDate);
                msgs.add(msg);
            } else {
                ValidateMsg msg =
                    getCheckMsgByMsgCode("Edit_4", param, param.getRoleName(), quitEffectDate, quitEffectDate);
                msgs.add(msg);
            }
        }
        return msgs;
    }

    // 检查点3：项目团队生效时间
    private static List<ValidateMsg> projectTeamCheck(ValidateParamDto param) {
        // Reports, with a code chosen by row type, when the row has no project team info or when
        // its effect day lies outside the team's start and end days. Example: team valid from day
        // 5 to day 20; effect day 3 gives Add_1 for a JOIN row, while effect day 12 gives nothing.
        List<ValidateMsg> msgs = new ArrayList<ValidateMsg>();
        Date teamStartDate = param.getTeamStartDate();
        Date teamEndtDate = param.getTeamEndDate();
        Date effectDate = param.getEffectTime();
        boolean isEffectDatBeforeTeamStartDate = false;
        boolean isTeamEndtDateBeforeEffectDate = false;
        boolean isHaveTeam;
        // Without team info both window flags stay false, but isHaveTeam alone still triggers the
        // error in every branch.
        if (param.getProjectTeamInfo() == null) {
            isHaveTeam = false;
        } else {
            isHaveTeam = true;
            isEffectDatBeforeTeamStartDate = HRDateTimeUtils.dayBefore(effectDate, teamStartDate);
            isTeamEndtDateBeforeEffectDate = HRDateTimeUtils.dayBefore(teamEndtDate, effectDate);
            String logInfo =
                String.format(
                    "projectTeamCheck billId is : [%s]; personid is [%s];teamId is [%s];teamStartDate is[%s];teamEndtDate is [%s],effectDate is[%s]",
                    param.getBillId().toString(), param.getPersonId().toString(), param.getTeamId().toString(),
                    getTimeStr(teamStartDate), getTimeStr(teamEndtDate), getTimeStr(effectDate));
            LOGGER.info(logInfo);

        }
        // All three branches share one condition and differ only in the code (Add_1, Out_4,
        // Edit_3). None of those texts prints the team dates passed in; they show the effect date.
        if (param.getValidateType() == AdjustEntryEnum.JOIN) {
            if (!isHaveTeam || isEffectDatBeforeTeamStartDate || isTeamEndtDateBeforeEffectDate) {
                ValidateMsg msg = getCheckMsgByMsgCode("Add_1", param, param.getRoleName(), teamStartDate, teamEndtDate);
                msgs.add(msg);
            }
        } else if (param.getValidateType() == AdjustEntryEnum.QUIT) {
            if (!isHaveTeam || isEffectDatBeforeTeamStartDate || isTeamEndtDateBeforeEffectDate) {
                ValidateMsg msg = getCheckMsgByMsgCode("Out_4", param, param.getRoleName(), teamStartDate, teamEndtDate);
                msgs.add(msg);
            }
        } else {
            if (!isHaveTeam || isEffectDatBeforeTeamStartDate || isTeamEndtDateBeforeEffectDate) {
                ValidateMsg msg =
                    getCheckMsgByMsgCode("Edit_3", param, param.getRoleName(), teamStartDate, teamEndtDate);
                msgs.add(msg);
            }
        }
        return msgs;
    }

    // 检查点4：项目角色生效时间
    private static List<ValidateMsg> projectRoleCheck(ValidateParamDto param) {
        // Checks the row's role window the same way as the team window. Missing role info, or an
        // effect day outside the role's start and end, raises Add_7 for JOIN or Edit_8 for the
        // remaining non-exit types. JOIN rows also check each extra role from
        // getProjectTemaOtherRoleInfo, and each one adds its own Add_7 named after that role.
        List<ValidateMsg> msgs = new ArrayList<ValidateMsg>();
        Date roleStartDate = param.getRoleStartDate();
        LOGGER.info("projectRoleCheck billId is : [{}] ; person :[{}] roleStartDate : [{}]",
            param.getBillId().toString(), param.getPersonId().toString(), getTimeStr(roleStartDate) );
        Date roleEndtDate = param.getRoleEndDate();
        LOGGER.info("projectRoleCheck billId is : [{}] ; person :[{}] roleEndtDate : [{}]",
            param.getBillId().toString(), param.getPersonId().toString(), getTimeStr(roleEndtDate));
        Date effectDate = param.getEffectTime();
        LOGGER.info("projectRoleCheck billId is : [{}] ; person :[{}] effectDate : [{}]", param.getBillId().toString(),
            param.getPersonId().toString(), getTimeStr(effectDate));
        boolean isEffectDatBeforeRoleStartDate = false;
        boolean isRoleEndtDateBeforeEffectDate = false;
        boolean isHaveRole;
        if (param.getProjectTemaRoleInfo() == null) {
            isHaveRole = false;
        } else {
            isHaveRole = true;
            isEffectDatBeforeRoleStartDate = HRDateTimeUtils.dayBefore(effectDate, roleStartDate);
            isRoleEndtDateBeforeEffectDate = HRDateTimeUtils.dayBefore(roleEndtDate, effectDate);
        }

        // QUIT and ADJUST_QUIT rows fall into an empty branch below and get no messages from this
        // check.
        if (param.getValidateType() == AdjustEntryEnum.JOIN) {
            if (!isHaveRole || isEffectDatBeforeRoleStartDate || isRoleEndtDateBeforeEffectDate) {
                ValidateMsg msg = getCheckMsgByMsgCode("Add_7", param, param.getRoleName(), roleStartDate, roleEndtDate);
                msgs.add(msg);
            }
            // The list is iterated without a null test, so JOIN rows must carry a list, which may
            // be empty.
            List<ProjectTemaRoleInfoDto> otherRoleInfoInCheckTime = param.getProjectTemaOtherRoleInfo();
            for (ProjectTemaRoleInfoDto otherRole : otherRoleInfoInCheckTime) {
                // An extra role with no record covering the check time is reported without dates
                // and skips the window test.
                if (!otherRole.isHaveRoleInCheckTime()) {
                    LOGGER.info("projectRoleCheck otherRoleCheck have no otherRole");
                    ValidateMsg msg = getCheckMsgByMsgCode("Add_7", param, otherRole.getProjectRoleName(), null, null);
                    msgs.add(msg);
                    continue;
                }
                Date otherRoleStartDate = otherRole.getStartDate();
                Date otherRoleEndtDate = otherRole.getEndDate();
                LOGGER.info(
                    "projectRoleCheck otherRoleCheck billId is : [{}] ; otherRoleStartDate :[{}] otherRoleEndDate : [{}]",
                    param.getBillId().toString(), getTimeStr(otherRoleStartDate), getTimeStr(otherRoleEndtDate));
                boolean isEffectDatBeforeOtherRoleStartDate = HRDateTimeUtils.dayBefore(effectDate, otherRoleStartDate);
                boolean isOtherRoleEndtDateBeforeEffectDate = HRDateTimeUtils.dayBefore(otherRoleEndtDate, effectDate);

                if (isEffectDatBeforeOtherRoleStartDate || isOtherRoleEndtDateBeforeEffectDate) {
                    ValidateMsg msg =
                        getCheckMsgByMsgCode("Add_7", param, otherRole.getProjectRoleName(), otherRoleStartDate,
                            otherRoleEndtDate);
                    msgs.add(msg);
                }
            }
        } else if (param.getValidateType() == AdjustEntryEnum.QUIT || param.getValidateType() == AdjustEntryEnum.ADJUST_QUIT) {
        } else {
            if (!isHaveRole || isEffectDatBeforeRoleStartDate || isRoleEndtDateBeforeEffectDate) {
                ValidateMsg msg =
                    getCheckMsgByMsgCode("Edit_8", param, param.getRoleName(), roleStartDate, roleEndtDate);
                msgs.add(msg);
            }
        }
        return msgs;
    }

    // 检查点5：检查其他人事异动单据冲突
    private static List<ValidateMsg> billBusinessCheck(ValidateParamDto checkParam,
        List<ValidateParamDto> validateParams) {
        // Compares the row under check with every row of the batch, itself included, to find
        // clashes between bill lines. These are several main roles for one person, the same
        // person, team and role in both an add and a role change, or an exit from a team that
        // another line also ends or adds to later. Which pairs are tested depends on the checked
        // row's type. Only some codes are guarded against repeats, so one row can collect the same
        // code once per matching other row.
        List<ValidateMsg> msgs = new ArrayList<ValidateMsg>();
        for(ValidateParamDto otherParam :validateParams) {
            if (checkParam.getValidateType() == AdjustEntryEnum.JOIN) {
                // Main-role rule for JOIN: both rows are principal, share the person and differ in
                // validateIndex, and the index test excludes the row itself. Add_10B is kept once
                // per person because of the two repeat guards.
                if (checkParam.isIsprincipal() && checkParam.getPersonId().equals(otherParam.getPersonId())) {
                    if (otherParam.isIsprincipal()) { //只要两条主要的，就返回错误
                        if (checkParam.getValidateIndex() != otherParam.getValidateIndex()) {
                            // 新增，检查是否存在多条主要数据
                            ValidateMsg msg =
                                getCheckMsgByMsgCode("Add_10B", checkParam, checkParam.getRoleName(), null, null);
                            if (!checkValidateMsgRepeat(msgs, msg) && !checkValidateMainRoleMsg(msgs, msg)) {
                                msgs.add(msg);
                            }
                        } 
                    }
                }
                // checkAddandEditAtoB stores the clashing role name in checkMsg, which the
                // JOIN_ADJUST_ADJ_12 text prints. This message is not guarded, so two matching
                // adjust rows give two messages.
                if (checkAddandEditAtoB(checkParam, otherParam)) {
                    ValidateMsg msg =
                        getCheckMsgByMsgCode("JOIN_ADJUST_ADJ_12", checkParam, checkParam.getRoleName(), null, null);
                    msgs.add(msg);
                }
    
            } else if (checkParam.getValidateType() == AdjustEntryEnum.QUIT) {
                // Exit against a role change: raised when the change's before-team is the team
                // this exit leaves, for the same person.
                if (checkQuitandEditAtoB(checkParam, otherParam)) {
                    ValidateMsg msg = getCheckMsgByMsgCode("JOIN_ADJUST_ADJ_29", checkParam, checkParam.getRoleName(), null,
                        null);
                    msgs.add(msg);
                }
                if (checkQuitandEditQuit(checkParam, otherParam)) {
                    ValidateMsg msg = getCheckMsgByMsgCode("QUIT_ADJUST_QUIT_30", checkParam, checkParam.getRoleName(),
                        null, null);
                    msgs.add(msg);
                }
                // Raised when this exit is dated before another line's add into the same team for
                // the same person. The other row's effect date goes to startDateStr and this
                // exit's date to endDateStr, which matches the text's order of exit date, then add
                // date. Guarded against repeats.
                if (checkEditAddRoleAndQuitBill(checkParam, otherParam)) {
                    ValidateMsg msg = getCheckMsgByMsgCode("ADJUST_JOIN_AND_QUIT_31", checkParam, checkParam.getRoleName(),
                        otherParam.getEffectTime(), checkParam.getEffectTime());
                    if (!checkValidateMsgRepeat(msgs, msg)) {
                        msgs.add(msg);
                    }
                }
            } else if (checkParam.getValidateType() == AdjustEntryEnum.ADJUST_JOIN) {
                // ADJUST_JOIN main-role rule: like JOIN, except that another row of type
                // ADJUST_QUIT is not counted.
                if (checkParam.isIsprincipal() && checkParam.getPersonId().equals(otherParam.getPersonId())) {
                    if ((checkParam.getValidateIndex() != otherParam.getValidateIndex())
                        && (otherParam.getValidateType() != AdjustEntryEnum.ADJUST_QUIT) && otherParam.isIsprincipal()) {
                        // 调整，检查当前数据行是否存在多条主要数据
                        ValidateMsg msg =
                            getCheckMsgByMsgCode("Edit_11B", checkParam, checkParam.getRoleName(), null, null);
                        if (!checkValidateMsgRepeat(msgs, msg) && !checkValidateMainRoleMsg(msgs, msg)) {
                            msgs.add(msg);
                        }
                    }
                }
                // The same person and role appearing both as this add line and as the target of a
                // role change gives Edit_15, at most once per row.
                if (otherParam.getValidateType() == AdjustEntryEnum.ADJUST_ADJ
                    && checkParam.getPersonId().equals(otherParam.getPersonId())
                    && checkParam.getRoleId().equals(otherParam.getRoleId())) {
                    // 调整，检查其他单据中是否存在调岗的tomember明细中项目团队角色是按添加方式新增，其他数据冲突
                    ValidateMsg msg = getCheckMsgByMsgCode("Edit_15", checkParam, checkParam.getRoleName(), null, null);
                    if (!checkValidateMsgRepeat(msgs, msg)) {
                        msgs.add(msg);
                    }
                }
                // Here the row under check is the add, so its own effect date is startDateStr and
                // the exit's date is endDateStr. This message is not guarded against repeats.
                if (checkEditAddRoleAndQuitBill(checkParam, otherParam)) {
                    ValidateMsg msg = getCheckMsgByMsgCode("ADJUST_JOIN_AND_QUIT_31", checkParam, checkParam.getRoleName(),
                        checkParam.getEffectTime(), otherParam.getEffectTime());
                    msgs.add(msg);
                }
            } else if (checkParam.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
                // ADJUST_ADJ rows run every pair test a role change can take part in: main roles,
                // overlap with an add, exit of the before-team, an exit dated before this change,
                // a duplicate role with an add line, and a clash with an end line on the
                // before-role.
                if (checkParam.isIsprincipal() && checkParam.getPersonId().equals(otherParam.getPersonId())) {
                    if ((checkParam.getValidateIndex() != otherParam.getValidateIndex())
                        && (otherParam.getValidateType() != AdjustEntryEnum.ADJUST_QUIT) && otherParam.isIsprincipal()) {
                        // 调整，检查当前数据行是否存在多条主要数据
                        ValidateMsg msg =
                            getCheckMsgByMsgCode("Edit_11B", checkParam, checkParam.getRoleName(), null, null);
                        if (!checkValidateMsgRepeat(msgs, msg) && !checkValidateMainRoleMsg(msgs, msg)) {
                            msgs.add(msg);
                        }
                    }
                }
                if (checkAddandEditAtoB(checkParam, otherParam)) {
                    // roleName is null because the JOIN_ADJUST_ADJ_12 text takes the role from
                    // checkMsg, which checkAddandEditAtoB has just set.
                    ValidateMsg msg = getCheckMsgByMsgCode("JOIN_ADJUST_ADJ_12", checkParam, null, null, null);
                    msgs.add(msg);
                }
                if (checkQuitandEditAtoB(checkParam, otherParam)) {
                    ValidateMsg msg = getCheckMsgByMsgCode("JOIN_ADJUST_ADJ_29", checkParam, checkParam.getRoleName(), null,
                        null);
                    msgs.add(msg);
                }
                if (checkEditAddRoleAndQuitBill(checkParam, otherParam)) {
                    ValidateMsg msg = getCheckMsgByMsgCode("ADJUST_JOIN_AND_QUIT_31", checkParam, checkParam.getRoleName(),
                        checkParam.getEffectTime(), otherParam.getEffectTime());
                    msgs.add(msg);
                }
                if (otherParam.getValidateType() == AdjustEntryEnum.ADJUST_JOIN
                    && checkParam.getPersonId().equals(otherParam.getPersonId())
                    && checkParam.getRoleId().equals(otherParam.getRoleId())) {
                    ValidateMsg msg = getCheckMsgByMsgCode("Edit_15", checkParam, checkParam.getRoleName(), null, null);
                    if (!checkValidateMsgRepeat(msgs, msg)) {
                        msgs.add(msg);
                    }
                }
                // Compares this row's before-role with the role of an ADJUST_QUIT row for the same
                // person. The message names the before-role.
                if (otherParam.getValidateType() == AdjustEntryEnum.ADJUST_QUIT
                    && checkParam.getPersonId().equals(otherParam.getPersonId())
                    && checkParam.getBeforeRoleId().equals(otherParam.getRoleId())) {
                    ValidateMsg msg =
                        getCheckMsgByMsgCode("Edit_16", checkParam, checkParam.getBeforeRoleName(), null, null);
                    msgs.add(msg);
                }
            } else if (checkParam.getValidateType() == AdjustEntryEnum.ADJUST_QUIT) {
                // Mirror of the ADJUST_ADJ before-role test, seen from the end line: this row's
                // role equal to another change's before-role gives Edit_16.
                if (otherParam.getValidateType() == AdjustEntryEnum.ADJUST_ADJ
                    && checkParam.getPersonId().equals(otherParam.getPersonId())
                    && checkParam.getRoleId().equals(otherParam.getBeforeRoleId())) {
                    // 调整，检查其他单据中是否存在调岗的frommember明细中项目团队角色，其他数据冲突
                    ValidateMsg msg = getCheckMsgByMsgCode("Edit_16", checkParam, checkParam.getRoleName(), null, null);
                    msgs.add(msg);
                }
                if (checkQuitandEditQuit(checkParam, otherParam)) {
                    ValidateMsg msg = getCheckMsgByMsgCode("QUIT_ADJUST_QUIT_30", checkParam, checkParam.getRoleName(),
                        null, null);
                    msgs.add(msg);
                }
            }
        } 

        return msgs;
    }

    /**
     * True when any message already in the list has the same personId and msgCode. personId is
     * compared with equals, so stored messages must carry one; getCheckMsgByMsgCode always sets it
     * from the row.
     */
    private static boolean checkValidateMsgRepeat(List<ValidateMsg> validateMsgs, ValidateMsg addMsg) {
        boolean checkRes = false;
        for (ValidateMsg validateMsg : validateMsgs) {
            if (validateMsg.getPersonId().equals(addMsg.getPersonId())) {
                if (validateMsg.getMsgCode().equals(addMsg.getMsgCode())) {
                    checkRes = true;
                }
            }
        }
        return checkRes;
    }
    
    /**
     * Treats Add_10B, Add_10D, Edit_11B and Edit_11D as one kind of message. It returns false at
     * once when addMsg has any other code. Otherwise it is true when the list holds any of the
     * four for the same person. Example: Edit_11D for person 3 already listed and an incoming
     * Add_10B for person 3 give true; for person 4 the result is false.
     */
    private static boolean checkValidateMainRoleMsg(List<ValidateMsg> validateMsgs, ValidateMsg addMsg) {
        boolean checkRes = false;
        LOGGER.info("PTMMBuisinessCheckUtils, checkValidateMainRoleMsg validateMsgs is : [{}]　addMsg　 is : [{}]", 
            JSONObject.toJSONString(validateMsgs), JSONObject.toJSONString(addMsg));
        if(!addMsg.getMsgCode().equals("Edit_11D") && !addMsg.getMsgCode().equals("Edit_11B") && !addMsg.getMsgCode().equals("Add_10B") && !addMsg.getMsgCode().equals("Add_10D")) {
            return checkRes;
        }
        for (ValidateMsg validateMsg : validateMsgs) {
            if (validateMsg.getPersonId().equals(addMsg.getPersonId())) {
                LOGGER.info("PTMMBuisinessCheckUtils, checkValidateMainRoleMsg validateMsg.getMsgCode is : [{}]", 
                    validateMsg.getMsgCode());
                if (validateMsg.getMsgCode().equals("Edit_11D") || validateMsg.getMsgCode().equals("Edit_11B")
                    || validateMsg.getMsgCode().equals("Add_10B") || validateMsg.getMsgCode().equals("Add_10D")) {
                        checkRes = true;
                }
            }
        }
        return checkRes;
    }

    // 检查点6：人员在项目团队中的服务情况
    private static List<ValidateMsg> teamMemberBusinessCheck(ValidateParamDto param) {
        // Checks the row against the person's stored service records carried on the param (team
        // records, team-role records and project-role records), with a separate set of checks for
        // each row type. A helper that returns true may also set a bill number, date text or role
        // list on the param, and the message is built immediately after, before the next helper
        // can overwrite those fields. ADJUST_ADJ rows look at both the target role and the
        // before-role.
        List<ValidateMsg> msgs = new ArrayList<ValidateMsg>();
        if (param.getValidateType() == AdjustEntryEnum.JOIN) { // 加入
            // Add_8 reads the bill number from the last record in state A. The state B test that
            // follows may overwrite that field, but the Add_8 text is already built by then.
            if (checkTeamMemberByStatus("A", param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Add_8", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
            if (checkTeamMemberByStatus("B", param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Add_9", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
            // This Add_10D and the batch-level Add_10B share the same text. businessCheck keeps
            // only one per person through setCheckMsgs, while the other entry points keep both.
            if (checkProjectPrincipal(param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Add_10D", param, param.getRoleName(), null, null);
                if (!checkValidateMsgRepeat(msgs, msg) && !checkValidateMainRoleMsg(msgs, msg)) {
                    msgs.add(msg);
                }
            }
            List<ValidateMsg> checkTeamRoleOutTimeMsgs = checkTeamRoleOutTime(param);
            if (checkTeamRoleOutTimeMsgs.size() > 0) {
                msgs.addAll(checkTeamRoleOutTimeMsgs);
            }
            List<ValidateMsg> checkDissociateRoleMsg = checkDissociateRole(param);
            if (checkDissociateRoleMsg.size() > 0) {
                msgs.addAll(checkDissociateRoleMsg);
            }
        } else if (param.getValidateType() == AdjustEntryEnum.QUIT) { // 退出
            // Out_1 is raised when the person has no active record for this team member, or when
            // the exit date falls inside an already ended record. Its text prints the
            // businessRoleQuitTime set by that helper.
            if (checkTeamMemberOutStatus(param, param.getPersonTeamDOs())) {
                ValidateMsg msg = getCheckMsgByMsgCode("Out_1", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
            if (checkTeamMemberWaitQuit(param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Out_2", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
            // A warning only, taken from the flag already set on the row.
            if (param.isOnlyPrjDutyper()) {
                ValidateMsg msg = getCheckMsgByMsgCode("Out_3", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }

            // Out_7 is raised when a role record in state B for this role joined after the exit
            // date; that join date text is stored for the message.
            if (checkRoleOutTime(param.getRoleId(), param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Out_7", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }

            if (checkRoleQuitTime(param, param.getRoleId(), param.getPersonTeamRoleDOs())) { //用于校验已生效({B})中成员的明细
                ValidateMsg msg = getCheckMsgByMsgCode("Out_10", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }

            // Each extra role id is tested once even if listed twice. Every hit adds its own
            // Out_10, and checkRoleQuitTime rewrites checkMsg on each call, so each message names
            // the ended roles found for that role id.
            if (param.getOtherRoleIds() != null && param.getOtherRoleIds().size() > 0) {
                List<Long> otherRoles = getDistinctOtherRoleIds(param);
                for (Long otherRole : otherRoles) {
                    if (checkRoleQuitTime(param, otherRole, param.getPersonTeamRoleDOs())) {
                        ValidateMsg msg = getCheckMsgByMsgCode("Out_10", param, param.getRoleName(), null, null);
                        msgs.add(msg);
                    }
                }
            }

            // Out_38 lists every role record not in state C that starts after the exit date, with
            // names and join dates taken from checkMsg.
            if (checkRoleQuitTimeAndRoleStartTime(param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Out_38", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
        } else if (param.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) { // 调整
            // For ADJUST_ADJ, Edit_2 examines the before-team's role records, passing the
            // before-role id as the role to match.
            if (checkRoleOutInfo(param.getBeforeRoleId(), param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Edit_2", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
            if (checkTeamMemberRoleByStatus("A", param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Edit_9", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
            if (checkTeamMemberRoleByStatus("B", param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Edit_10", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
            if (checkProjectPrincipal(param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Edit_11D", param, param.getRoleName(), null, null);
                if (!checkValidateMsgRepeat(msgs, msg) && !checkValidateMainRoleMsg(msgs, msg)) {
                    msgs.add(msg);
                }
            }

            // Edit_12 is raised when the before-role's own join date is later than the adjust
            // date.
            if (checkRoleOverTimeEditBeforeRole(param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Edit_12", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
            // Adds Edit_13 messages, or Add_11 messages for extra roles, for ended role records
            // whose period contains the adjust date.
            if (checkTeamRoleOutTime(param).size() > 0) {
                msgs.addAll(checkTeamRoleOutTime(param));
            }
            // Edit_14 checks ended records in the before-team, and for ADJUST_ADJ its text
            // switches to the before-team name.
            if (checkRoleQuitTime(param, param.getBeforeRoleId(), param.getPersonBeforeTeamRoleDOs())) {
                ValidateMsg msg = getCheckMsgByMsgCode("Edit_14", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
            // Edit_26 names the before-role, which is the role that stops with this change.
            if (param.isOnlyPrjDutyper()) {
                ValidateMsg msg = getCheckMsgByMsgCode("Edit_26", param, param.getBeforeRoleName(), null, null);
                msgs.add(msg);
            }
            // 31DB prints the stored exit date from checkMsg and the bill number that
            // checkEditAddRoleAndQuitDB set.
            if (checkEditAddRoleAndQuitDB(param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("ADJUST_JOIN_AND_QUIT_31DB", param, param.getRoleName(),
                        param.getEffectTime(), param.getEffectTime());
                msgs.add(msg);
            }
            // Out_1 here uses the before-team records and, in its text, the before-team name.
            // checkTeamMemberOutStatus returns false when getBeforeTeamDO is null.
            if (checkTeamMemberOutStatus(param, param.getPersonBeforeTeamDOs())) {
                ValidateMsg msg = getCheckMsgByMsgCode("Out_1", param, param.getBeforeRoleName(), null, null);
                msgs.add(msg);
            }
        } else if (param.getValidateType() == AdjustEntryEnum.ADJUST_JOIN) { // 调整新增
            // ADJUST_JOIN runs the add-side subset of the ADJUST_ADJ checks against the target
            // team: main role, overlap with ended roles, pending or serving role, an exit dated
            // before the add, and a team already left.
            if (checkProjectPrincipal(param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Edit_11D", param, param.getRoleName(), null, null);
                if (!checkValidateMsgRepeat(msgs, msg) && !checkValidateMainRoleMsg(msgs, msg)) {
                    msgs.add(msg);
                }
            }
            if (checkTeamRoleOutTime(param).size() > 0) {
                msgs.addAll(checkTeamRoleOutTime(param));
            }
            if (checkTeamMemberRoleByStatus("A", param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Edit_9", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
            if (checkTeamMemberRoleByStatus("B", param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Edit_10", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
            if (checkEditAddRoleAndQuitDB(param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("ADJUST_JOIN_AND_QUIT_31DB", param, param.getRoleName(),
                        param.getEffectTime(), param.getEffectTime());
                msgs.add(msg);
            }
            if (checkTeamMemberOutStatus(param, param.getPersonTeamDOs())) {
                ValidateMsg msg = getCheckMsgByMsgCode("Out_1", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
        } else if (param.getValidateType() == AdjustEntryEnum.ADJUST_QUIT) { // 调整退出
            // Ending a role raises four possible messages. Edit_12 when a serving record of the
            // role joined after the end date, Edit_14 for overlaps with ended records, the Edit_26
            // warning, and Edit_2 when the role record already has an end bill.
            if (checkRoleOverTimeEdit(param.getRoleId(), param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Edit_12", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
            if (checkRoleQuitTime(param, param.getRoleId(), param.getPersonTeamRoleDOs())) {
                ValidateMsg msg = getCheckMsgByMsgCode("Edit_14", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
            if (param.isOnlyPrjDutyper()) {
                ValidateMsg msg = getCheckMsgByMsgCode("Edit_26", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
            if (checkOverRoleStatus(param)) {
                ValidateMsg msg = getCheckMsgByMsgCode("Edit_2", param, param.getRoleName(), null, null);
                msgs.add(msg);
            }
        }
        return msgs;
    }

    /**
     * Collects every role record not in state C whose join day is later than the exit date,
     * formatting each as name and join date with the PTMMValidateOut_38_ROLETIEM resource pattern.
     * The list is stored in checkMsg with its last '、' separator removed. Example: role X joined
     * day 12 and role Y joined day 3, exit day 10; only X is listed and the result is true.
     * checkMsg is written even when nothing matched.
     */
    private static boolean checkRoleQuitTimeAndRoleStartTime(ValidateParamDto param) {
        boolean checkRes = false;
        List<DynamicObject> personTeamRoleDOs = param.getPersonTeamRoleDOs();
        StringBuilder checkMsgBuilder = new StringBuilder();
        for (DynamicObject personTeamRoleDO : personTeamRoleDOs) {
            String personTeamRoleStatus = personTeamRoleDO.getString("servicestate");
            Date personTeamRoleStartDate = personTeamRoleDO.getDate("joindate");
            String personTeamRoleName = personTeamRoleDO.getString("projectrole.name");
            if (!personTeamRoleStatus.equals("C")) {
                boolean checkTime = HRDateTimeUtils.dayBefore(param.getEffectTime(), personTeamRoleStartDate);
                if(checkTime) {
                    checkRes = true;
                    String checkMsg = String.format(ResManager.loadKDString("%1$s(%2$s)、", "PTMMValidateOut_38_ROLETIEM", "hr-ptmm-business", new Object[0]), personTeamRoleName, getTimeStr(personTeamRoleStartDate));
                    checkMsgBuilder.append(checkMsg);
                }
            }
        }
        param.setCheckMsg(HRStringUtils.substringBeforeLast(checkMsgBuilder.toString(), "、"));
        return checkRes;
    }

    /**
     * True when a JOIN row and an ADJUST_ADJ row of the batch put the same person into the same
     * team and role, checked in either direction, with the JOIN row's extra roles counting as
     * well. On a hit, checkMsg on the row under check gets the clashing role name and the method
     * returns at once. Example: a JOIN row with role 5 and extra roles [7], and an ADJUST_ADJ row
     * for the same person and team with role 7. The direct test fails, the extra-role test
     * matches, and checkMsg becomes the adjust row's role name.
     */
    private static boolean checkAddandEditAtoB(ValidateParamDto checkParam, ValidateParamDto otherParam) {
        boolean checRes = false;
        if (checkParam.getValidateType() == AdjustEntryEnum.JOIN) {
            if (otherParam.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
                checRes = checkPersonTeamRole(checkParam.getPersonId(), checkParam.getTeamId(), checkParam.getRoleId(),
                    otherParam.getPersonId(), otherParam.getTeamId(), otherParam.getRoleId());
                if(checRes) {
                    checkParam.setCheckMsg(checkParam.getRoleName());
                    return true;
                }
                // getOtherRoleIds is iterated directly, so a JOIN row must carry a non-null list.
                for (Long roleId : checkParam.getOtherRoleIds()) {
                    checRes = checkPersonTeamRole(checkParam.getPersonId(), checkParam.getTeamId(), roleId,
                        otherParam.getPersonId(), otherParam.getTeamId(), otherParam.getRoleId());
                    if(checRes) {
                        checkParam.setCheckMsg(otherParam.getRoleName());
                        return true;
                        }
                }
            }
        }
        // Reverse direction: the adjust row's role is matched against the join row's role and
        // extra roles. The name stored is always the adjust row's role name.
        if (checkParam.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
            if (otherParam.getValidateType() == AdjustEntryEnum.JOIN) {
                checRes = checkPersonTeamRole(checkParam.getPersonId(), checkParam.getTeamId(), checkParam.getRoleId(),
                    otherParam.getPersonId(), otherParam.getTeamId(), otherParam.getRoleId());
                if(checRes) {
                    checkParam.setCheckMsg(checkParam.getRoleName());
                    return true;
                }
                for (Long roleId : otherParam.getOtherRoleIds()) {
                    checRes = checkPersonTeamRole(checkParam.getPersonId(), checkParam.getTeamId(), checkParam.getRoleId(),
                        otherParam.getPersonId(), otherParam.getTeamId(), roleId);
                    if(checRes) {
                        checkParam.setCheckMsg(checkParam.getRoleName());
                        return true;
                    }
                }
            }
        }
        return checRes;
    }

    /**
     * True when an exit and a role change of the same person both leave the same team. That is,
     * the exit's team equals the change's before-team, tested from either side.
     */
    private static boolean checkQuitandEditAtoB(ValidateParamDto checkParam, ValidateParamDto otherParam) {
        boolean checRes = false;
        if (checkParam.getValidateType() == AdjustEntryEnum.QUIT) {
            if (otherParam.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
                checRes = checkPersonTeam(checkParam.getPersonId(), checkParam.getTeamId(), otherParam.getPersonId(),
                    otherParam.getBeforeTeamId());
            }
        }
        if (checkParam.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
            if (otherParam.getValidateType() == AdjustEntryEnum.QUIT) {
                checRes = checkPersonTeam(checkParam.getPersonId(), checkParam.getBeforeTeamId(), otherParam.getPersonId(),
                    otherParam.getTeamId());
            }
        }
        return checRes;
    }

    /**
     * True when an exit line and a role-end line (ADJUST_QUIT) name the same person and team,
     * tested from either side. Rows of the same type never match.
     */
    private static boolean checkQuitandEditQuit(ValidateParamDto checkParam, ValidateParamDto otherParam) {
        boolean checRes = false;
        if (checkParam.getValidateType() == AdjustEntryEnum.QUIT) {
            if (otherParam.getValidateType() == AdjustEntryEnum.ADJUST_QUIT) {
                checRes = checkPersonTeam(checkParam.getPersonId(), checkParam.getTeamId(), otherParam.getPersonId(),
                    otherParam.getTeamId());
            }
        }
        if (checkParam.getValidateType() == AdjustEntryEnum.ADJUST_QUIT) {
            if (otherParam.getValidateType() == AdjustEntryEnum.QUIT) {
                checRes = checkPersonTeam(checkParam.getPersonId(), checkParam.getTeamId(), otherParam.getPersonId(),
                    otherParam.getTeamId());
            }
        }
        return checRes;
    }

    /**
     * For two rows of the same person and team, true when one is an exit, the other adds to the
     * team (ADJUST_JOIN or ADJUST_ADJ), and the exit's effect day comes before the add's. Example:
     * exit day 5 and add day 8 give true, while exit day 9 gives false. At most one type pair
     * applies, so the later tests never overwrite an earlier result.
     */
    private static boolean checkEditAddRoleAndQuitBill(ValidateParamDto checkParam, ValidateParamDto otherParam) {
        boolean checRes = false;
        if (checkParam.getTeamId().equals(otherParam.getTeamId())
            && checkParam.getPersonId().equals(otherParam.getPersonId())) {
            if (checkParam.getValidateType() == AdjustEntryEnum.ADJUST_JOIN) {
                if (otherParam.getValidateType() == AdjustEntryEnum.QUIT) {
                    checRes = HRDateTimeUtils.dayBefore(otherParam.getEffectTime(), checkParam.getEffectTime());
                }
            }
            if (checkParam.getValidateType() == AdjustEntryEnum.QUIT) {
                if (otherParam.getValidateType() == AdjustEntryEnum.ADJUST_JOIN) {
                    checRes = HRDateTimeUtils.dayBefore(checkParam.getEffectTime(), otherParam.getEffectTime());
                }
            }
            if (checkParam.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
                if (otherParam.getValidateType() == AdjustEntryEnum.QUIT) {
                    checRes = HRDateTimeUtils.dayBefore(otherParam.getEffectTime(), checkParam.getEffectTime());
                }
            }
            if (checkParam.getValidateType() == AdjustEntryEnum.QUIT) {
                if (otherParam.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
                    checRes = HRDateTimeUtils.dayBefore(checkParam.getEffectTime(), otherParam.getEffectTime());
                }
            }
            // Stores the checked row's own bill number for the message whenever person and team
            // match, even when the result is false.
            checkParam.setCheckMsgBillNo(checkParam.getBillNo());
            return checRes;
        }
        return false;
    }

    /**
     * For adjust rows that add to a team, looks for a stored team record of the same person and
     * team in state B that already has an end bill. It returns whether that record's quit day
     * comes before the adjust date. The bill number and quit date text go to the row for
     * ADJUST_JOIN_AND_QUIT_31DB. When several records qualify, the last one decides both the
     * result and the stored values.
     */
    private static boolean checkEditAddRoleAndQuitDB(ValidateParamDto checkParam) {
        boolean checRes = false;
        if(checkParam.getValidateType() == AdjustEntryEnum.ADJUST_JOIN || checkParam.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
            List<DynamicObject> personTeamDOs = checkParam.getPersonTeamDOs();
            for(DynamicObject personTeamDO :personTeamDOs) {
                String personTeamStatus = personTeamDO.getString("servicestate");
                String endbillno = personTeamDO.getString("endbillno");
                Long dbTeamId = personTeamDO.getLong("projectteam.id");
                Long dbPersonId  = personTeamDO.getLong("person.id");
                if (!HRStringUtils.isEmpty(endbillno) && dbTeamId.equals(checkParam.getTeamId()) && dbPersonId.equals(checkParam.getPersonId())
                        && "B".equals(personTeamStatus)) {
                    Date personTeamQuitDate = personTeamDO.getDate("quitdate");
                    checRes = HRDateTimeUtils.dayBefore(personTeamQuitDate, checkParam.getEffectTime());
                    checkParam.setCheckMsgBillNo(endbillno);
                    checkParam.setCheckMsg(getTimeStr(personTeamQuitDate));
                }
            }
            
        }
        return checRes;
    }
    
    /**
     * Exact match on person, team and role. The first three ids must not be null because equals is
     * called on them.
     */
    private static boolean checkPersonTeamRole(Long personIdA, Long teamIdA, Long roleIdA, Long personIdB, Long teamIdB,
        Long roleIdB) {

        boolean checkRes = false;
        if (personIdA.equals(personIdB) && teamIdA.equals(teamIdB) && roleIdA.equals(roleIdB)) {
            checkRes = true;
        }
        return checkRes;
    }

    /**
     * Same test as checkPersonTeamRole, without the role.
     */
    private static boolean checkPersonTeam(Long personIdA, Long teamIdA, Long personIdB, Long teamIdB) {

        boolean checkRes = false;
        if (personIdA.equals(personIdB) && teamIdA.equals(teamIdB)) {
            checkRes = true;
        }
        return checkRes;
    }

    /**
     * Removes repeated ids and keeps first-seen order. Example: [3, 5, 3] gives [3, 5].
     */
    private static List<Long> getDistinctOtherRoleIds(ValidateParamDto param) {
        List<Long> disRoleIds = new ArrayList<Long>(param.getOtherRoleIds().size());
        for (Long roleId : param.getOtherRoleIds()) {
            if (!disRoleIds.contains(roleId)) {
                disRoleIds.add(roleId);
            }
        }
        return disRoleIds;
    }

    /**
     * Turns a code into a ValidateMsg. Each case sets the category, the severity and the localized
     * text loaded through ResManager under its own key. checkDateStr is always the row's effect
     * date, and startDate and endDate matter only to codes that print them. Several codes print
     * values a helper left on the row: checkMsgBillNo, checkMsg, businessRoleJoinTime or
     * businessRoleQuitTime.
     */
    private static ValidateMsg getCheckMsgByMsgCode(String msgCode, ValidateParamDto param, String roleName,
        Date startDate, Date endDate) {
        ValidateMsg msg = new ValidateMsg();
        String checkDateStr = getTimeStr(param.getEffectTime());
        String startDateStr = getTimeStr(startDate);
        String endDateStr = getTimeStr(endDate);
        String personName = param.getPersonName();
        String personNum = param.getPersonNum();
        String teamName = param.getTeamName();
        switch (msgCode) {
            case "Add_1":
                msg.setValidateType(PTMMValidateTypeEnum.PROJECT_TEAM);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)所选择加入团队日期（%3$s）不在项目团队生效期间。", "PTMMValidateAdd_1", "hr-ptmm-business", new Object[0]),
                    param.getPersonName(), personNum, checkDateStr));
                break;
            // A pending resignation with the join day not after its end date gives a warning only.
            case "Add_2":
                msg.setValidateType(PTMMValidateTypeEnum.PERSON_QUITBILL);
                msg.setMsgType(MSGTYPE_WARN);
                msg.setMsgInfo(
                    String.format(ResManager.loadKDString("%1$s(%2$s)已申请离职，申请劳动关系结束日期：%3$s。",
                        "PTMMValidateAdd_2", "hr-ptmm-business", new Object[0]), personName, personNum, endDateStr));
                break;
            case "Add_3":
                msg.setValidateType(PTMMValidateTypeEnum.PERSON_QUITBILL);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)已申请离职，加入团队日期（%3$s）晚于申请劳动关系结束日期（%4$s）。",
                        "PTMMValidateAdd_3", "hr-ptmm-business", new Object[0]),
                    personName, personNum, checkDateStr, endDateStr));
                break;
            case "Add_4":
                msg.setValidateType(PTMMValidateTypeEnum.PERSON_INANDQUITTIME);
                msg.setMsgType(MSGTYPE_WARN);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)已离职，离职日期：%3$s。", "PTMMValidateAdd_4", "hr-ptmm-business", new Object[0]),
                    personName, personNum, endDateStr));
                break;
            case "Add_5":
                msg.setValidateType(PTMMValidateTypeEnum.PERSON_INANDQUITTIME);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)加入团队日期（%3$s）晚于离职日期（%4$s）。", "PTMMValidateAdd_5",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, checkDateStr, endDateStr));
                break;
            case "Add_6":
                msg.setValidateType(PTMMValidateTypeEnum.PERSON_INANDQUITTIME);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(
                    String.format(ResManager.loadKDString("%1$s(%2$s)在所选择加入团队日期（%3$s）无在职记录。",
                        "PTMMValidateAdd_6", "hr-ptmm-business", new Object[0]), personName, personNum, checkDateStr));
                break;
            case "Add_7":
                msg.setValidateType(PTMMValidateTypeEnum.PROJECT_ROLE);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)所选择项目角色（%3$s）的加入日期（%4$s）不在角色生效期间。",
                        "PTMMValidateAdd_7", "hr-ptmm-business", new Object[0]),
                    personName, personNum, roleName, checkDateStr));
                break;
            case "Add_8":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                // The bill number is the joinbillno of the record that checkTeamMemberByStatus
                // found.
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)在项目团队（%3$s）已存在待加入数据，单据编号：%4$s。", "PTMMValidateAdd_8",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, teamName, param.getCheckMsgBillNo()));
                break;
            case "Add_9":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(ResManager.loadKDString("%1$s(%2$s)在项目团队（%3$s）下已存在服务中数据。",
                    "PTMMValidateAdd_9", "hr-ptmm-business", new Object[0]), personName, personNum, teamName));
                break;
            // Add_10B (batch lines) and Add_10D (stored records) share resource key and text and
            // differ only in validate type. The repeat rules treat them as one message.
            case "Add_10B":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BILL);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(ResManager.loadKDString("%1$s(%2$s)在项目（%3$s）下存在多个主要角色。",
                    "PTMMValidateAdd_10", "hr-ptmm-business", new Object[0]), personName, personNum, param.getProjectName()));
                break;
            case "Add_10D":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(ResManager.loadKDString("%1$s(%2$s)在项目（%3$s）下存在多个主要角色。",
                    "PTMMValidateAdd_10", "hr-ptmm-business", new Object[0]), personName, personNum, param.getProjectName()));
                break;
            // Add_11 comes from ended role records whose period contains the effect date. When it
            // is raised for an extra role, roleName is that record's role name.
            case "Add_11":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)在%3$s于项目团队（%4$s）已存在项目角色（%5$s）任职。", "PTMMValidateAdd_11",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, checkDateStr, teamName, roleName));
                break;
            // Prints the stored record's role name chosen by checkDissociateRole.
            case "Add_12":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(ResManager.loadKDString("%1$s在%2$s中已存在项目角色%3$s，请移除该角色后再试。",
                    "PTMMValidateAdd_12", "hr-ptmm-business", new Object[0]),
                    personName, teamName, roleName));
                break;
            case "Edit_1":
                msg.setValidateType(PTMMValidateTypeEnum.PERSON_INANDQUITTIME);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)在所选择调整生效日期（%3$s）无在职记录。", "PTMMValidateEdit_1",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, checkDateStr));
                break;
            case "Edit_2":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(ResManager.loadKDString("%1$s(%2$s)调整生效日期（%3$s）无团队角色任职。",
                    "PTMMValidateEdit_2", "hr-ptmm-business", new Object[0]), personName, personNum, checkDateStr));
                break;
            case "Edit_3":
                msg.setValidateType(PTMMValidateTypeEnum.PROJECT_TEAM);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)所选择调整生效日期（%3$s）不在项目团队生效期间。", "PTMMValidateEdit_3",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, checkDateStr));
                break;
            case "Edit_4":
                msg.setValidateType(PTMMValidateTypeEnum.PERSON_QUITBILL);
                msg.setMsgType(MSGTYPE_WARN);
                msg.setMsgInfo(
                    String.format(ResManager.loadKDString("%1$s(%2$s)已申请离职，申请劳动关系结束日期：%3$s。",
                        "PTMMValidateEdit_4", "hr-ptmm-business", new Object[0]), personName, personNum, endDateStr));
                break;
            case "Edit_5":
                msg.setValidateType(PTMMValidateTypeEnum.PERSON_QUITBILL);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)已申请离职，调整生效日期（%3$s）晚于申请劳动关系结束日期（%4$s）。",
                        "PTMMValidateEdit_5", "hr-ptmm-business", new Object[0]),
                    personName, personNum, checkDateStr, endDateStr));
                break;
            case "Edit_6":
                msg.setValidateType(PTMMValidateTypeEnum.PERSON_INANDQUITTIME);
                msg.setMsgType(MSGTYPE_WARN);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)已离职，离职日期：%3$s。", "PTMMValidateEdit_6", "hr-ptmm-business", new Object[0]),
                    personName, personNum, endDateStr));
                break;
            case "Edit_7":
                msg.setValidateType(PTMMValidateTypeEnum.PERSON_INANDQUITTIME);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)调整生效日期（%3$s）晚于离职日期（%4$s）。", "PTMMValidateEdit_7",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, checkDateStr, endDateStr));
                break;
            case "Edit_8":
                msg.setValidateType(PTMMValidateTypeEnum.PROJECT_ROLE);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)所选择项目角色（%3$s）的调整生效日期（%4$s）不在角色生效期间。",
                        "PTMMValidateEdit_8", "hr-ptmm-business", new Object[0]),
                    personName, personNum, roleName, checkDateStr));
                break;
            case "Edit_9":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)在项目团队（%3$s）已存在项目角色（%4$s）待加入数据，单据编号：%5$s。",
                        "PTMMValidateEdit_9", "hr-ptmm-business", new Object[0]),
                    personName, personNum, teamName, roleName, param.getCheckMsgBillNo()));
                break;
            case "Edit_10":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)在项目团队（%3$s）已存在项目角色（%4$s）服务中数据。", "PTMMValidateEdit_10",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, teamName, roleName));
                break;
            case "Edit_11B":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BILL);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(ResManager.loadKDString("%1$s(%2$s)在项目（%3$s）下存在多个主要角色。",
                    "PTMMValidateEdit_11", "hr-ptmm-business", new Object[0]), personName, personNum, param.getProjectName()));
                break;
            case "Edit_11D":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(ResManager.loadKDString("%1$s(%2$s)在项目（%3$s）下存在多个主要角色。",
                    "PTMMValidateEdit_11", "hr-ptmm-business", new Object[0]), personName, personNum, param.getProjectName()));
                break;
            // The second date is the businessRoleJoinTime set by whichever role-timing helper
            // raised this code.
            case "Edit_12":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)角色任职结束日期(%3$s)早于角色任职开始日期（%4$s）。", "PTMMValidateEdit_12",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, checkDateStr, param.getBusinessRoleJoinTime()));
                break;
            case "Edit_13":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)在%3$s于项目团队（%4$s）已存在项目角色（%5$s）任职。", "PTMMValidateEdit_13",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, checkDateStr, teamName, roleName));
                break;
            // For ADJUST_ADJ the ended roles checked belong to the before-team, so the before-team
            // name is printed. The role list comes from checkRoleQuitTime through checkMsg.
            case "Edit_14":
                if (param.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
                    teamName = param.getBeforeTeamName();
                }
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)在%3$s于项目团队（%4$s）已存在项目角色（%5$s）任职。", "PTMMValidateEdit_14",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, checkDateStr, teamName, param.getCheckMsg()));
                break;
            case "Edit_15":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BILL);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(ResManager.loadKDString(
                    "%1$s(%2$s)在项目任职新增、角色调整明细存在重复的项目团队（%3$s）下项目角色（%4$s）数据。", "PTMMValidateEdit_15",
                    "hr-ptmm-business", new Object[0]), personName, personNum, teamName, roleName));
                break;
            case "Edit_16":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BILL);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(ResManager.loadKDString(
                    "%1$s(%2$s)在角色调整明细、角色任职结束明细存在重复的项目团队（%3$s）下项目角色（%4$s）数据。", "PTMMValidateEdit_16",
                    "hr-ptmm-business", new Object[0]), personName, personNum, teamName, roleName));
                break;
            case "Edit_26":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_WARN);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)角色任职结束（%3$s）后，项目（%4$s）将无主负责人。", "PTMMValidateEdit_26",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, roleName, param.getProjectName()));
                break;
            // The quit date is the businessRoleQuitTime set by checkTeamMemberOutStatus. For
            // ADJUST_ADJ the team name switches to the before-team, matching the records that were
            // checked.
            case "Out_1":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                if (param.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
                    teamName = param.getBeforeTeamName();
                }
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)已退出项目团队：%3$s，退出团队日期：%4$s 。", "PTMMValidateOut_1",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, teamName, param.getBusinessRoleQuitTime()));
                break;
            case "Out_2":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)在项目团队（%3$s）已存在待退出数据，单据编号：%4$s。", "PTMMValidateOut_2",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, teamName, param.getCheckMsgBillNo()));
                break;
            case "Out_3":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_WARN);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)退出项目团队（%3$s）后，项目（%4$s）将无主负责人。", "PTMMValidateOut_3",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, teamName, param.getProjectName()));
                break;
            case "Out_4":
                msg.setValidateType(PTMMValidateTypeEnum.PROJECT_TEAM);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)退出团队日期(%3$s）不在项目团队生效期间。", "PTMMValidateOut_4",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, checkDateStr));
                break;
            case "Out_5":
                msg.setValidateType(PTMMValidateTypeEnum.PERSON_QUITBILL);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)已申请离职，退出团队日期（%3$s）晚于申请劳动关系结束日期（%4$s）。",
                        "PTMMValidateOut_5", "hr-ptmm-business", new Object[0]),
                    personName, personNum, checkDateStr, endDateStr));
                break;
            case "Out_6":
                msg.setValidateType(PTMMValidateTypeEnum.PERSON_INANDQUITTIME);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(
                    String.format(ResManager.loadKDString("%1$s(%2$s)退出团队日期（%3$s）晚于离职日期（%4$s）。",
                        "PTMMValidateOut_6", "hr-ptmm-business", new Object[0]), personName, personNum, checkDateStr, endDateStr));
                break;
            case "Out_7":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)退出团队日期（%3$s）早于加入团队日期(%4$s)。", "PTMMValidateOut_7",
                        "hr-ptmm-business", new Object[0]),
                    personName, personNum, checkDateStr, param.getBusinessRoleJoinTime()));
                break;
            case "Out_8":
                msg.setValidateType(PTMMValidateTypeEnum.PERSON_INANDQUITTIME);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(
                    String.format(ResManager.loadKDString("%1$s(%2$s)在所选择退出团队日期（%3$s）无在职记录。",
                        "PTMMValidateOut_8", "hr-ptmm-business", new Object[0]), personName, personNum, checkDateStr));
                break;
            // Prints the ended role names that checkRoleQuitTime gathered.
            case "Out_10":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)在%3$s于项目团队（%4$s）已存在项目角色（%5$s）任职。", "PTMMValidateOut_10",
                        "hr-ptmm-business", new Object[0]), 
                        personName, personNum, checkDateStr, teamName, param.getCheckMsg()));
                break;
            case "Out_38":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(ResManager.loadKDString("%1$s(%2$s)退出团队日期（%3$s）早于角色任职开始日期：%4$s。",
                    "PTMMValidateOut_38", "hr-ptmm-business", new Object[0]), 
                    personName, personNum, checkDateStr, param.getCheckMsg()));
                break;
            // The role name comes from checkMsg, filled by checkAddandEditAtoB, not from roleName.
            case "JOIN_ADJUST_ADJ_12":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BILL);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(ResManager.loadKDString(
                    "%1$s(%2$s)在成员新增、角色调整明细存在重复的项目团队（%3$s）下项目角色（%4$s）数据。", "PTMMValidate_JOIN_ADJUST_ADJ",
                    "hr-ptmm-business", new Object[0]), personName, personNum, teamName, param.getCheckMsg()));
                break;
            case "JOIN_ADJUST_ADJ_29":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BILL);
                msg.setMsgType(MSGTYPE_ERROR);
                if (param.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
                    teamName = param.getBeforeTeamName();
                }
                msg.setMsgInfo(String.format(ResManager.loadKDString(
                    "%1$s(%2$s)在角色调整明细、成员退出明细存在重复的退出项目团队（%3$s）数据。", "PTMMValidate_QUIT_ADJUST_ADJ",
                    "hr-ptmm-business", new Object[0]), personName, personNum, teamName));
                break;
            case "QUIT_ADJUST_QUIT_30":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BILL);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(
                    ResManager.loadKDString("%1$s(%2$s)在角色任职结束明细、成员退出明细存在重复的退出项目团队（%3$s）数据。",
                        "PTMMValidate_QUIT_ADJUST_QUIT", "hr-ptmm-business", new Object[0]),
                    personName, personNum, teamName));
                break;
            // Placeholder 4 is the exit date and placeholder 5 the add date, so callers pass the
            // add date as startDate and the exit date as endDate.
            case "ADJUST_JOIN_AND_QUIT_31":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BILL);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(ResManager.loadKDString(
                    "%1$s(%2$s)在项目团队（%3$s）已存在待退出数据，且退出团队日期（%4$s）早于项目任职新增日期（%5$s），单据编号：%6$s。",
                    "PTMMValidate_ADJUST_JOIN_AND_QUIT", "hr-ptmm-business", new Object[0]),
                    personName, personNum, teamName, endDateStr, startDateStr, param.getCheckMsgBillNo()));
                break;
            // Same text as ADJUST_JOIN_AND_QUIT_31, but the exit date is the stored quit date kept
            // in checkMsg, and the add date is the row's effect date.
            case "ADJUST_JOIN_AND_QUIT_31DB":
                msg.setValidateType(PTMMValidateTypeEnum.TEAMMEMBER_BUSINESS);
                msg.setMsgType(MSGTYPE_ERROR);
                msg.setMsgInfo(String.format(ResManager.loadKDString(
                        "%1$s(%2$s)在项目团队（%3$s）已存在待退出数据，且退出团队日期（%4$s）早于项目任职新增日期（%5$s），单据编号：%6$s。",
                        "PTMMValidate_ADJUST_JOIN_AND_QUIT", "hr-ptmm-business", new Object[0]),
                        personName, personNum, teamName, param.getCheckMsg(), startDateStr, param.getCheckMsgBillNo()));
                break;
            // An unlisted code gets no category, severity or text, but it still receives the
            // person and code set below.
            default:
                LOGGER.error("getCheckMsgByMsgCode Error, msgCode is : [{}]", msgCode);
        }
        // Set for every code, because both repeat checks compare personId and msgCode.
        msg.setPersonId(param.getPersonId());
        msg.setMsgCode(msgCode);
        return msg;
    }

    /**
     * Formats a date as yyyy-MM-dd and returns an empty string for null, so messages print blanks
     * for dates that were not passed in.
     */
    public static String getTimeStr(Date time) {
        String timeStr = "";
        if (time != null) {
            timeStr = HRDateTimeUtils.format(time, FMT_DATE);
        }
        return timeStr;
    }

    /**
     * True when any team record on the row has the given service state. The joinbillno of the last
     * such record is kept for the message. Records are not filtered by team here.
     */
    private static boolean checkTeamMemberByStatus(String status, ValidateParamDto param) {
        boolean res = false;
        List<DynamicObject> personTeamDOs = param.getPersonTeamDOs();
        for (DynamicObject personTeamDO : personTeamDOs) {
            String personTeamStatus = personTeamDO.getString("servicestate");
            if (personTeamStatus.equals(status)) {
                param.setCheckMsgBillNo(personTeamDO.getString("joinbillno"));
                res = true;
            }
        }
        return res;
    }

    /**
     * True when the person is already out of the team member the row refers to. Either no active
     * record exists for it, or an ended record spans the effect date. The quit date text and, in
     * the second case, the join bill number are kept for Out_1.
     */
    private static boolean checkTeamMemberOutStatus(ValidateParamDto param, List<DynamicObject> personTeamDOs) {
        boolean res = false;
        // An ADJUST_ADJ row without a before-team record has nothing to compare, so the check
        // passes.
        if (param.getValidateType() == AdjustEntryEnum.ADJUST_ADJ && param.getBeforeTeamDO() == null) {
            return false;
        }
        // Having no active record for this team member counts as already out. An empty list also
        // lands here, with an empty quit date.
        boolean isHaveTeamMemberActive = checkIsHaveTeamMemberActive(param, personTeamDOs);
        if (!isHaveTeamMemberActive) {
            res = true;
            param.setBusinessRoleQuitTime(getQuitDate(param, personTeamDOs));
        }
        Long teamMemberId;
        if (param.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
            teamMemberId = param.getBeforeTeamDO().getLong("id");
        } else {
            teamMemberId = param.getTeamDO().getLong("id");
        }
        // The person also counts as out when an ended (state C) record of this team member and
        // person spans the effect date, inclusive at both ends; its quit date then replaces the
        // one found above. Example: an ended record that joined day 2 and quit day 9, with effect
        // day 5, gives true with quit day 9.
        for (DynamicObject personTeamDO : personTeamDOs) {
            String personTeamStatus = personTeamDO.getString("servicestate");
            if (personTeamStatus.equals("C")) {
                Date personTeamStartDate = personTeamDO.getDate("joindate");
                Date personTeamEndDate = personTeamDO.getDate("quitdate");
                Long dbPersonId = personTeamDO.getLong("person.id");
                Long dbTeamMemberId = personTeamDO.getLong("id");
                if (dbTeamMemberId.equals(teamMemberId) && dbPersonId.equals(param.getPersonId())) {
                    if (checktiemIn(param.getEffectTime(), personTeamStartDate, personTeamEndDate)) {
                        param.setCheckMsgBillNo(personTeamDO.getString("joinbillno"));
                        param.setBusinessRoleQuitTime(getTimeStr(personTeamEndDate));
                        res = true;
                    }
                }
            }
        }
        return res;
    }

    /**
     * True when the person has a record of this team member in any state other than C. The member
     * id comes from the before-team for ADJUST_ADJ and from the team otherwise.
     */
    private static boolean checkIsHaveTeamMemberActive(ValidateParamDto param, List<DynamicObject> personTeamDOs) {
        boolean checkRes = false;
        Long personId = param.getPersonId();
        Long teamMemberId;
        if (param.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
            teamMemberId = param.getBeforeTeamDO().getLong("id");
        } else {
            teamMemberId = param.getTeamDO().getLong("id");
        }
        for (DynamicObject personTeamDO : personTeamDOs) {
            Long dbPersonId = personTeamDO.getLong("person.id");
            Long dbTeamMemberId = personTeamDO.getLong("id");
            String personTeamStatus = personTeamDO.getString("servicestate");
            if (personId.equals(dbPersonId) && teamMemberId.equals(dbTeamMemberId)) {
                if (!personTeamStatus.equals("C")) {
                    checkRes = true;
                }
            }
        }
        return checkRes;
    }

    /**
     * Returns the quit date text of the last ended (state C) record that matches the team member
     * and person, or an empty string when none matches. Every record is logged during the scan.
     */
    private static String getQuitDate(ValidateParamDto param, List<DynamicObject> personTeamDOs) {
        String quitDateStr = "";
        for (DynamicObject personTeamDO : personTeamDOs) {
            Date dbQuitDate = personTeamDO.getDate("quitdate");
            Long dbTeamMemberId = personTeamDO.getLong("id");
            String personTeamStatus = personTeamDO.getString("servicestate");
            Long dbPersonId = personTeamDO.getLong("person.id");
            Long checkTeamMember;
            if (param.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
                checkTeamMember = param.getBeforeTeamDO().getLong("id");
            } else {
                checkTeamMember = param.getTeamDO().getLong("id");
            }
            String logInfoTeam = String.format(
                "PTMM getQuitDate -> dbTeamMemberId:[%s]; checkTeamMember :[%s];teamid:[%s];", dbTeamMemberId,
                checkTeamMember, param.getBeforeTeamId());
            LOGGER.info(logInfoTeam);
            String logInfoPerson = String.format(
                "PTMM getQuitDate -> dbPersonId:[%s]; PersonId :[%s];personTeamStatus:[%s];", dbPersonId,
                param.getPersonId(), personTeamStatus);
            LOGGER.info(logInfoPerson);
            String logInfoQuitDate = String.format("PTMM getQuitDate -> dbQuitDate:[%s]; ", getTimeStr(dbQuitDate));
            LOGGER.info(logInfoQuitDate);
            if (checkTeamMember.equals(dbTeamMemberId) && param.getPersonId().equals(dbPersonId)) {
                if (personTeamStatus.equals("C")) {
                    quitDateStr = getTimeStr(dbQuitDate);
                }
            }
        }
        return quitDateStr;
    }

    /**
     * True when a record of this team in state B already carries an end bill number, which is kept
     * for Out_2. Records are matched by team id only.
     */
    private static boolean checkTeamMemberWaitQuit(ValidateParamDto param) {
        boolean res = false;

        List<DynamicObject> personTeamDOs = param.getPersonTeamDOs();
        for (DynamicObject personTeamDO : personTeamDOs) {
            String personTeamStatus = personTeamDO.getString("servicestate");
            String endbillno = personTeamDO.getString("endbillno");
            Long dbTeamId = personTeamDO.getLong("projectteam.id");
            if (!HRStringUtils.isEmpty(endbillno) && dbTeamId.equals(param.getTeamId())
                && "B".equals(personTeamStatus)) {
                param.setCheckMsgBillNo(endbillno);
                res = true;
            }
        }
        return res;
    }

    /**
     * Only principal rows are tested. True when any of the person's project-role records is marked
     * principal (isprincipal equal to "1") and is not in state C. For ADJUST_ADJ the record of the
     * before-role is skipped, because that role is the one being replaced. Example: a row changes
     * role 4 to role 6 and the only principal record is role 4 in state B, which gives false.
     */
    private static boolean checkProjectPrincipal(ValidateParamDto param) {
        boolean inHavePrincipal = false;
        if (param.isIsprincipal()) {
            List<DynamicObject> personProjectRoleDOs = param.getPersonProjectRoleDOs();
            for (DynamicObject personProjectRole : personProjectRoleDOs) {
                String personTeamRoleState = personProjectRole.getString("servicestate");
                String isprincipal = personProjectRole.getString("isprincipal");
                Long personProRoleId = personProjectRole.getLong("projectrole.id");
                if (param.getValidateType() == AdjustEntryEnum.ADJUST_ADJ) {
                    boolean checkBeforeRole = param.getBeforeRoleId().equals(personProRoleId);
                    if (!checkBeforeRole) {
                        if (isprincipal.equals("1") && !personTeamRoleState.equals("C")) {
                            inHavePrincipal = true;
                        }
                    }

                } else {
                    if (isprincipal.equals("1") && !personTeamRoleState.equals("C")) {
                        inHavePrincipal = true;
                    }
                }
            }
        }
        return inHavePrincipal;
    }

    /**
     * Examines ended (state C) role records. A record whose role is the row's role and whose
     * join-to-quit period contains the effect date gives Add_11 or Edit_13, chosen by row type.
     * Ended records of the row's extra roles are handed to checkTeamOtherRoleOutTime, which always
     * uses Add_11.
     */
    private static List<ValidateMsg> checkTeamRoleOutTime(ValidateParamDto param) {
        List<ValidateMsg> msgs = new ArrayList<ValidateMsg>();
        List<DynamicObject> personTeamRoleDOs = param.getPersonTeamRoleDOs();
        for (DynamicObject personTeamRoleDO : personTeamRoleDOs) {
            String personTeamRoleState = personTeamRoleDO.getString("servicestate");
            if (personTeamRoleState.equals("C")) {
                Long projectRoleId = personTeamRoleDO.getLong("projectrole.id");
                Date personTeamRoleStartDate = personTeamRoleDO.getDate("joindate");
                Date personTeamRoleEndDate = personTeamRoleDO.getDate("quitdate");
                // 角色已退出但在生效时间内
                if (param.getRoleId().equals(projectRoleId)) {
                    if (checktiemIn(param.getEffectTime(), personTeamRoleStartDate, personTeamRoleEndDate)) {
                        ValidateMsg msg = getCheckMsgByMsgCode(getCheckTeamRoleOutTimeMsgCode(param), param,
                            param.getRoleName(), personTeamRoleStartDate, personTeamRoleEndDate);
                        msgs.add(msg);
                    }
                }
                if (checkTeamOtherRoleOutTime(param, personTeamRoleDO).size() > 0) {
                    msgs.addAll(checkTeamOtherRoleOutTime(param, personTeamRoleDO));
                }
            }
        }
        return msgs;
    }

    /**
     * Reports Add_12 at most once, when a stored role record uses one of the row's roles (main or
     * extra) and is either in state A or B, or has a join-to-quit period containing the effect
     * date. findAny stops at the first such record, and its role name goes into the message.
     * getOtherRoleIds must not be null because addAll reads it.
     */
    private static List<ValidateMsg> checkDissociateRole(ValidateParamDto param) {
        Set<Long> rowRoleIdSet = new HashSet<>();
        rowRoleIdSet.add(param.getRoleId());
        rowRoleIdSet.addAll(param.getOtherRoleIds());
        ArrayList<ValidateMsg> result = new ArrayList<>();
        List<DynamicObject> personTeamRoleDOs = param.getPersonTeamRoleDOs();
        Optional<DynamicObject> sameRole = personTeamRoleDOs.stream().filter(personTeamRoleDO -> {
            long projectRoleId = personTeamRoleDO.getLong("projectrole.id");
            // 服务状态
            String serviceStatus = personTeamRoleDO.getString("servicestate");
            boolean hasSameRole = rowRoleIdSet.contains(projectRoleId);            // 变更行角色和已存在角色相同
            // The suppliers keep the date test from running unless the role matches and the state
            // test fails, so records in state A or B are never asked for dates.
            Supplier<Boolean> servicingOrToBeEffectChecker = () -> HRStringUtils.equals(serviceStatus, "B")
                    || HRStringUtils.equals(serviceStatus, "A");
            Supplier<Boolean> checkTimeChecker = () -> PTMMBuisinessCheckUtils.checktiemIn(
                    param.getEffectTime(), personTeamRoleDO.getDate("joindate"), personTeamRoleDO.getDate("quitdate")
            );
            return hasSameRole && (servicingOrToBeEffectChecker.get() || checkTimeChecker.get());
        }).findAny();
        if (sameRole.isPresent()) {
            ValidateMsg msg = getCheckMsgByMsgCode("Add_12", param, sameRole.get().getString("projectrole.name"), null, null);
            result.add(msg);
        }
        return result;
    }

    /**
     * checkTeamRoleOutTime is only called for JOIN, ADJUST_ADJ and ADJUST_JOIN rows, and each of
     * those maps to a code here.
     */
    private static String getCheckTeamRoleOutTimeMsgCode(ValidateParamDto param) {
        String msgCode = "";
        if (param.getValidateType() == AdjustEntryEnum.JOIN) {
            msgCode = "Add_11";
        } else if (param.getValidateType() == AdjustEntryEnum.ADJUST_ADJ || param.getValidateType() == AdjustEntryEnum.ADJUST_JOIN) {
            msgCode = "Edit_13";
        }
        return msgCode;
    }

    /**
     * When the ended record's role is one of the row's extra roles, adds Add_11 for each
     * occurrence of that id in the list, provided the record's period contains the effect date.
     * Example: extra roles [4, 4] and an ended role-4 record covering the date give two messages.
     */
    private static List<ValidateMsg> checkTeamOtherRoleOutTime(ValidateParamDto param,
        DynamicObject personTeamRoleDO) {
        List<ValidateMsg> msgs = new ArrayList<ValidateMsg>();
        Long projectRoleId = personTeamRoleDO.getLong("projectrole.id");
        List<Long> otherRoleIds = param.getOtherRoleIds();
        if (otherRoleIds != null) {
            if (otherRoleIds.contains(projectRoleId)) {
                for (Long otherRoleId : otherRoleIds) {
                    String personTeamRoleName = personTeamRoleDO.getString("projectrole.name");
                    Date personTeamRoleStartDate = personTeamRoleDO.getDate("joindate");
                    Date personTeamRoleEndDate = personTeamRoleDO.getDate("quitdate");
                    if (otherRoleId.equals(projectRoleId)) {
                        if (checktiemIn(param.getEffectTime(), personTeamRoleStartDate, personTeamRoleEndDate)) {
                            ValidateMsg msg = getCheckMsgByMsgCode("Add_11", param,
                                personTeamRoleName, personTeamRoleStartDate, personTeamRoleEndDate);
                            msgs.add(msg);
                        }
                    }
                }
            }
        }
        return msgs;
    }

    /**
     * Inclusive comparison on milliseconds, not on days like dayBefore, so the time of day
     * matters. Example: start day 1 00:00, end day 9 00:00 and check day 9 08:00 give false. All
     * three dates must be non-null.
     */
    private static boolean checktiemIn(Date checkDate, Date startDate, Date endDate) {
        boolean res = false;
        if (checkDate.getTime() >= startDate.getTime() && checkDate.getTime() <= endDate.getTime()) {
            res = true;
        }
        return res;
    }

    /**
     * For ADJUST_QUIT rows, true when the stored record of the row's role, matched by the record
     * id from getRoleDO, is in state B or C and already has an end bill. That bill number is kept
     * for the message.
     */
    private static boolean checkOverRoleStatus(ValidateParamDto param) {
        boolean res = false;
        Long teamMemberRoleId = param.getRoleDO().getLong("id");
        for (DynamicObject personTeamRole : param.getPersonTeamRoleDOs()) {
            String personTeamRoleServicestate = personTeamRole.getString("servicestate");
            Long personTeamRoleId = personTeamRole.getLong("id");
            String endbillno = personTeamRole.getString("endbillno");
            if (personTeamRoleServicestate.equals("B") && teamMemberRoleId.equals(personTeamRoleId)) {
                if (!ObjectUtils.isEmpty(endbillno)) {
                    param.setCheckMsgBillNo(personTeamRole.getString("endbillno"));
                    res = true;
                }
            }
            if (personTeamRoleServicestate.equals("C") && teamMemberRoleId.equals(personTeamRoleId)) {
                if (!ObjectUtils.isEmpty(endbillno)) {
                    param.setCheckMsgBillNo(personTeamRole.getString("endbillno"));
                    res = true;
                }
            }

        }
        return res;
    }

    /**
     * Collects reasons why the role change cannot go ahead, scanning the before-team's role
     * records. roleId is matched against each record's project role, while the before-role record
     * is matched by its record id. Any one condition sets the result, and later records can
     * overwrite businessRoleJoinTime and the bill number. The Edit_2 text itself prints only the
     * effect date.
     */
    private static boolean checkRoleOutInfo(Long roleId, ValidateParamDto param) {
        boolean res = false;
        Long beforeTeamMemberRoleId = param.getBeforeRoleDO().getLong("id");
        for (DynamicObject personTeamRole : param.getPersonBeforeTeamRoleDOs()) {
            String personTeamRoleServicestate = personTeamRole.getString("servicestate");
            Long projectRoleId = personTeamRole.getLong("projectrole.id");
            String endbillno = personTeamRole.getString("endbillno");
            Date personTeamRoleQuitDate = personTeamRole.getDate("quitdate");
            // The role is still serving (state B) and already has an end bill attached.
            if (personTeamRoleServicestate.equals("B") && roleId.equals(projectRoleId)) {
                if (!ObjectUtils.isEmpty(endbillno)) {
                    param.setCheckMsgBillNo(personTeamRole.getString("endbillno"));
                    res = true;
                    LOGGER.info("checkRoleOutInfo true, have quit bill");
                }
            }
            // 退出欲调整前的角色也要检查时间
            Date personTeamRoleJoinDate = personTeamRole.getDate("joindate");
            boolean isOutBeforJoin = HRDateTimeUtils.dayBefore(param.getEffectTime(), personTeamRoleJoinDate);
            if (beforeTeamMemberRoleId.equals(personTeamRole.getLong("id")) && isOutBeforJoin
                && !"A".equals(personTeamRoleServicestate)) {
                param.setBusinessRoleJoinTime(getTimeStr(personTeamRoleJoinDate));
                res = true;
                LOGGER.info("checkRoleOutInfo true, quittime before joindate");
            }

            // 调整前角色已被其他单据结束
            if (personTeamRoleServicestate.equals("C") && beforeTeamMemberRoleId.equals(personTeamRole.getLong("id"))) {
                param.setBusinessRoleJoinTime(getTimeStr(personTeamRoleJoinDate));
                LOGGER.info("checkRoleOutInfo true, save and other bill end the role ,then this bill commit");
                res = true;
            }

            // 在此单到生效但其他单据退出日期对此角色的新增日期保护
            if (personTeamRoleServicestate.equals("C") && roleId.equals(projectRoleId)) {
                // Requires the adjust date to fall strictly between the ended record's join and
                // quit days. Example: joined day 2, quit day 12, adjust day 6 gives true; adjust
                // day 15 gives false.
                boolean isEffBeforQuit = HRDateTimeUtils.dayBefore(param.getEffectTime(), personTeamRoleQuitDate);
                boolean isStartBeforEff = HRDateTimeUtils.dayBefore(personTeamRoleJoinDate, param.getEffectTime());
                if (isEffBeforQuit && isStartBeforEff) {
                    param.setBusinessRoleJoinTime(getTimeStr(param.getEffectTime()));
                    res = true;
                    LOGGER.info("checkRoleOutInfo true, time between  other starttime and endtime");
                }
            }

            String logInfo = String.format(
                "checkRoleOutInfo billId is : [%s]; personid is [%s];personTeamRoleServicestate is[%s];personTeamRoleId is [%s];roleId is[%s];endbillno is[%s]",
                param.getBillId().toString(), param.getPersonId().toString(), personTeamRoleServicestate,
                projectRoleId.toString(), roleId.toString(), endbillno);
            LOGGER.info(logInfo);
        }
        return res;
    }

    // 退出时检查角色退出日期是否早于其加入日期
    private static boolean checkRoleOutTime(Long roleId, ValidateParamDto param) {
        // Only serving (state B) records count, and the last match's join date is kept for Out_7.
        boolean res = false;
        for (DynamicObject personTeamRole : param.getPersonTeamRoleDOs()) {
            String personTeamRoleServicestate = personTeamRole.getString("servicestate");
            Long projectRoleId = personTeamRole.getLong("projectrole.id");
            Date personTeamRoleJoinDate = personTeamRole.getDate("joindate");
            boolean isOutBeforJoin = HRDateTimeUtils.dayBefore(param.getEffectTime(), personTeamRoleJoinDate);
            if (roleId.equals(projectRoleId) && isOutBeforJoin) {
                if ("B".equals(personTeamRoleServicestate)) { // 生效
                    param.setBusinessRoleJoinTime(getTimeStr(personTeamRoleJoinDate));
                    res = true;
                }
            }
        }
        return res;
    }
    
    /**
     * Same test as checkRoleOutTime, used for ADJUST_QUIT rows to raise Edit_12. Only state B
     * records of the role count.
     */
    private static boolean checkRoleOverTimeEdit(Long roleId, ValidateParamDto param) {
        boolean res = false;
        for (DynamicObject personTeamRole : param.getPersonTeamRoleDOs()) {
                Long projectRoleId = personTeamRole.getLong("projectrole.id");
            if (roleId.equals(projectRoleId)) {
                String personTeamRoleServicestate = personTeamRole.getString("servicestate");
                Date personTeamRoleJoinDate = personTeamRole.getDate("joindate");
                boolean isOutBeforJoin = HRDateTimeUtils.dayBefore(param.getEffectTime(), personTeamRoleJoinDate);
                if (isOutBeforJoin) {
                    if ("B".equals(personTeamRoleServicestate)) {
                        param.setBusinessRoleJoinTime(getTimeStr(personTeamRoleJoinDate));
                        res = true;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Uses the before-role record's join date directly, with no state test, and keeps the date
     * text for Edit_12.
     */
    private static boolean checkRoleOverTimeEditBeforeRole(ValidateParamDto param) {
        boolean res = false;
        Date personTeamRoleBeforeJoinDate = param.getBeforeRoleDO().getDate("joindate");
        boolean isRoleEndTimeBeforeJoinTime =
            HRDateTimeUtils.dayBefore(param.getEffectTime(), personTeamRoleBeforeJoinDate);
        if (isRoleEndTimeBeforeJoinTime) {
            res = true;
            param.setBusinessRoleJoinTime(getTimeStr(personTeamRoleBeforeJoinDate));
        }
        return res;
    }

    /**
     * True when a role record of the row's target role is in the given state. The quit date and
     * joinbillno of the last such record are kept.
     */
    private static boolean checkTeamMemberRoleByStatus(String status, ValidateParamDto param) {
        boolean res = false;
        List<DynamicObject> personTeamRoleDOs = param.getPersonTeamRoleDOs();
        for (DynamicObject personTeamRoleDO : personTeamRoleDOs) {
            String personTeamRoleStatus = personTeamRoleDO.getString("servicestate");
            Date personTeamRoleQuitDate = personTeamRoleDO.getDate("quitdate");
            Long projectRoleId = personTeamRoleDO.getLong("projectrole.id");
            if (personTeamRoleStatus.equals(status) && projectRoleId.equals(param.getRoleId())) {
                param.setBusinessRoleQuitTime(getTimeStr(personTeamRoleQuitDate));
                param.setCheckMsgBillNo(personTeamRoleDO.getString("joinbillno"));
                res = true;
            }
        }
        return res;
    }

    /**
     * First builds a period running from the join date of the serving (state B) record of roleId
     * to the row's effect date. It then reports every ended (state C) record of the same role
     * whose period intersects it, as TimePeriodCalcUtils decides. Example: a serving record joined
     * day 3 and the exit is day 10; an ended record from day 8 to day 9 overlaps, so its name is
     * collected. Matching names are joined with '、' into checkMsg.
     */
    private static boolean checkRoleQuitTime(ValidateParamDto param, Long roleId,
        List<DynamicObject> personTeamRoleDOs) {
        boolean res = false;
        // When no serving record exists, the period keeps whatever a fresh TimePeriod holds. When
        // several exist, the last one sets the start.
        TimePeriod paramRoleTimePeriod = new TimePeriod();
        for (DynamicObject personTeamRoleDO : personTeamRoleDOs) {
            String personTeamRoleStatus = personTeamRoleDO.getString("servicestate");
            Long projectRoleId = personTeamRoleDO.getLong("projectrole.id");
            Date personTeamRoleStartDate = personTeamRoleDO.getDate("joindate");
            if ("B".equals(personTeamRoleStatus) && projectRoleId.equals(roleId)) {
                paramRoleTimePeriod.setStartTime(personTeamRoleStartDate);
                paramRoleTimePeriod.setEndTime(param.getEffectTime());
            }
        }

        StringBuilder checkMsgBuilder = new StringBuilder();
        for (DynamicObject personTeamRoleDO : personTeamRoleDOs) {
            String personTeamRoleStatus = personTeamRoleDO.getString("servicestate");
            String personTeamRoleName = personTeamRoleDO.getString("projectrole.name");
            Long projectRoleId = personTeamRoleDO.getLong("projectrole.id");
            Date personTeamRoleStartDate = personTeamRoleDO.getDate("joindate");
            Date personTeamRoleQuitDate = personTeamRoleDO.getDate("quitdate");
            if ("C".equals(personTeamRoleStatus) && projectRoleId.equals(roleId)) {
                TimePeriod quitRoleTimePeriod = new TimePeriod();
                quitRoleTimePeriod.setStartTime(personTeamRoleStartDate);
                quitRoleTimePeriod.setEndTime(personTeamRoleQuitDate);
                boolean checkIsTimePeriodIntersection =
                    TimePeriodCalcUtils.checkIsTimePeriodIntersection(paramRoleTimePeriod, quitRoleTimePeriod);
                String logInfo =
                    String.format(
                        "checkRoleQuitTime billId is : [%s]; paramRoleStart:[%s];paramRoleEnd:[%s];quitRoleStart:[%s];quitRoleEnd:[%s];checkRes:[%s]",
                        param.getBillId().toString(), getTimeStr(paramRoleTimePeriod.getStartTime()),
                        getTimeStr(paramRoleTimePeriod.getEndTime()), getTimeStr(quitRoleTimePeriod.getStartTime()),
                        getTimeStr(quitRoleTimePeriod.getEndTime()), checkIsTimePeriodIntersection);
                LOGGER.info(logInfo);
                if (checkIsTimePeriodIntersection) {
                    res = true;
                    checkMsgBuilder.append(personTeamRoleName).append('、');
                }
            }
        }
        String checkMsg = checkMsgBuilder.toString();
        // checkMsg is overwritten only when something matched; otherwise it keeps the value an
        // earlier helper wrote.
        if (checkMsg.length() > 0) {
            // Drops the trailing '、' separator.
            param.setCheckMsg(checkMsg.substring(0, checkMsg.length() - 1));
        }
        return res;
    }
}
