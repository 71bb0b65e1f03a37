/*
 * Makes each team member role named in the model the team's main role while keeping dated
 * versions. Each such role gets a new team member record, and its role and history rows move to
 * that member. Where the new constitute date is later than the existing record's date, the old
 * record is closed the day before and a new one starts on that date. Otherwise the existing record
 * is flagged and moved in place. update2MainRole generates every new id first, then saves roles,
 * then team members, then history, so all three refer to the same ids.
 */
package kd.hr.ptmm.business.domain.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.ptmm.business.domain.bo.MainRoleSynModel;
import kd.hr.ptmm.business.domain.bo.TeamMemberRoleHisBO;
import kd.hr.ptmm.business.domain.repository.TeamMemberRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleHisRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;
import kd.hr.ptmm.business.domain.service.impl.TeamMemberRoleHisServiceImpl;
import kd.hr.ptmm.business.util.IdCreator;

/**
 * @Description 设置主角色保持版本
 */
public class MainRoleSynService {

    /**
     * Supplies the map from team member role id to its constitute date; the map's keys decide
     * which roles are processed.
     */
    MainRoleSynModel mainRoleSynModel;

    /**
     * Source of fresh ids for the new team member and team member role records.
     */
    IdCreator idCreator = new IdCreator();

    /**
     * One timestamp taken per run and shared by every helper, so all records written in a run
     * carry the same modify and create time.
     */
    Date now;

    public MainRoleSynService(MainRoleSynModel mainRoleSynModel) {
        this.mainRoleSynModel = mainRoleSynModel;
    }

    /**
     * 修改为主角色
     */
    public void update2MainRole() {
        // Must run first; the helpers read now and have no other way to set it.
        init();
        Map<Long, Date> nextMainTeamMemberRoleVsConstituteDate = mainRoleSynModel.getNextMainTeamMemberRoleVsConstituteDate();
        Set<Long> nextMainTeamMemberRoleSet = nextMainTeamMemberRoleVsConstituteDate.keySet();
        // An empty map means nothing is saved and now is the only state changed.
        if (nextMainTeamMemberRoleSet.size() == 0) {
            return;
        }
        DynamicObject[] teamMemberRoles =
                TeamMemberRoleRepository.getInstance().loadDynamicObjectArray(nextMainTeamMemberRoleSet.toArray(new Object[0]));
        // Copies are taken before updateOrAddTeamMemberRole changes the loaded roles, so
        // addTeamMember builds members from the original join dates and fields; collect runs the
        // copy immediately.
        List<DynamicObject> copyTeamMemberRoleList = Arrays.stream(teamMemberRoles).map(teamMemberRole -> {
            DynamicObject tempTeamMemberRole = TeamMemberRoleRepository.getInstance().generateEmptyDynamicObject();
            HRDynamicObjectUtils.copy(teamMemberRole, tempTeamMemberRole);
            tempTeamMemberRole.set("id", teamMemberRole.getLong("id"));
            return tempTeamMemberRole;
        }).collect(Collectors.toList());
        // Each role id gets its own new team member id and its own new role id; toMap throws if a
        // loaded role id repeats.
        Map<Long, Long> teamMemberRoleIdVsNewTeamMemberId =
                Arrays.stream(teamMemberRoles).collect(Collectors.toMap(teamMemberRole -> teamMemberRole.getLong("id"), teamMemberRole -> idCreator.getId()));

        Map<Long, Long> teamMemberRoleIdVsNewTeamMemberRoleId =
                Arrays.stream(teamMemberRoles).collect(Collectors.toMap(teamMemberRole -> teamMemberRole.getLong("id"), teamMemberRole -> idCreator.getId()));
        // Order matters: roles are saved pointing at the new team member ids, then those members
        // are created, then history is versioned with the same ids.
        updateOrAddTeamMemberRole(teamMemberRoles, teamMemberRoleIdVsNewTeamMemberId, teamMemberRoleIdVsNewTeamMemberRoleId);
        addTeamMember(copyTeamMemberRoleList, teamMemberRoleIdVsNewTeamMemberId);
        changeOrAddTeamMemberRoleHis(nextMainTeamMemberRoleSet, teamMemberRoleIdVsNewTeamMemberId, teamMemberRoleIdVsNewTeamMemberRoleId);

    }

