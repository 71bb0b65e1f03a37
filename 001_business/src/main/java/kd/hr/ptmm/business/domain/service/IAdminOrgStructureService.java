/*
 * Declares a lookup from one project team id to a list of child ids.
 */
package kd.hr.ptmm.business.domain.service;

import java.util.List;

public interface IAdminOrgStructureService {
    List<Long> listProjectTeamChildIdsById(long projectTeamId);
}
