/*
 * Checks member rows before a bill is submitted, then applies the rows that take effect once the
 * submit goes through. Before the transaction, every row of the five member entries on each bill
 * becomes one indexed validation parameter, and the whole batch goes to the validation service in
 * one call. Any results cancel the submit and are stored as JSON in an operation variable. A
 * resubmit that carries the second-submit flag skips this check. Inside the transaction, the bill
 * service updates row and base statuses, then bill statuses from those rows, then writes back
 * version ids for bills whose status is now C.
 */
package kd.hr.ptmm.opplugin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.domain.service.common.IPTMMValidateService;
import kd.hr.ptmm.business.domain.service.impl.common.PTMMValidateServiceImpl;
import kd.hr.ptmm.business.domain.status.dto.ValidateParamDto;
import kd.hr.ptmm.business.domain.status.dto.ValidateResDto;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.constants.ProjectTeamCommonConstants;
import kd.hr.ptmm.common.enums.AdjustEntryEnum;

/**
 * 项目成员维护单提交操作插件：提交前校验各分录行，有校验结果时取消提交，结果交由表单展示；
 * 校验通过或二次提交时，在事务内处理已到生效日期的分录行
 */
public class TeamMemberBillSubmitOp extends AbstractOperationServicePlugIn {
    /**
     * One shared service instance is created when the class loads and used by every plugin
     * instance.
     */
    private static final IPTMMValidateService VALIDATE_SERVICE = new PTMMValidateServiceImpl();

    /**
     * 分录、校验类型，及分录上的人员、项目团队、项目角色、生效日期、是否主要角色字段
     */
    private static final Object[][] ENTRIES = {
        {"memberjoinentry", AdjustEntryEnum.JOIN, "personfield", "projectteamadd", "projectrole", "joinstartdate", "isprincipal"},
        {"memberadjjentry", AdjustEntryEnum.ADJUST_JOIN, "personbaseadja.person", "personbaseadja.projectteam", "projectroleadja", "effectdateadja", "isprincipaladja"},
        {"memberadjaentry", AdjustEntryEnum.ADJUST_ADJ, "personbaseadj.person", "projectteamadjnew", "projectroleadjnew", "effectdateadj", "isprincipaladjnew"},
        {"memberadjqentry", AdjustEntryEnum.ADJUST_QUIT, "personbaseadjq.person", "personbaseadjq.projectteam", "personbaseadjq.projectrole", "effectdateadjq", "isprincipaladjq"},
        {"memberquitentry", AdjustEntryEnum.QUIT, "personbaseq.person", "personbaseq.projectteam", "personbaseq.projectrole", "quitdate", "isprincipalq"},
    };

