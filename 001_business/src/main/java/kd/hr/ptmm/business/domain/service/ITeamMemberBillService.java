/*
 * Declares the operations on team member bills and on the project members they affect. These cover
 * the join, role adjustment and quit flows, and refreshes of state, join date and quit date. They
 * also cover version id updates, applying adjustment bills from a task, queries by id, saves, and
 * project name updates driven by a project team change. Callers pass bills either as arrays or as
 * lists, depending on the method.
 */
package kd.hr.ptmm.business.domain.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ptmm.business.domain.bo.ProjectTeamChangeBO;

public interface ITeamMemberBillService {
    /**
     * 更新团队成员基础信息状态为有效，头部和分录一起
     */
    void updateTeamMemberBaseAndEntryStatus(DynamicObject[] teamMemberArray);

    void refreshTeamMemberState(List<DynamicObject> bills);

    void refreshProjectMemberState(List<DynamicObject> bills);

    void refreshProjectMemberJoinDate(List<DynamicObject> changedProjectMember, boolean reCal);

    /**
     * 刷新项目成员状态和离开日期
     */
    void refreshProjectMemberStatusAndQuitDate(DynamicObject[] bills);

    /**
     * 重新计算项目成员状态（根据全部角色）
     */
    void refreshProjectMemberStatusAndQuitDateByAllRoles(DynamicObject[] bills);

    void refreshProjectMember(List<Long> ids);

    /**
     * 校验并删除非在岗状态下的项目成员
     */
    void checkAndDeleteNoServiceStateProjectMember(List<Long> projectMemberIds);

    void teamMemberJoin(DynamicObject[] bills);

    void memberRoleAdjust(DynamicObject[] bills);

    void quitTeamMember(List<DynamicObject> bills);

    void quitTeamMemberOnSummit(List<DynamicObject> bills);

    Map<Long, DynamicObject> getEntryProjectTeam(DynamicObject[] bills);

    void doUpdateVid(List<DynamicObject> batchUpdateList);

    void effectAdjustBillByTask(DynamicObject dynamicObject);

    DynamicObject[] query(Long[] ids);

    DynamicObject[] queryArray(Long[] ids);

    DynamicObject queryOne(Object id);

    void update(DynamicObject[] bills);

    void updateStatusByRowStatus(DynamicObject[] bills);

    /**
     * 更新单据中项目名称
     */
    void updateBillProjectName(DynamicObject projectTeam, ProjectTeamChangeBO projectTeamChangeBO);

    /**
     * 根据变更记录表更新单据中项目名称
     */
    void updateChangeProjectName(Long projectTeamBOId, ProjectTeamChangeBO projectTeamChangeBO);
}
