/*
 * Declares work role lookups and conversions between work roles, project roles and positions, plus
 * queries for the superiors of a role within a project team. Several methods come in pairs: one
 * takes records and one takes ids, or one returns records and one returns ids.
 */
package kd.hr.ptmm.business.domain.service.common;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 工作角色服务
 */
public interface IWorkRoleHrService {

    DynamicObject getWorkRoleHrById(long id);

    DynamicObject[] getWorkRoleHrByPositionId(List<Long> positionIds);

    /**
     * 获取角色在项目团队中的上级人员
     */
    DynamicObject[] getRoleSuperPerson(long workRoleHrId, long projectTeamId);

    /**
     * Takes a map of role ids and team ids and returns superiors keyed by a Pair built from each
     * entry.
     */
    Map<Pair<Long, Long>, List<DynamicObject>> getSuperiorByRoleAndTeam(Map<Long, Long> paramRoleTeamMap);

    List<Long> getRoleSuperPersonIds(long workRoleHrId, long projectTeamId);

    /**
     * 工作角色id - 项目角色id
     */
    Map<Long, Long> getProjectRoleByWorkRole(List<DynamicObject> workRoleDOs);

    Long getProjectRoleByWorkRole(DynamicObject workRoleDO);

    Map<Long, Long> getPositionByWorkRole(List<DynamicObject> workRoleDOs);

    Map<Long, Long> getPositionByWorkRoleIds(List<Long> workRoleIdList);

    List<Long> getPositionListByWorkRoleIds(List<Long> workRoleIdList);

    DynamicObject[] listWorkRoleByNumber(Collection<String> numbers);

    DynamicObject[] listWorkRoleById(Collection<Long> ids);

    Map<String, DynamicObject> projectRoleMapByNumber(Collection<String> numbers);

    Map<Long, DynamicObject> listProjectRoleMapById(Collection<Long> ids);

    Map<String, DynamicObject> getWorkRoleByProjectRoleNum(List<String> projectRoleNumList);

    /**
     * 项目角色转换为工作角色
     */
    List<Long> convertProjectRole2WorkRole(List<Long> projectRoleIdList);

    /**
     * 项目角色id - 工作角色id
     */
    Map<Long, Long> getWorkRoleByProjectRole(List<Long> projectRoleIdList);

}
