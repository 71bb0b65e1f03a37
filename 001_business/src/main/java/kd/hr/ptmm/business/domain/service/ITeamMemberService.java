/*
 * Declares lookups over team members and their roles. Records can be found by project team, role,
 * person and team, project identifier strings, person and team pairs, or triples of three Long
 * ids. The service also resolves an owning admin org id from a member or role id and lists other
 * roles for a set of team member ids, either as an array or as a map of lists.
 */
package kd.hr.ptmm.business.domain.service;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;

public interface ITeamMemberService {

    List<Map<String,Object>> getProjectGroupMembersById(List<Long> projectTeamId);
    DynamicObject[] getProjectGroupMembers(List<Long> personIds,List<Long> groupIds);

    List<Map<String,Object>> getProjectRoleMembersById(List<Long> roleIds);

    DynamicObject[] getProjectRoleMembers(List<Long>personIds,List<Long> teamIds);

    /**
     * Filters by project identifier strings rather than by the team ids that getProjectRoleMembers
     * takes.
     */
    DynamicObject[] getProjectRoleMembersInPrj(List<Long>personIds,List<String> projectIdentifys);


    DynamicObject[] getAllProjectRoleMembers(List<String> projectIdentifys);

    long getBelongAdminOrgIdByRole(long teamMemberRoleId);

    long getBelongAdminOrgId(long teamMemberId);

    //获取人员的项目团队
    public DynamicObject[] listTeamMemberByPersonAndTeam(List<Pair<Long, Long>> personAndTeamPairs);

    /**
     * Each triple carries three Long ids that are matched together.
     */
    DynamicObject[] listTeamMemberRoleTriple(List<Triple<Long, Long, Long>> tripleList);

    DynamicObject[] listOtherRole(Set<Long> teamMemberId);

    Map<Long, List<DynamicObject>> listOtherRoleMap(Set<Long> teamMemberId);

    DynamicObject[] listTeamMemberRoleByProjectMemberIds(Object[] projectMemberIds);
}
