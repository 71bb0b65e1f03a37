package kd.hr.ptmm.business.domain.service;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ptmm.business.domain.bo.TeamMemberRoleHisBO;

/**
 * 成员任职角色履历服务
 */
public interface TeamMemberRoleHisService {

    /**
     * 查询项目团队变更涉及的角色履历
     *
     * @param projectTeamIdList 要变更的项目团队id
     * @param bSed 变更生效日期
     * @return 角色履历
     */
    DynamicObject[] queryForChangeByProjectTeam(List<Long> projectTeamIdList, LocalDate bSed);

    /**
     * 查询项目角色变更涉及的角色履历
     *
     * @param projectRoleIdList 要变更的项目角色id
     * @param bSed 变更生效日期
     * @return 角色履历
     */
    DynamicObject[] queryForChangeByProjectRole(List<Long> projectRoleIdList, LocalDate bSed);

    /**
     * 查询成员任职角色变更涉及的角色履历
     *
     * @param teamMemberRoleIdList 要变更的成员任职角色id
     * @param bSed 变更生效日期
     * @return 角色履历
     */
    DynamicObject[] queryForChangeByTeamMemberRole(List<Long> teamMemberRoleIdList, LocalDate bSed);

    /**
     * 创建角色履历
     *
     * @param teamMemberRoleHisBOList 角色履历BO
     */
    void createRoleHisObj(List<TeamMemberRoleHisBO> teamMemberRoleHisBOList);

    /**
     * 角色履历版本变更
     *
     * @param bSed 历史变更日期
     * @param func 变更方法
     */
    void changeRoleHisVersion(Date bSed, ChangeMemberHisFunc<DynamicObject[]> func);

    /**
     * 角色履历版本变更(批量)
     *
     * @param funcList 变更方法列表
     */
    void changeRoleHisVersion(List<ChangeMemberHisFunc<DynamicObject[]>> funcList);

    /**
     * 保存前处理，逐个处理角色履历
     *
     * @param dynamicObjects 角色履历
     */
    default void updateBeforeSave(List<DynamicObject> dynamicObjects) {
        // A null list is a no-op.
        if (Objects.isNull(dynamicObjects)) {
            return;
        }
        // Each element goes to the single-object overload, whose default does nothing;
        // implementers override that one, not this loop.
        dynamicObjects.forEach(this::updateBeforeSave);
    }

    /**
     * 保存前处理，默认不做处理
     *
     * @param dynamicObject 角色履历
     */
    default void updateBeforeSave(DynamicObject dynamicObject) {
    }

}
