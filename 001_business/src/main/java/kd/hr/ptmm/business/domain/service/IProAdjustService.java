/*
 * Declares one operation that updates relations from a project team change.
 */
package kd.hr.ptmm.business.domain.service;

import kd.hr.ptmm.business.domain.bo.ProjectTeamChangeBO;

public interface IProAdjustService {

    void updateRelation(ProjectTeamChangeBO projectTeamChangeBO);

}