    /**
     * Versions the current history row of each promoted role, either by closing it and adding a
     * new row or by moving it to the new member.
     */
    private void changeOrAddTeamMemberRoleHis(Set<Long> nextMainTeamMemberRoleSet,
                                              Map<Long, Long> teamMemberRoleIdVsNewTeamMemberId,
                                              Map<Long, Long> teamMemberRoleIdVsNewTeamMemberRoleId) {
        Map<Long, Date> nextMainTeamMemberRoleVsConstituteDate = mainRoleSynModel.getNextMainTeamMemberRoleVsConstituteDate();
        List<DynamicObject> changeTeamMemberRoleHisList = new ArrayList<>();
        List<TeamMemberRoleHisBO> addTeamMemberRoleHisBOList = new ArrayList<>();
        // Every loaded row's role id must be a key of the constitute-date map, or the lookup below
        // yields null and after throws.
        DynamicObject[] teamMemberRoleHiss =
                TeamMemberRoleHisRepository.getInstance().loadCurrentVersionByTeamMemberRoleId(nextMainTeamMemberRoleSet);

        Arrays.stream(teamMemberRoleHiss).forEach(teamMemberRoleHis -> {
            Date startDate = teamMemberRoleHis.getDate("startdate");
            long teamMemberRoleId = teamMemberRoleHis.getLong("teammemberrole.id");
            Date newStartDate = nextMainTeamMemberRoleVsConstituteDate.get(teamMemberRoleId);
            // A strictly later date splits the history; an equal or earlier date updates the row
            // in place.
            if (newStartDate.after(startDate)) {
                TeamMemberRoleHisBO teamMemberRoleHisBO = new TeamMemberRoleHisBO();
                teamMemberRoleHisBO.setPersonId(teamMemberRoleHis.getLong("person.id"));
                teamMemberRoleHisBO.setPrincipal(teamMemberRoleHis.getBoolean("isprincipal"));
                teamMemberRoleHisBO.setProjectIdentify(teamMemberRoleHis.getString("projectidentify"));
                teamMemberRoleHisBO.setProjectMemberId(teamMemberRoleHis.getLong("projectmember.id"));
                teamMemberRoleHisBO.setProjectName(teamMemberRoleHis.getLocaleString("projectname"));
                teamMemberRoleHisBO.setProjectRoleBoId(teamMemberRoleHis.getLong("projectroleboid"));
                teamMemberRoleHisBO.setProjectRoleId(teamMemberRoleHis.getLong("projectrole.id"));
                teamMemberRoleHisBO.setProjectTeamBoId(teamMemberRoleHis.getLong("projectteamboid"));
                teamMemberRoleHisBO.setProjectTeamId(teamMemberRoleHis.getLong("projectteam.id"));
                teamMemberRoleHisBO.setServiceState(teamMemberRoleHis.getString("servicestate"));
                teamMemberRoleHisBO.setWorkRoleId(teamMemberRoleHis.getLong("workrole.id"));
                teamMemberRoleHisBO.setBelongAdminOrgId(teamMemberRoleHis.getLong("belongadminorg.id"));
                teamMemberRoleHisBO.setEndDate(teamMemberRoleHis.getDate("enddate"));
                // 新开始日期
                teamMemberRoleHisBO.setStartDate(newStartDate);
                // The new history row points at the new role id and new team member id generated
                // in update2MainRole.
                teamMemberRoleHisBO.setTeamMemberRoleId(teamMemberRoleIdVsNewTeamMemberRoleId.get(teamMemberRoleId));
                teamMemberRoleHisBO.setTeamMainRole(true);
                teamMemberRoleHisBO.setTeamMemberId(teamMemberRoleIdVsNewTeamMemberId.get(teamMemberRoleId));
                addTeamMemberRoleHisBOList.add(teamMemberRoleHisBO);

                teamMemberRoleHis.set("modifytime", now);
                // The old row ends the day before the new one starts: with a start on day 1 and a
                // constitute date of day 10, the old row ends on day 9 and the new row starts on
                // day 10.
                teamMemberRoleHis.set("enddate", HRDateTimeUtils.addDay(newStartDate, -1L));
                changeTeamMemberRoleHisList.add(teamMemberRoleHis);
            } else {
                // In place: the row keeps its start date, gets the main role flag and a new bsed
                // of now, and moves to the new team member.
                teamMemberRoleHis.set("isteammainrole", "1");
                teamMemberRoleHis.set("modifytime", now);
                teamMemberRoleHis.set("bsed", now);
                teamMemberRoleHis.set("teammember", teamMemberRoleIdVsNewTeamMemberId.get(teamMemberRoleId));
                teamMemberRoleHis.set("teammember_id", teamMemberRoleIdVsNewTeamMemberId.get(teamMemberRoleId));
                changeTeamMemberRoleHisList.add(teamMemberRoleHis);
            }
        });

        List<ChangeMemberHisFunc<DynamicObject[]>> changeMemberHisFuncList = new ArrayList<>();
        // The changes are already applied above, so this function just returns them for
        // changeRoleHisVersion to version.
        changeMemberHisFuncList.add(() -> changeTeamMemberRoleHisList.toArray(new DynamicObject[0]));


        TeamMemberRoleHisService teamMemberRoleHisService = new TeamMemberRoleHisServiceImpl();

        teamMemberRoleHisService.changeRoleHisVersion(changeMemberHisFuncList);
        // New rows are created only when at least one role took the split branch.
        if (!addTeamMemberRoleHisBOList.isEmpty()) {
            teamMemberRoleHisService.createRoleHisObj(addTeamMemberRoleHisBOList);
        }

    }