    /**
     * Runs before the transaction starts, so cancelling here means no row or bill status is
     * changed.
     */
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        // 校验结果确认后的二次提交不再校验
        if ("1".equals(getOption().getVariableValue(ProjectTeamBillConstants.SECOND_SUBMIT, "0"))) {
            // The option variable defaults to "0" when it is absent, so only an explicit "1" skips
            // the check.
            return;
        }
        List<ValidateParamDto> validateParams = new ArrayList<>();
        for (DynamicObject bill : e.getDataEntities()) {
            for (Object[] entry : ENTRIES) {
                // Each bill goes through all five entries in ENTRIES order, so a bill's join rows
                // are numbered before its adjust and quit rows.
                for (DynamicObject row : bill.getDynamicObjectCollection((String) entry[0])) {
                    // The index is the list size before the add, so it runs 0, 1, 2 across all
                    // bills and entries. For example, bill 1 with two join rows and bill 2 with
                    // one quit row give indices 0, 1 and 2.
                    validateParams.add(getValidateParam(bill, row, entry, validateParams.size()));
                }
            }
        }
        // The service is called once with the whole batch, even when the batch is empty.
        List<ValidateResDto> validateRes = VALIDATE_SERVICE.projectMembersValidate(validateParams);
        if (!validateRes.isEmpty()) {
            // The results are stored as a JSON string under the variable name "memberjoinentry",
            // whichever entry they came from.
            getOption().setVariableValue("memberjoinentry", JSONObject.toJSONString(validateRes));
            e.setCancel(true);
            // The cancel message is set to the shared CANCEL_IGNORE constant instead of text built
            // from the results.
            e.setCancelMessage(ProjectTeamCommonConstants.CANCEL_IGNORE);
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] bills = e.getDataEntities();
        // Only row and base statuses change here, and the next call depends on those new row
        // statuses.
        PTMMServiceFactory.teamMemberBillService.updateTeamMemberBaseAndEntryStatus(bills);
        // 上面只更新分录行状态，定时任务按单据调整状态取待生效单据，故按行状态更新单据状态
        PTMMServiceFactory.teamMemberBillService.updateStatusByRowStatus(bills);
        // 与定时任务一致，已生效行回写历史版本id：只回写提交时已全部生效(C)的单据，其余由定时任务一并回写
        PTMMServiceFactory.teamMemberBillService.doUpdateVid(Arrays.stream(bills)
            .filter(bill -> "C".equals(bill.getString("adjuststatus"))).collect(Collectors.toList()));
    }

    /**
     * Reads the fields named in the ENTRIES row. Index 1 is the check type, 2 to 4 are the person,
     * team and role paths, 5 is the effect date and 6 is the principal flag. Person, team and role
     * must be filled on the row, because a null from getDynamicObject makes the getLong calls
     * below throw NullPointerException.
     */
    private static ValidateParamDto getValidateParam(DynamicObject bill, DynamicObject row, Object[] entry, int index) {
        AdjustEntryEnum type = (AdjustEntryEnum) entry[1];
        DynamicObject person = row.getDynamicObject((String) entry[2]);
        DynamicObject team = row.getDynamicObject((String) entry[3]);
        DynamicObject role = row.getDynamicObject((String) entry[4]);
        ValidateParamDto param = new ValidateParamDto();
        param.setValidateIndex(index);
        param.setValidateType(type);
        param.setBillId(bill.getLong("id"));
        param.setBillNo(bill.getString("billno"));
        param.setPersonId(person.getLong("id"));
        param.setPersonName(person.getString("name"));
        param.setPersonNum(person.getString("number"));
        param.setTeamId(team.getLong("id"));
        param.setTeamName(team.getString("name"));
        param.setProjectName(team.getString("projectname"));
        param.setProjectIdentify(team.getString("projectidentify"));
        param.setRoleId(role.getLong("id"));
        param.setRoleName(role.getString("name"));
        param.setEffectTime(row.getDate((String) entry[5]));
        // Only the string "1" counts as principal; null or any other value gives false.
        param.setIsprincipal("1".equals(row.getString((String) entry[6])));
        // JOIN rows pass their extra role ids. ADJUST_ADJ rows pass the before-adjust role, team
        // and ids. ADJUST_QUIT rows pass the role record. ADJUST_JOIN and QUIT rows fall to the
        // last branch, which strips ".person" from the person path, for example
        // "personbaseq.person" becomes "personbaseq", and passes that object as the team member.
        if (type == AdjustEntryEnum.JOIN) {
            // Each selected other role contributes its "fbasedataid_id" value, which gives one id
            // per selected role.
            param.setOtherRoleIds(row.getDynamicObjectCollection("projectroleother").stream()
                .map(other -> other.getLong("fbasedataid_id")).collect(Collectors.toList()));
        } else if (type == AdjustEntryEnum.ADJUST_ADJ) {
            // 调整前的团队成员角色、团队成员及其项目团队、项目角色
            DynamicObject beforeRole = row.getDynamicObject("personbaseadj");
            param.setBeforeRoleDO(beforeRole);
            // The before-adjust team member is read from the role record's "teammember" field, so
            // "personbaseadj" must be filled or this line throws NullPointerException.
            param.setBeforeTeamDO(beforeRole.getDynamicObject("teammember"));
            param.setBeforeTeamId(beforeRole.getLong("projectteam.id"));
            param.setBeforeTeamName(beforeRole.getString("projectteam.name"));
            param.setBeforeRoleId(beforeRole.getLong("projectrole.id"));
            param.setBeforeRoleName(beforeRole.getString("projectrole.name"));
        } else if (type == AdjustEntryEnum.ADJUST_QUIT) {
            // For adjust-quit rows the whole "personbaseadjq" record goes in as the role object.
            param.setRoleDO(row.getDynamicObject("personbaseadjq"));
        } else {
            // 项目任职新增、成员退出行的团队成员
            param.setTeamDO(row.getDynamicObject(((String) entry[2]).replace(".person", "")));
        }
        return param;
    }
}
