/*
 * Pushes a changed project name to the project members of a project team and to their team member
 * roles. The team's project identify is looked up via projectTeamService and used to load the
 * project members, which are renamed and updated. Roles are then loaded by those members' ids and
 * given the new name together with the linked member's project number.
 */
package kd.hr.ptmm.business.domain.service.impl;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.ptmm.business.domain.bo.ProjectTeamChangeBO;
import kd.hr.ptmm.business.domain.repository.ProjectMemberRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;
import kd.hr.ptmm.business.domain.service.IProjectMemberService;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;

/**
 * 项目成员服务实现
 */
public class ProjectMemberServiceImpl implements IProjectMemberService {

    private static final ProjectMemberRepository PROJECT_MEMBER_REPOSITORY = ProjectMemberRepository.getInstance();

    private static final TeamMemberRoleRepository MEMBER_ROLE_REPOSITORY = TeamMemberRoleRepository.getInstance();

    private static final Log log = LogFactory.getLog(ProjectMemberServiceImpl.class);

    @Override
    public void updateProjectMemberProjectName(DynamicObject projectTeam, ProjectTeamChangeBO prjTeamChange) {
        long projectTeamId = projectTeam.getLong("id");
        Map<String, Object> afterProjectName = prjTeamChange.getAfterProjectName();
        Map<Long, String> projectIdentifyMap =
                PTMMServiceFactory.projectTeamService.listProjectTeamProjectIdentify(Lists.newArrayList(projectTeamId));
        // If the team has no entry in the map, projectIdentify is null and is passed on unchanged
        // to the member query.
        String projectIdentify = projectIdentifyMap.get(projectTeamId);

        log.info("updateProjectMemberProjectName_projectIdentify:{},projectName:{}", projectIdentify, afterProjectName);
        DynamicObject[] projectMembers =
                PROJECT_MEMBER_REPOSITORY.listProjectMember(projectIdentify);
        // The ids are collected as an Object array for the role lookup below.
        Object[] projectMemberIds = Arrays.stream(projectMembers).map(obj -> obj.getLong("id")).toArray();
        log.info("updateProjectMemberProjectName_projectMemberIds:{}", projectMemberIds);
        for (DynamicObject projectMember : projectMembers) {
            projectMember.set("projectname", afterProjectName);
        }
        // Members are updated before their roles are loaded, so the roles are read after the
        // rename is written.
        PROJECT_MEMBER_REPOSITORY.update(projectMembers);

        DynamicObject[] memberRoles = PTMMServiceFactory.teamMemberService.listTeamMemberRoleByProjectMemberIds(projectMemberIds);
        for (DynamicObject memberRole : memberRoles) {
            DynamicObject projectMember = memberRole.getDynamicObject("projectmember");
            memberRole.set("projectname", afterProjectName);
            // The project number is copied from the role's own linked project member, not taken
            // from the change object.
            memberRole.set("projectnumber", projectMember.get("projectnumber"));
        }
        MEMBER_ROLE_REPOSITORY.update(memberRoles);
    }
}
