/*
 * Checks how child teams are found: a team's children are the teams whose structure long number
 * extends the team's own after a "!" separator. Extra structure rows are added for a grandchild
 * team and for an unrelated team whose number shares the prefix, and the result lists are compared
 * for several starting ids.
 */
package kd.hr.ptmm.business.domain.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.hr.ptmm.business.PtmmData;
import kd.hr.ptmm.business.domain.service.IAdminOrgStructureService;

/** Child teams of a team: those whose structure long number lies under the team's. */
class AdminOrgStructureServiceImplTest {

    @Test
    void childTeamsByStructureLongNumber() {
        PtmmData data = PtmmData.seed();
        // The grandchild's long number "001!002!003" puts it under both the root team ("001") and
        // the child team ("001!002").
        long grandChild = PtmmData.his("haos_projectteamhr", "number", "T-GRAND", "name", "组件小组",
                "projectidentify", PtmmData.PROJECT, "rootprojectteam", data.rootTeam);
        PtmmData.his("haos_adminorgstruct", "orgteam", grandChild, "adminorg", data.adminOrg,
                "structlongnumber", "001!002!003");
        // "0010" begins with "001" but has no "!" after it, so it must not count as a child of the
        // root team.
        PtmmData.his("haos_adminorgstruct", "orgteam", PtmmData.his("haos_projectteamhr", "number", "T-OTHER"),
                "adminorg", data.adminOrg, "structlongnumber", "0010");
        IAdminOrgStructureService service = new AdminOrgStructureServiceImpl();
        // The expected list has the child team before the grandchild, so the assertion depends on
        // that order.
        assertEquals(Arrays.asList(data.childTeam, grandChild), service.listProjectTeamChildIdsById(data.rootTeam));
        assertEquals(Collections.singletonList(grandChild), service.listProjectTeamChildIdsById(data.childTeam));
        assertEquals(Collections.emptyList(), service.listProjectTeamChildIdsById(grandChild));
        // The org id has no structure row as a team, so it has no child teams.
        assertEquals(Collections.emptyList(), service.listProjectTeamChildIdsById(data.adminOrg));
    }
}
