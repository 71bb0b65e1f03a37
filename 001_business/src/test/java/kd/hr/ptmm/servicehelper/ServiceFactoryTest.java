/*
 * Checks that ServiceFactory turns a service interface name into the matching business
 * implementation and rejects names it does not know. The member-query service it returns is then
 * called against rows saved through Host. For each id passed in, the result holds one map whose
 * isHaveMembers flag tells whether that team or project role has a current serving member. The
 * assertions read the results by position, so they expect the rows back in the order the ids were
 * given.
 */
package kd.hr.ptmm.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.standin.Host;
import kd.hr.ptmm.business.PtmmData;
import kd.hr.ptmm.business.domain.service.ITeamMemberService;
import kd.hr.ptmm.business.domain.service.impl.TeamMemberServiceImpl;
import kd.hr.ptmm.business.domain.service.impl.common.PTMMValidateServiceImpl;
import kd.hr.ptmm.business.mq.consumer.ProjectRoleChangeMsgConsumeService;
import kd.hr.ptmm.business.mq.consumer.ProjectTeamChangeMsgConsumeService;

/** The lookup other apps' calls go through: each name gives the business class, a call through it answers from the store. */
class ServiceFactoryTest {

    @Test
    void namesGiveTheBusinessClassesAndUnknownNamesFail() {
        // Each call seeds fresh data, and later steps use its ids for teams, roles and persons.
        PtmmData data = PtmmData.seed();
        assertInstanceOf(ProjectTeamChangeMsgConsumeService.class, ServiceFactory.getService("IProjectTeamChangeMsgService"));
        assertInstanceOf(ProjectRoleChangeMsgConsumeService.class, ServiceFactory.getService("IProjectRoleChangeMsgService"));
        assertInstanceOf(PTMMValidateServiceImpl.class, ServiceFactory.getService("IPTMMService"));
        Object query = ServiceFactory.getService("IPTMMQueryMemberService");
        assertInstanceOf(TeamMemberServiceImpl.class, query);

        // Only rootTeam gets a current member in state B, so its flag is TRUE and childTeam's is
        // FALSE.
        Host.save("ptmm_teammember", "person", data.zhang, "projectteam", data.rootTeam, "servicestate", "B",
                "iscurrentversion", true);
        List<Map<String, Object>> members = ((ITeamMemberService) query)
                .getProjectGroupMembersById(Arrays.asList(data.rootTeam, data.childTeam));
        assertEquals(Boolean.TRUE, members.get(0).get("isHaveMembers"));
        assertEquals(Boolean.FALSE, members.get(1).get("isHaveMembers"));
        // members by project role: a member serves in a team's work role of that project role, in any team
        Host.save("ptmm_teammemberrole", "person", data.li, "projectteam", data.childTeam, "projectrole", data.childManager,
                "servicestate", "B", "iscurrentversion", true);
        // This newly saved project role has no work role and no member, so its row must report
        // FALSE.
        long unused = PtmmData.his("hbpm_projectroles", "number", "R-QA", "name", "测试");
        List<Map<String, Object>> roles = ((ITeamMemberService) query)
                .getProjectRoleMembersById(Arrays.asList(data.managerRole, unused));
        assertEquals(Boolean.TRUE, roles.get(0).get("isHaveMembers"));
        assertEquals(Boolean.FALSE, roles.get(1).get("isHaveMembers"));

        // An unregistered name fails at lookup with a RuntimeException, and its message is the
        // name followed by fixed text.
        RuntimeException unknown = assertThrows(RuntimeException.class, () -> ServiceFactory.getService("IHRCSService"));
        assertEquals("IHRCSService对应的服务实现未找到", unknown.getMessage());
    }
}
