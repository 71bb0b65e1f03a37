/*
 * Applies project-role changes to team-member role history. For the given role business ids, the
 * history service voids the current versions as of the change date and runs a callback that
 * rewrites each new version. The callback matches each history record to change entries by role
 * business id. When the role name or main-role flag changed, it points the record's project role
 * and work role at the post-change ids.
 */
package kd.hr.ptmm.business.mq.consumer;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.ptmm.business.domain.bo.ProjectRoleChangeBO;
import kd.hr.ptmm.business.domain.service.ChangeMemberHisFunc;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.util.PtmmDateUtils;

public class ProjectRoleChangeMsgConsumeService {
    /**
     * 项目角色信息发生变化
     *
     * @param prjRoleBoIds
     * @param roleChangeBOs
     */
    public static HRMServiceResult roleInfoChange(List<Long> prjRoleBoIds, List<ProjectRoleChangeBO> roleChangeBOs) {
        // The first change entry supplies both the version cut time and the date used to select
        // history rows, so every entry in the list is treated as sharing one change time. An empty
        // list fails with IndexOutOfBoundsException before anything is written.
        HRMServiceResult result = new HRMServiceResult();
        // 将现有版本作废，信息更新到新版本
        PTMMServiceFactory.memberRoleHisService.changeRoleHisVersion(roleChangeBOs.get(0).getChangeTime(), ChangeMemberHisFunc.changeByProjectRole(prjRoleBoIds, PtmmDateUtils.date2LocalDate(roleChangeBOs.get(0).getChangeTime()), teamMemberRoleHisDOArr -> {
            for (DynamicObject teamMemberRoleHisDO : teamMemberRoleHisDOArr) {
                setNewVersionInfoToRoleHis(teamMemberRoleHisDO, roleChangeBOs);
            }
        }));

        return result;
    }

    /**
     * 更新历史成员版本信息
     *
     * @param teamMemberRoleHisDO
     * @param roleChangeBOs
     */
    private static void setNewVersionInfoToRoleHis(DynamicObject teamMemberRoleHisDO, List<ProjectRoleChangeBO> roleChangeBOs) {
        // A record is compared with every change entry, so if two entries carry the same role
        // business id, the later entry's ids overwrite the earlier ones.
        long hisPrjRoleBoid = teamMemberRoleHisDO.getLong("projectroleboid");
        for (ProjectRoleChangeBO roleChangeBO : roleChangeBOs) {
            if (roleChangeBO.getRoleBoId() == hisPrjRoleBoid) {
                // Only a role-name or main-role change swaps the references; any other change
                // leaves these two fields untouched here.
                if (roleChangeBO.isRoleNameChange() || roleChangeBO.isMainRoleChange()) {
                    HRBaseServiceHelper prjRoleServiceHelper = new HRBaseServiceHelper("hbpm_projectroles");
                    // The empty object carries only the id, and setting it as the reference links
                    // the history record to the post-change project role without loading that
                    // role.
                    DynamicObject proRoleDO = prjRoleServiceHelper.generateEmptyDynamicObject();
                    proRoleDO.set("id", roleChangeBO.getAfterPrjRoleFid());
                    teamMemberRoleHisDO.set("projectrole", proRoleDO);
                    // 更新工作角色
                    HRBaseServiceHelper workRoleServiceHelper = new HRBaseServiceHelper("hbpm_workroleshr");
                    DynamicObject workRoleDO = workRoleServiceHelper.generateEmptyDynamicObject();
                    workRoleDO.set("id", roleChangeBO.getAfterWorkRoleFid());
                    teamMemberRoleHisDO.set("workrole", workRoleDO);
                }
            }
        }
    }
}
