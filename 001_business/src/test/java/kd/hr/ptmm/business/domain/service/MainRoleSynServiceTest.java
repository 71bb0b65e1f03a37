/*
 * Checks that MainRoleSynService makes a team member role the team's main role from a given day.
 * The helper builds a model mapping the role id to that day and runs update2MainRole. Two cases
 * are seeded: a role held since before the day, and a role that starts on the day. The test then
 * reads back the roles, team members and history records.
 */
package kd.hr.ptmm.business.domain.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.hr.ptmm.business.MemberRoles;
import kd.hr.ptmm.business.PtmmData;
import kd.hr.ptmm.business.domain.bo.MainRoleSynModel;

/** Roles made main roles of their team from a day. */
class MainRoleSynServiceTest {

    /**
     * The model carries a single role-id-to-date entry, so each call changes exactly one role.
     */
    private static void update2MainRole(DynamicObject role, Date from) {
        MainRoleSynModel model = new MainRoleSynModel();
        model.setNextMainTeamMemberRoleVsConstituteDate(Collections.singletonMap(role.getLong("id"), from));
        new MainRoleSynService(model).update2MainRole();
    }

    @Test
    void rolesBecomeMainRolesFromTheirDates() {
        PtmmData data = PtmmData.seed();
        // a role held since before the day: it ends the day before, a copy is the main role from the day in a new team member
        DynamicObject held = MemberRoles.serving(data.zhang, data.rootTeam, data.rootDeveloper, PtmmData.day(-30), false);
        // The role has been held since day -30 and becomes main from day -5, so the old role and
        // its history must end on day -6, the day before.
        update2MainRole(held, PtmmData.day(-5));
        assertEquals(PtmmData.day(-6), PtmmData.load("ptmm_teammemberrole", held.getLong("id")).getDate("quitdate"));
        assertEquals(PtmmData.day(-6), MemberRoles.history(held.getLong("id")).getDate("enddate"));
        // Only one of zhang's roles carries isteammainrole "1" afterwards, so get(0) picks the new
        // main role.
        DynamicObject main = DataStore.find("ptmm_teammemberrole", new QFilter("person", "=", data.zhang),
                new QFilter("isteammainrole", "=", "1")).get(0);
        assertEquals(PtmmData.day(-5), main.getDate("joindate"));
        // The main role gets a new team member that joins on day -5, and its history points at
        // that same new member.
        assertNotEquals(held.getLong("teammember.id"), main.getLong("teammember.id"));
        assertEquals(PtmmData.day(-5), main.getDate("teammember.joindate"));
        DynamicObject mainHistory = MemberRoles.history(main.getLong("id"));
        assertEquals(PtmmData.day(-5), mainHistory.getDate("startdate"));
        assertEquals(main.getLong("teammember.id"), mainHistory.getLong("teammember.id"));

        // a role starting on the day itself: it becomes the main role, in a new team member
        DynamicObject starting = MemberRoles.serving(data.li, data.childTeam, data.childManager, PtmmData.day(-3), false);
        // The switch date equals the join date, so the same role record is flagged main instead of
        // being ended and copied, though it still moves to a new team member.
        update2MainRole(starting, PtmmData.day(-3));
        DynamicObject made = PtmmData.load("ptmm_teammemberrole", starting.getLong("id"));
        assertEquals("1", made.getString("isteammainrole"));
        assertNotEquals(starting.getLong("teammember.id"), made.getLong("teammember.id"));
        assertEquals(PtmmData.day(-3), made.getDate("teammember.joindate"));
        DynamicObject madeHistory = MemberRoles.history(starting.getLong("id"));
        assertEquals("1", madeHistory.getString("isteammainrole"));
        assertEquals(made.getLong("teammember.id"), madeHistory.getLong("teammember.id"));
    }
}
