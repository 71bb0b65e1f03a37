/*
 * Runs the team-member sync service through one member's life cycle on a single seeded data set.
 * First both roles join, then the other role quits through a hand-built type 4 request, then the
 * whole member quits. After each step the test checks the hrpi depemp, project member and
 * person-role records, and the ids written back onto the ptmm rows. The steps must run in this
 * order, because each quit reads back references that the join wrote.
 */
package kd.hr.ptmm.business.domain.sync;

import static kd.hr.ptmm.opplugin.TeamMemberBillSubmitOpTest.one;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;
import kd.bos.standin.Host;
import kd.hr.ptmm.business.PtmmData;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.domain.sync.impl.SyncTeamMemberServiceImpl;

/** Team members and their roles are written to hrpi (depemp, project member, person roles) and the references back. */
class SyncTeamMemberServiceTest {
    /**
     * Kept in a static field so the level set below stays on the logger; java.util.logging holds
     * loggers only weakly, so a level set on an unreferenced logger can be lost.
     */
    private static final Logger SYNC_LOG = Logger.getLogger(SyncTeamMemberServiceImpl.class.getName());

    @Test
    void joinQuitAndSingleRoleSyncSaveHrpiRowsAndWriteTheReferencesBack() {
        // the requests are written to the log, as where info logging is on
        SYNC_LOG.setLevel(Level.FINE);
        PtmmData data = PtmmData.seed();
        // The project member that the team member and both roles point at, serving as of five days
        // before today.
        long projectMember = (Long) Host.save("ptmm_projectmember", "person", data.zhang, "projectidentify", PtmmData.PROJECT,
                "servicestate", "B", "iscurrentversion", true).getPkValue();
        long member = (Long) Host.save("ptmm_teammember", "person", data.zhang, "projectteam", data.rootTeam,
                "projectmember", projectMember, "projectrole", data.rootManager, "servicestate", "B",
                "joindate", PtmmData.day(-5), "iscurrentversion", true).getPkValue();
        // isteammainrole 1 marks the main role and 0 the other one; the quits below end the other
        // role alone and the main role with the member.
        long main = role(data, projectMember, member, data.rootManager, "1");
        long other = role(data, projectMember, member, data.rootDeveloper, "0");
        SyncTeamMemberService service = PTMMServiceFactory.syncTeamMemberService;

        // The join sync takes role ids, not team member ids; both roles of the one member end up
        // on a single depemp.
        service.syncDataJoin(Arrays.asList(main, other));
        // The depemp is reached through the id the sync wrote back onto the team member.
        DynamicObject depemp = one("hrpi_depemp", "id", PtmmData.load("ptmm_teammember", member).getLong("depemp.id"));
        assertEquals("1", depemp.getString("businessstatus"));
        assertEquals(data.rootTeam, depemp.getLong("orgteam.id"));
        // The hrpi project member is found by the team member's own id, and its role is the
        // project role behind the main work role rootManager.
        assertEquals(data.managerRole, one("hrpi_projectmember", "id", member).getLong("projectrole.id"));
        // Each role gets its own person-role relation, tied to the shared depemp and holding that
        // role's project role.
        for (long role : new long[]{main, other}) {
            DynamicObject personRole = one("hrpi_personrolerel", "id", PtmmData.load("ptmm_teammemberrole", role).getLong("personrolerel.id"));
            assertEquals(depemp.getLong("id"), personRole.getLong("depemp.id"));
            assertEquals(PtmmData.load("ptmm_teammemberrole", role).getLong("projectrole.id"), personRole.getLong("role.id"));
        }

        // 兼任角色单独退出（类型4），再退出团队（主线角色，类型3）
        for (long role : new long[]{other, main}) {
            // Both roles are stored as quit today before any sync runs, so the calls below read
            // their quit state and date from the store.
            DynamicObject quit = PtmmData.load("ptmm_teammemberrole", role);
            quit.set("servicestate", "C");
            quit.set("quitdate", PtmmData.day(0));
            DataStore.save(quit);
        }
        // The request names person, team member and role; only that role's relation gets status 2,
        // while the depemp keeps status 1.
        SyncRequestData request = new SyncRequestData();
        request.setSyncType("4");
        request.setPersonId(data.zhang);
        request.setTeamMemberId(member);
        request.setTeamMemberRoleId(other);
        service.syncData(Collections.singletonList(request));
        long otherRel = PtmmData.load("ptmm_teammemberrole", other).getLong("personrolerel.id");
        assertEquals("2", one("hrpi_personrolerel", "id", otherRel).getString("businessstatus"));
        assertEquals("1", one("hrpi_depemp", "id", depemp.getLong("id")).getString("businessstatus"));

        // The team member itself is stored as quit first; syncDataQuit then closes the depemp with
        // today as end date, plus the hrpi project member and the main role's relation.
        DynamicObject quitMember = PtmmData.load("ptmm_teammember", member);
        quitMember.set("servicestate", "C");
        quitMember.set("quitdate", PtmmData.day(0));
        DataStore.save(quitMember);
        service.syncDataQuit(Collections.singletonList(main));
        DynamicObject closed = one("hrpi_depemp", "id", depemp.getLong("id"));
        assertEquals("2", closed.getString("businessstatus"));
        assertEquals(PtmmData.day(0), closed.getDate("enddate"));
        assertEquals("2", one("hrpi_projectmember", "id", member).getString("businessstatus"));
        assertEquals("2", one("hrpi_personrolerel", "id", PtmmData.load("ptmm_teammemberrole", main).getLong("personrolerel.id"))
                .getString("businessstatus"));
    }

    /**
     * Saves a role serving since five days ago under the given member and project member; mainRole
     * is the isteammainrole flag, 1 or 0.
     */
    private static long role(PtmmData data, long projectMember, long member, long workRole, String mainRole) {
        return (Long) Host.save("ptmm_teammemberrole", "person", data.zhang, "projectmember", projectMember, "teammember", member,
                "projectteam", data.rootTeam, "projectrole", workRole, "isteammainrole", mainRole, "servicestate", "B",
                "joindate", PtmmData.day(-5), "iscurrentversion", true).getPkValue();
    }
}
