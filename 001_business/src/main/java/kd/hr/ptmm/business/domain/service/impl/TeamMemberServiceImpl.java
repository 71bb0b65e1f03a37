/*
 * Reads project team member and team member role records through two shared repositories and
 * returns them as raw DynamicObject arrays, small per-id maps or admin org ids. The two "ById"
 * checks run one bulk query, then test each requested id against the rows in memory with
 * checkHaveMemberOrNot. The result holds one map per requested id, in request order. The admin org
 * lookups go from a member or role record id to its projectteam's belongadminorg and return 0 when
 * nothing is found. The remaining list methods build filters or hand their keys straight to the
 * repositories.
 */
package kd.hr.ptmm.business.domain.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.ptmm.business.domain.repository.TeamMemberRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;
import kd.hr.ptmm.business.domain.service.ITeamMemberService;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;

public class TeamMemberServiceImpl implements ITeamMemberService {
    private static final Log LOGGER = LogFactory.getLog(TeamMemberServiceImpl.class);
    /**
     * Both repositories are static, so they are fetched once when the class loads and shared by
     * every instance of this service.
     */
    private static TeamMemberRepository teamMemberRepository = TeamMemberRepository.getInstance();
    private static TeamMemberRoleRepository teamMemberRoleRepository = TeamMemberRoleRepository.getInstance();


    @Override
    public List<Map<String, Object>> getProjectGroupMembersById(List<Long> groupIds) {
        // The list gets one entry per element of groupIds, duplicates included, so its size always
        // equals groupIds.size().
        List<Map<String, Object>> projectGroupMembersInfo = new ArrayList<>(groupIds.size());
        QFilter qFilterGroupIds = new QFilter("projectteam", QCP.in, groupIds);
        // Rows whose servicestate is "C" are left out, so such members do not count when deciding
        // whether a group has members.
        QFilter qFilterGroupStatus = new QFilter("servicestate", QCP.not_equals, "C");
        QFilter qFilterGroupCurrent = new QFilter("iscurrentversion", QCP.equals, "1");
        QFilter[] qFilters = new QFilter[]{qFilterGroupIds, qFilterGroupStatus, qFilterGroupCurrent};
        // All groups are fetched in one query, and each group is then checked against this array
        // instead of being queried again.
        DynamicObject[] groupMemberDOs = teamMemberRepository.query("person,projectteam,servicestate,iscurrentversion", qFilters);

        for (Long groupId : groupIds) {
            // Type 0 makes the check compare each row's projectteam.id. For example, with groupIds
            // [10, 20] and rows only for team 10, the result is [{10, true}, {20, false}].
            boolean haveMemberOrNot = checkHaveMemberOrNot(0, groupId, groupMemberDOs);
            Map<String, Object> projectGroupMembers = new HashMap<>();
            projectGroupMembers.put("projectGroupId", groupId);
            projectGroupMembers.put("isHaveMembers", haveMemberOrNot);
            projectGroupMembersInfo.add(projectGroupMembers);

            LOGGER.info("getProjectGroupMembersById projectGroupId is : [{}], isHaveMembers is :[{}]", groupId.toString(), haveMemberOrNot);
        }
        return projectGroupMembersInfo;
    }

    @Override
    public DynamicObject[] getProjectGroupMembers(List<Long> personIds, List<Long> groupIds) {
        // Unlike the ById check, this has no servicestate filter, so current-version rows in every
        // service state are returned, with join and quit dates and bill numbers.
        QFilter qFilterPersonIds = new QFilter("person", "in", personIds);
        QFilter qFilterGroupIds = new QFilter("projectteam", QCP.in, groupIds);
        QFilter qFilterGroupCurrent = new QFilter("iscurrentversion", QCP.equals, "1");
        QFilter[] qFilters = new QFilter[]{qFilterPersonIds, qFilterGroupIds, qFilterGroupCurrent};

        return teamMemberRepository.query("person,projectteam,servicestate,iscurrentversion,joindate,quitdate,joinbillno,endbillno", qFilters);
    }

