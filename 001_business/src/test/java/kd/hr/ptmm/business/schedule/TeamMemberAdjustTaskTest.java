/*
 * Runs the scheduled adjust task over two submitted bills whose join rows were two days out and
 * are then moved to today in the store. One bill completes. The other also gets an exit row with
 * no quit date and fails. The task should throw a KDException giving the count and ids of failed
 * bills, apply the good bill, and leave every record of the failed bill as it was before the task.
 */
package kd.hr.ptmm.business.schedule;

import static kd.hr.ptmm.opplugin.TeamMemberBillSubmitOpTest.bill;
import static kd.hr.ptmm.opplugin.TeamMemberBillSubmitOpTest.find;
import static kd.hr.ptmm.opplugin.TeamMemberBillSubmitOpTest.join;
import static kd.hr.ptmm.opplugin.TeamMemberBillSubmitOpTest.one;
import static kd.hr.ptmm.opplugin.TeamMemberBillSubmitOpTest.row;
import static kd.hr.ptmm.opplugin.TeamMemberBillSubmitOpTest.submit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.standin.DataStore;
import kd.hr.ptmm.business.PtmmData;

/** The scheduled task applies the rows of submitted bills once they are due; a bill that fails is rolled back. */
class TeamMemberAdjustTaskTest {

    @Test
    void dueRowsTakeEffectAndAFailingBillIsRolledBackAndReported() {
        PtmmData data = PtmmData.seed();
        DynamicObject good = bill(data.rootTeam);
        // The join is two days out, so submit leaves the row pending and the bill at adjuststatus
        // B.
        join(good, data.zhang, data.rootTeam, data.rootManager, 2, data.rootDeveloper);
        assertTrue(submit(good, OperateOption.create()).isSuccess());
        DynamicObject bad = bill(data.rootTeam);
        // li joins the child team; his bill fails because of the exit row added below, not because
        // of this row.
        join(bad, data.li, data.childTeam, data.childDeveloper, 2);
        assertTrue(submit(bad, OperateOption.create()).isSuccess());
        assertEquals("B", PtmmData.load("ptmm_teammemberbill", good.getLong("id")).getString("adjuststatus"));
        // 两天后：加入日期已到；另一张单据的退出行缺少退出日期，处理时出错
        for (DynamicObject bill : new DynamicObject[]{good, bad}) {
            DynamicObject stored = PtmmData.load("ptmm_teammemberbill", bill.getLong("id"));
            // Only the stored copy is changed, so the task sees today's date while the in-memory
            // bills keep the old one.
            stored.getDynamicObjectCollection("memberjoinentry").get(0).set("joinstartdate", PtmmData.day(0));
            if (bill == bad) {
                // The exit row names zhang's team member but has no quitdate.
                row(stored, "memberquitentry", "personbaseq", one("ptmm_teammember", "person", data.zhang).getPkValue());
            }
            DataStore.save(stored);
        }

        KDException failure = assertThrows(KDException.class,
                () -> new TeamMemberAdjustTask().execute(RequestContext.get(), Collections.emptyMap()));
        // The message gives the failure count, then the failed bill ids in brackets; one bad bill
        // gives count 1 and its single id.
        assertEquals("bill fail num: 1,obj: [" + bad.getLong("id") + "]", failure.getMessage());

        DynamicObject done = PtmmData.load("ptmm_teammemberbill", good.getLong("id"));
        assertEquals("C", done.getString("adjuststatus"));
        // The completed bill gets adjuststatus C and auditstatus H; its row gets B, and zhang's
        // member, project member, roles and current histories all serve with status B.
        assertEquals("H", done.getString("auditstatus"));
        assertEquals("B", done.getDynamicObjectCollection("memberjoinentry").get(0).getString("adjuststatusjoin"));
        assertEquals("B", one("ptmm_teammember", "person", data.zhang).getString("servicestate"));
        assertEquals("B", one("ptmm_projectmember", "person", data.zhang).getString("servicestate"));
        for (DynamicObject role : find("ptmm_teammemberrole", "person", data.zhang)) {
            assertEquals("B", role.getString("servicestate"));
            assertNotNull(role.getDynamicObject("personrolerel"));
            assertEquals("B", one("ptmm_teammemberrolehis", "teammemberrole", role.getLong("id"), "iscurrentversion", true)
                    .getString("servicestate"));
        }
        assertNotNull(one("ptmm_teammember", "person", data.zhang).getDynamicObject("depemp"));

        // Rolled back: the bill stays at B, its row at A, li's role and member at A, and no role
        // history exists for him.
        DynamicObject failed = PtmmData.load("ptmm_teammemberbill", bad.getLong("id"));
        assertEquals("B", failed.getString("adjuststatus"));
        assertEquals("A", failed.getDynamicObjectCollection("memberjoinentry").get(0).getString("adjuststatusjoin"));
        assertEquals("A", one("ptmm_teammemberrole", "person", data.li).getString("servicestate"));
        assertEquals("A", one("ptmm_teammember", "person", data.li).getString("servicestate"));
        assertTrue(find("ptmm_teammemberrolehis", "person", data.li).isEmpty());
    }
}
