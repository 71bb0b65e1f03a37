/*
 * Checks the team member card and its child forms. Each test saves project memberships and team
 * members, then opens the card from the team member list's person link or directly as a bill. It
 * reads back the caption, project dates, head labels, the visibility of blocks, and the forms for
 * work record, contact and emergency contacts. The tests show service state A giving the head
 * status 待加入, B giving 服务中 and C giving 已退出. The position blocks follow apositiontype in the
 * person's main file record. PtmmData is reseeded before each test.
 */
package kd.hr.ptmm.formplugin.web.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.standin.Host;
import kd.hr.ptmm.business.PtmmData;

/** W10 member card: TeamMemberInfoPlugin, TeamMemberHeadPlugin, TeamMemberRelatedInfoPlugin, contact and emergency contacts. */
class MemberCardTest {
    private PtmmData data;

    @BeforeEach
    void seed() {
        data = PtmmData.seed();
    }

    /** A project membership of the person in PRJ-001 from the day given (exited ones until the quit day). */
    private long membership(long person, String state, int joinedDay, Integer quitDay) {
        // joinedDay and quitDay are day offsets passed to PtmmData.day, and a null quitDay stores
        // a null quit date. The cast unboxes the saved record's primary key.
        return (Long) Host.save("ptmm_projectmember", "person", person, "projectidentify", PtmmData.PROJECT, "projectname", "研发项目",
                "servicestate", state, "joindate", PtmmData.day(joinedDay), "quitdate", quitDay == null ? null : PtmmData.day(quitDay),
                "iscurrentversion", true).getPkValue();
    }

    private long teamMember(long person, long projectMember, String state) {
        // Always saved in the root team with the rootManager role; only the person, membership and
        // state vary.
        return (Long) Host.save("ptmm_teammember", "person", person, "projectteam", data.rootTeam, "projectmember", projectMember,
                "projectrole", data.rootManager, "servicestate", state, "iscurrentversion", true).getPkValue();
    }

    private static String text(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    @Test
    void cardShowsProjectDatesHeadAndWorkRecordAndOpensContactAndEmergencyContacts() {
        // A current membership from day -30, plus an exited one from day -60 to day -40.
        long member = teamMember(data.zhang, membership(data.zhang, "B", -30, null), "B");
        membership(data.zhang, "C", -60, -40);
        PtmmData.his("hspm_ermanfile", "person", data.zhang, "ismain", true, "apositiontype", "1");
        PtmmData.his("hrpi_percontact", "person", data.zhang, "phone", "13800000000", "peremail", "zhang@example.com");
        PtmmData.his("hrpi_emrgcontact", "person", data.zhang, "emrgname", "张父", "emergcontactype", "父亲", "emrgphone", "139001");
        PtmmData.his("hrpi_emrgcontact", "person", data.zhang, "emrgname", "张母", "emergcontactype", "母亲", "emrgphone", "139002");
        ListView list = Host.openList("ptmm_teammember");
        list.clickHyperLink("person.name", member);

        FormView card = list.getShownForm("ptmm_teammember_info");
        assertEquals("张三-研发项目", card.getFormShowParameter().getCaption());
        // The card shows -60, the earliest join across both memberships rather than the current
        // one's -30, and the quit date stays hidden while the member is serving.
        assertEquals(PtmmData.day(-60), card.getModel().getValue("project_joindate"));
        assertFalse(card.getControl("project_quitdate").getVisible());
        FormView head = card.getShownForm("ptmm_teammember_head");
        // With apositiontype "1" in the main file record, the head shows a position text and hides
        // flex_stdposition.
        assertEquals("张三 P001 软件工程师 服务中", text(head, "name") + " " + text(head, "number") + " "
                + text(head, "position") + " " + text(head, "status"));
        assertFalse(head.getControl("flex_stdposition").getVisible());
        // Compared through String.valueOf, so the custom parameter matches the id whether it holds
        // a number or a string.
        assertEquals(String.valueOf(member), String.valueOf(card.getShownForm("ptmm_teamworkrecord").getFormShowParameter()
                .getCustomParam("teamMemberId")));

        // The contact link opens a related form that has its own head, plus the contact form
        // filled from the saved contact record.
        card.click("flex_contactinfo");
        FormView related = card.getShownForm("ptmm_teammember_related");
        assertEquals("张三", text(related.getShownForm("ptmm_teammember_head"), "name"));
        FormView contact = related.getShownForm("ptmm_contactinfo");
        assertEquals("13800000000 zhang@example.com", contact.getModel().getValue("phone") + " " + contact.getModel().getValue("peremail"));
        related.click("flex_emergencyperson");
        FormView emergency = related.getShownForm("ptmm_emergencyperson");
        // The entries are numbered from 1 in the order the contacts were saved, and the tip stays
        // hidden because contacts exist.
        assertEquals("1 张父 父亲 139001|2 张母 母亲 139002", emergency.getModel().getEntryEntity("entryentity").stream()
                .map(row -> row.get("num") + " " + row.get("emrgname") + " " + row.get("emergcontactype") + " " + row.get("emrgphone"))
                .collect(Collectors.joining("|")));
        assertFalse(emergency.getControl("tip").getVisible());
    }

    @Test
    void quitDateStatusAndPositionKindFollowTheMembershipsAndTheFile() {
        // Both memberships have ended, and the card shows -10, the later of the two quit days.
        long exited = teamMember(data.li, membership(data.li, "C", -60, -40), "C");
        membership(data.li, "C", -30, -10);
        // apositiontype "0" hides the position and job blocks and shows flex_stdposition; the
        // phone block is also hidden here.
        PtmmData.his("hspm_ermanfile", "person", data.li, "ismain", true, "apositiontype", "0");
        FormView card = Host.openBill("ptmm_teammember_info", exited, null);
        assertEquals(PtmmData.day(-10), card.getModel().getValue("project_quitdate"));
        assertTrue(card.getControl("project_quitdate").getVisible());
        FormView head = card.getShownForm("ptmm_teammember_head");
        assertEquals("已退出", text(head, "status"));
        assertFalse(head.getControl("flex_position").getVisible() || head.getControl("flex_job").getVisible());
        assertTrue(head.getControl("flex_stdposition").getVisible());
        assertFalse(head.getControl("flex_phone").getVisible());

        long toJoin = teamMember(data.wang, membership(data.wang, "A", 5, null), "A");
        membership(data.wang, "C", -60, -40);
        // apositiontype "2" hides both the position block and the standard position block.
        PtmmData.his("hspm_ermanfile", "person", data.wang, "ismain", true, "apositiontype", "2");
        head = Host.openBill("ptmm_teammember_info", toJoin, null).getShownForm("ptmm_teammember_head");
        assertEquals("待加入", text(head, "status"));
        assertFalse(head.getControl("flex_position").getVisible() || head.getControl("flex_stdposition").getVisible());

        // Opens the related form directly, with openKey choosing the emergency tab. That person
        // has no emergency contacts, so the list is empty, the info block is hidden and the tip is
        // shown.
        Map<String, Object> params = new HashMap<>();
        params.put("openKey", "flex_emergencyperson");
        params.put("personId", data.li);
        params.put("teamMemberId", exited);
        params.put("project", PtmmData.PROJECT);
        FormView emergency = Host.openForm("ptmm_teammember_related", params).getShownForm("ptmm_emergencyperson");
        assertEquals(0, emergency.getModel().getEntryEntity("entryentity").size());
        assertFalse(emergency.getControl("info").getVisible());
        assertTrue(emergency.getControl("tip").getVisible());
    }
}
