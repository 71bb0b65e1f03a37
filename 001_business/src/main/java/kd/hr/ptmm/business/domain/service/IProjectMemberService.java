/*
 * Declares updating project members' project name from a project team and its change.
 */
package kd.hr.ptmm.business.domain.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ptmm.business.domain.bo.ProjectTeamChangeBO;

public interface IProjectMemberService {
    void updateProjectMemberProjectName(DynamicObject projectTeam, ProjectTeamChangeBO projectTeamChangeBO);
}