    @Override
    public List<Map<String, Object>> getProjectRoleMembersById(List<Long> roleIds) {
        LOGGER.info("getProjectRoleMembersById roleIds is : [{}]", roleIds);
        List<Long> workRoleIds = PTMMServiceFactory.workRoleHrService.convertProjectRole2WorkRole(roleIds);
        LOGGER.info("getProjectRoleMembersById workRoleIds is : [{}]", workRoleIds);
        List<Map<String, Object>> projectRoleMembersInfo = new ArrayList<>(workRoleIds.size());
        // Role ids are matched against projectrole.position, so the ids in roleIds are compared as
        // position ids both here and in the loop.
        QFilter qFilterRoleIds = new QFilter("projectrole.position", QCP.in, roleIds);
        QFilter qFilterRoleStatus = new QFilter("servicestate", QCP.not_equals, "C");
        QFilter qFilterRoleCurrent = new QFilter("iscurrentversion", QCP.equals, "1");
        QFilter[] qFilters = new QFilter[]{qFilterRoleIds, qFilterRoleStatus, qFilterRoleCurrent};
        DynamicObject[] roleMemberDOs = teamMemberRoleRepository.query("person,projectrole,projectrole.position,servicestate,iscurrentversion", qFilters);

        for (Long roleId : roleIds) {
            // Type 1 makes the check compare projectrole.position.id instead of the team id.
            boolean haveMemberOrNot = checkHaveMemberOrNot(1, roleId, roleMemberDOs);
            Map<String, Object> projectRoleMembers = new HashMap<>();
            projectRoleMembers.put("projectRoleId", roleId);
            projectRoleMembers.put("isHaveMembers", haveMemberOrNot);
            projectRoleMembersInfo.add(projectRoleMembers);

            LOGGER.info("getProjectRoleMembersById projectRoleId is : [{}], isHaveMembers is :[{}]", roleId.toString(), haveMemberOrNot);
        }
        return projectRoleMembersInfo;
    }

    @Override
    public DynamicObject[] getProjectRoleMembers(List<Long> personIds, List<Long> teamIds) {
        QFilter qFilterPersonIds = new QFilter("person", "in", personIds);
        QFilter qFilterTeamIds = new QFilter("projectteam", QCP.in, teamIds);
        QFilter qFilterRoleCurrent = new QFilter("iscurrentversion", QCP.equals, "1");
        QFilter[] qFilters = new QFilter[]{qFilterPersonIds, qFilterTeamIds, qFilterRoleCurrent};

        // Returns current-version role rows for the given persons in the given teams, in any
        // service state.
        return teamMemberRoleRepository.query("person,projectteam,projectrole,servicestate,iscurrentversion,joindate,quitdate,joinbillno,endbillno", qFilters);
    }

    @Override
    public DynamicObject[] getProjectRoleMembersInPrj(List<Long> personIds, List<String> projectIdentifys) {
        QFilter qFilterPersonIds = new QFilter("person", "in", personIds);
        // Projects are matched through the projectmember reference's projectidentify, so one call
        // can span several projects by their identify strings.
        QFilter qFilterPrjIdentifies = new QFilter("projectmember.projectidentify", QCP.in, projectIdentifys);
        QFilter qFilterRoleCurrent = new QFilter("iscurrentversion", QCP.equals, "1");
        QFilter[] qFilters = new QFilter[]{qFilterPersonIds, qFilterPrjIdentifies, qFilterRoleCurrent};

        return teamMemberRoleRepository.query("person,projectname,projectmember,isprincipal,projectteam,projectrole,servicestate,iscurrentversion,joindate,quitdate", qFilters);
    }

    @Override
    public DynamicObject[] getAllProjectRoleMembers(List<String> projectIdentifys) {
        QFilter qFilterPrjIdentifies = new QFilter("projectmember.projectidentify", QCP.in, projectIdentifys);
        QFilter qFilterRoleCurrent = new QFilter("iscurrentversion", QCP.equals, "1");
        // Only servicestate "B" rows are kept here, whereas the ById checks only exclude "C".
        QFilter qFilterRoleStatus = new QFilter("servicestate", QCP.equals, "B");
        QFilter[] qFilters = new QFilter[]{qFilterPrjIdentifies, qFilterRoleCurrent, qFilterRoleStatus};

        return teamMemberRoleRepository.query("person,projectname,projectmember,isprincipal,projectteam,projectrole,servicestate,iscurrentversion,joindate,quitdate", qFilters);
    }


