/*
 * Feeds the project-role change consumer one rename of the developer role. It checks that role
 * histories using that role are split at the change day, while others stay as they are. Two
 * serving roles are set up, one on the developer work role and one on the manager, so the
 * manager's single version shows the change stays within the named role.
 */
package kd.hr.ptmm.business.mq.consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Host;
import kd.hr.ptmm.business.MemberRoles;
import kd.hr.ptmm.business.PtmmData;
import kd.hr.ptmm.business.domain.bo.ProjectRoleChangeBO;

/** hbpm's message about a changed project role. */
class ProjectRoleChangeMsgConsumeServiceTest {

    @Test
    void roleChangeGivesTheRoleHistoryANewVersionWithTheNewRoleAndWorkRole() {
        PtmmData data = PtmmData.seed();
        long developer = MemberRoles.serving(data.zhang, data.rootTeam, data.rootDeveloper, PtmmData.day(-30), true).getLong("id");
        long manager = MemberRoles.serving(data.li, data.rootTeam, data.rootManager, PtmmData.day(-30), true).getLong("id");
        // New versions of the project role and the work role, valid from five days ago; the
        // message carries their ids as the after-values.
        long renamedRole = (Long) Host.save("hbpm_projectroles", "boid", data.developerRole, "iscurrentversion", false,
                "name", "研发", "bsed", PtmmData.day(-5)).getPkValue();
        long renamedWorkRole = (Long) Host.save("hbpm_workroleshr", "boid", data.rootDeveloper, "iscurrentversion", false,
                "name", "研发", "position", data.developerRole, "adminorg", data.rootTeam, "bsed", PtmmData.day(-5)).getPkValue();
        ProjectRoleChangeBO change = new ProjectRoleChangeBO();
        change.setRoleBoId(data.developerRole);
        change.setRoleNameChange(true);
        change.setChangeTime(PtmmData.day(-5));
        change.setAfterPrjRoleFid(renamedRole);
        change.setAfterWorkRoleFid(renamedWorkRole);
        ProjectRoleChangeMsgConsumeService.roleInfoChange(Collections.singletonList(data.developerRole),
                Collections.singletonList(change));

        // The old version ends the day before the change (day -6) and keeps the old role. The new
        // one starts on the change day with both after-values, and the role's current history
        // points at the new role.
        List<DynamicObject> versions = MemberRoles.versions(developer);
        assertEquals(2, versions.size());
        assertEquals(PtmmData.day(-6), versions.get(0).getDate("bsled"));
        assertEquals(data.developerRole, versions.get(0).getLong("projectrole.id"));
        assertEquals(PtmmData.day(-5), versions.get(1).getDate("bsed"));
        assertEquals(renamedRole, versions.get(1).getLong("projectrole.id"));
        assertEquals(renamedWorkRole, versions.get(1).getLong("workrole.id"));
        assertEquals(renamedRole, MemberRoles.history(developer).getLong("projectrole.id"));
        assertEquals(1, MemberRoles.versions(manager).size());
    }
}