    private void init() {
        now = new Date();
    }

    /**
     * Builds and saves, in one call, the updated or new role records for each promoted role.
     */
    private void updateOrAddTeamMemberRole(DynamicObject[] teamMemberRoles, Map<Long, Long> teamMemberRoleIdVsNewTeamMemberId, Map<Long, Long> teamMemberRoleIdVsNewTeamMemberRoleId) {
        Map<Long, Date> nextMainTeamMemberRoleVsConstituteDate = mainRoleSynModel.getNextMainTeamMemberRoleVsConstituteDate();

        DynamicObject[] updateOrNewTeamMemberRoles = Arrays.stream(teamMemberRoles).map(teamMemberRole -> {
            List<DynamicObject> result = new ArrayList<>();
            Date joinDate = teamMemberRole.getDate("joindate");
            long teamMemberRoleId = teamMemberRole.getLong("id");
            Date newJoinDate = nextMainTeamMemberRoleVsConstituteDate.get(teamMemberRoleId);
            // For example, with joindate on day 1 and constitute date on day 10, a copy with the
            // new role id joins on day 10 under the new team member, and the original quits on day
            // 9. A constitute date on or before day 1 goes to the other branch.
            if (newJoinDate.after(joinDate)) {
                DynamicObject newTeamMemberRole = TeamMemberRoleRepository.getInstance().generateEmptyDynamicObject();
                HRDynamicObjectUtils.copy(teamMemberRole, newTeamMemberRole);
                newTeamMemberRole.set("id", teamMemberRoleIdVsNewTeamMemberRoleId.get(teamMemberRoleId));
                newTeamMemberRole.set("modifytime", now);
                newTeamMemberRole.set("isteammainrole", "1");
                newTeamMemberRole.set("joindate", newJoinDate);
                newTeamMemberRole.set("bsed", newTeamMemberRole.getDate("joindate"));
                newTeamMemberRole.set("teammember", teamMemberRoleIdVsNewTeamMemberId.get(teamMemberRoleId));
                newTeamMemberRole.set("teammember_id", teamMemberRoleIdVsNewTeamMemberId.get(teamMemberRoleId));
                result.add(newTeamMemberRole);
                teamMemberRole.set("modifytime", now);
                // The original keeps its old team member and is only closed here.
                teamMemberRole.set("quitdate", HRDateTimeUtils.addDay(newJoinDate, -1L));
                result.add(teamMemberRole);
            } else {
                // No split: the original record itself becomes the main role and moves to the new
                // team member.
                teamMemberRole.set("isteammainrole", "1");
                teamMemberRole.set("modifytime", now);
                teamMemberRole.set("teammember", teamMemberRoleIdVsNewTeamMemberId.get(teamMemberRoleId));
                teamMemberRole.set("teammember_id", teamMemberRoleIdVsNewTeamMemberId.get(teamMemberRoleId));
                result.add(teamMemberRole);
            }
            return result;
        }).flatMap(Collection::stream).toArray(DynamicObject[]::new);

		// A single save holds both the new copies and the changed originals.
		TeamMemberRoleRepository.getInstance().save(updateOrNewTeamMemberRoles);
    }

    /**
     * Creates one new team member per promoted role from the unmodified copies.
     */
    private void addTeamMember(List<DynamicObject> copyTeamMemberRoleList, Map<Long, Long> teamMemberRoleIdVsNewTeamMemberId) {
        Map<Long, Date> nextMainTeamMemberRoleVsConstituteDate = mainRoleSynModel.getNextMainTeamMemberRoleVsConstituteDate();
        DynamicObject[] teamMembers = copyTeamMemberRoleList.stream().map(teamMemberRole -> {
            long teamMemberRoleId = teamMemberRole.getLong("id");
            Date joinDate = teamMemberRole.getDate("joindate");
            Date newJoinDate = nextMainTeamMemberRoleVsConstituteDate.get(teamMemberRoleId);
            DynamicObject newTeamMember = TeamMemberRepository.getInstance().generateEmptyDynamicObject();
            HRDynamicObjectUtils.copy(teamMemberRole, newTeamMember);
            // Uses the later of the constitute date and the role's original join date, matching
            // the join date chosen for the role above.
            newTeamMember.set("joindate", newJoinDate.after(joinDate) ? newJoinDate : joinDate);
            newTeamMember.set("bsed", newTeamMember.getDate("joindate"));
            newTeamMember.set("modifytime", now);
            newTeamMember.set("createtime", now);
            // This id is the one already written to the role's and history's teammember fields,
            // linking them to this record.
            newTeamMember.set("id", teamMemberRoleIdVsNewTeamMemberId.get(teamMemberRoleId));
            return newTeamMember;
        }).toArray(DynamicObject[]::new);
		TeamMemberRepository.getInstance().save(teamMembers);
    }
}