    /**
     * Scans every row and returns true if any row's team id (type 0) or role position id (any
     * other type) equals id; it keeps scanning after a match. id is unboxed for the == comparison,
     * so a null id throws NullPointerException.
     */
    private boolean checkHaveMemberOrNot(int type, Long id, DynamicObject[] groupRoleMemberDOs) {
        boolean isHaveOrNot = false;
        for (DynamicObject groupMemberDO : groupRoleMemberDOs) {
            if (type == 0) {
                if (groupMemberDO.getLong("projectteam.id") == id) {
                    isHaveOrNot = true;
                }
            } else {
                if (groupMemberDO.getLong("projectrole.position.id") == id) {
                    isHaveOrNot = true;
                }
            }
        }

        return isHaveOrNot;
    }

    public DynamicObject getProjectTeamByTeamMemberId(long id) {
        // Only projectteam.belongadminorg is selected. The returned projectteam object is used
        // only to read belongadminorg, and null means no member has this id.
        DynamicObject projectTeamMember = teamMemberRepository.queryOne("projectteam.belongadminorg", new QFilter[]{new QFilter("id", QCP.equals, id)});
        if (projectTeamMember == null) {
            return null;
        }
        return projectTeamMember.getDynamicObject("projectteam");
    }

    @Override
    public long getBelongAdminOrgIdByRole(long id) {
        // The id is that of a team member role record; 0 is returned when no record is found or
        // HRObjectUtils treats the record as empty.
        DynamicObject projectTeamMemberRole = teamMemberRoleRepository.queryOne("projectteam.belongadminorg", new QFilter[]{new QFilter("id", QCP.equals, id)});
        if (!HRObjectUtils.isEmpty(projectTeamMemberRole)) {
            return projectTeamMemberRole.getLong("projectteam.belongadminorg.id");
        }
        return 0;
    }

    @Override
    public long getBelongAdminOrgId(long id) {
        // Goes through getProjectTeamByTeamMemberId and returns 0 when that finds no team.
        DynamicObject projectTeam = this.getProjectTeamByTeamMemberId(id);
        if (!HRObjectUtils.isEmpty(projectTeam)) {
            return projectTeam.getLong("belongadminorg.id");
        }
        return 0;
    }

    @Override
    public DynamicObject[] listTeamMemberByPersonAndTeam(List<Pair<Long, Long>> teamKeys) {
        // L: personId, R: teamId
        List<Long> personIds = teamKeys.stream().map(Pair::getLeft).collect(Collectors.toList());
        // The pairs are split into two parallel lists whose positions line up, e.g.
        // [(1,10),(2,20)] gives persons [1,2] and teams [10,20]. Note that teams are passed to the
        // repository first.
        List<Long> teamIds = teamKeys.stream().map(Pair::getRight).collect(Collectors.toList());
        return teamMemberRepository.listTeamMember(teamIds, personIds);
    }

    @Override
    public DynamicObject[] listTeamMemberRoleTriple(List<Triple<Long, Long, Long>> uniqueKey) {
        return teamMemberRoleRepository.listTeamMemberRoleTriple(uniqueKey);
    }

    @Override
    public DynamicObject[] listOtherRole(Set<Long> teamMemberIds) {
        return teamMemberRoleRepository.listOtherRole(teamMemberIds);
    }

    @Override
    public Map<Long, List<DynamicObject>> listOtherRoleMap(Set<Long> teamMemberIds) {
        // Groups roles by their teammember.id. Ids in teamMemberIds that have no matching roles
        // get no key, so callers should expect missing keys rather than empty lists.
        return Arrays.stream(listOtherRole(teamMemberIds))
                .collect(Collectors.groupingBy(role -> role.getLong("teammember.id")));
    }

    @Override
    public DynamicObject[] listTeamMemberRoleByProjectMemberIds(Object[] projectMemberIds) {
        // Only projectmember, projectname and projectnumber are selected, so other fields on the
        // returned rows are not loaded.
        QFilter qFilter = new QFilter("projectmember.id", QCP.in, projectMemberIds);
        return teamMemberRoleRepository.query("projectmember,projectname,projectnumber", new QFilter[]{qFilter});
    }
}
