/*
 * Drives the team-member list through its tree, its filters and its memquit operation. Clicking a
 * tree node limits rows to that team and its child teams, and the person-name link opens a member
 * card. memquit turns the selection, or the current tree team when nothing is selected, into a
 * member-exit bill. It refuses members from mixed projects, a team outside the data rule, and a
 * user who lacks the function permission. Permission and parameter settings are global and are
 * reset after every test.
 */
package kd.hr.ptmm.formplugin.web.basedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.standin.Host;
import kd.bos.standin.apps.HrcsDataPermissionService;
import kd.hr.ptmm.business.PtmmData;

/** W9 team-member list (ProjectMemberListPlugin with ProjectTeamMemberTreeListPlugin). */
class MemberListTest {
    /**
     * Reseeded before each test, so ids differ between tests.
     */
    private PtmmData data;

    @BeforeEach
    void seed() {
        data = PtmmData.seed();
    }

    /**
     * The denial, data rules and app parameter are set by static calls, so they would leak into
     * later tests if they were not restored here.
     */
    @AfterEach
    void grantAgain() {
        PermissionServiceHelper.setDenied("ptmm_teammemberbill", "47156aff000000ac", false);
        HrcsDataPermissionService.clearDataRules();
        SystemParamServiceHelper.setAppParameter("base", "enable_nopermbtnhide", false);
    }

    /** A team member (with its project member) joined days ago; exited ones (C) left yesterday. */
    static long member(long person, long team, long role, String project, String state, int joinedDay) {
        long projectMember = (Long) Host.save("ptmm_projectmember", "person", person, "projectidentify", project,
                "projectname", PtmmData.PROJECT.equals(project) ? "研发项目" : "其他项目", "servicestate", state, "joindate", PtmmData.day(joinedDay), "iscurrentversion", true).getPkValue();
        return (Long) Host.save("ptmm_teammember", "person", person, "projectteam", team, "projectmember", projectMember,
                "projectrole", role, "servicestate", state, "joindate", PtmmData.day(joinedDay),
                "quitdate", "C".equals(state) ? PtmmData.day(-1) : PtmmData.day(3000), "iscurrentversion", true).getPkValue();
    }

    /**
     * Appends |quit only when the row's quitdate is non-null. The assertions show that rows for
     * serving members come back without one.
     */
    private static List<String> names(ListView list) {
        return list.getRows().stream().map(row -> row.getString("person.name") + (row.get("quitdate") == null ? "" : "|quit"))
                .collect(Collectors.toList());
    }

    /**
     * Adds to the list's own filter set, so each added filter stays until the list is reopened.
     */
    private static void filter(ListView list, QFilter filter) {
        ((ListShowParameter) list.getFormShowParameter()).getListFilterParameter().getQFilters().add(filter);
        list.refresh();
    }

    @Test
    void treeNodeFiltersToTheTeamAndItsChildTeamsNameOpensTheCardAndMemquitStartsAnExitBill() {
        long zhang = member(data.zhang, data.rootTeam, data.rootManager, PtmmData.PROJECT, "B", -10);
        member(data.li, data.childTeam, data.childDeveloper, PtmmData.PROJECT, "B", -20);
        long wang = member(data.wang, data.rootTeam, data.rootDeveloper, PtmmData.PROJECT, "C", -30);
        long otherTeam = PtmmData.his("haos_projectteamhr", "number", "T-O", "name", "其他组", "projectidentify", "PRJ-002");
        member(data.zhang, otherTeam, data.rootDeveloper, "PRJ-002", "B", -40);
        PtmmData.his("hspm_ermanfile", "person", data.zhang, "ismain", true);
        ListView list = Host.openList("ptmm_teammember");

        // The root node shows both root-team and child-team members, exited ones included. It
        // leaves out the PRJ-002 team.
        list.clickTreeNode(String.valueOf(data.rootTeam));
        assertEquals(Arrays.asList("张三", "李四", "王五|quit"), names(list));
        list.clickTreeNode(String.valueOf(data.childTeam));
        assertEquals(Arrays.asList("李四"), names(list));
        list.clickTreeNode(String.valueOf(data.rootTeam));
        // With the null-quitdate filter added, the exited member wang drops out.
        filter(list, new QFilter("quitdate", "is null"));
        assertEquals(Arrays.asList("张三", "李四"), names(list));

        list.click("btntreefilter");
        assertEquals("组织团队过滤", list.getShownForm("ptmm_orgtreefiter").getFormShowParameter().getCaption());

        // The card's caption is the person's name and the project name, joined by a dash.
        list.clickHyperLink("person.name", zhang);
        assertEquals("张三-研发项目", list.getShownForm("ptmm_teammember_info").getFormShowParameter().getCaption());

        // Selecting the serving zhang together with the exited wang yields a bill for rootTeam
        // with only zhang's row in memberquitentry.
        list.selectRows(zhang, wang);
        list.invokeOperation("memquit");
        FormView bill = list.getShownForm("ptmm_teammemberbill");
        assertEquals(data.rootTeam, bill.getModel().getDataEntity().getLong("projectteam.id"));
        assertEquals(1, bill.getModel().getEntryEntity("memberquitentry").size());
        assertEquals(zhang, bill.getModel().getEntryEntity("memberquitentry").get(0).getLong("personbaseq.id"));
    }

    @Test
    void memquitRefusesTwoProjectsTakesTheTreeTeamWithoutSelectionAndChecksPermissions() {
        long zhang = member(data.zhang, data.rootTeam, data.rootManager, PtmmData.PROJECT, "B", -10);
        long otherTeam = PtmmData.his("haos_projectteamhr", "number", "T-O", "name", "其他组", "projectidentify", "PRJ-002");
        long other = member(data.li, otherTeam, data.rootDeveloper, "PRJ-002", "B", -10);
        ListView list = Host.openList("ptmm_teammember");

        // Members from two projects give a confirm message and no bill.
        list.selectRows(zhang, other);
        list.invokeOperation("memquit");
        assertEquals("所选成员来自多个项目，无法创建项目成员维护单据。请检查所选择成员。", list.getConfirmMessage());
        assertNull(list.getShownForm("ptmm_teammemberbill"));

        // With nothing selected, the bill takes its team from the current tree node, childTeam,
        // and has no quit rows.
        list.selectRows();
        list.clickTreeNode(String.valueOf(data.childTeam));
        list.invokeOperation("memquit");
        FormView bill = list.getShownForm("ptmm_teammemberbill");
        assertEquals(data.childTeam, bill.getModel().getDataEntity().getLong("projectteam.id"));
        assertEquals(0, bill.getModel().getEntryEntity("memberquitentry").size());

        // The data rule allows only rootTeam, so a memquit on the childTeam node only adds a
        // notification and opens no form.
        HrcsDataPermissionService.setDataRule("ptmm_teammemberbill", "projectteam", new QFilter("id", "=", data.rootTeam));
        int shown = list.getShownForms().size();
        list.invokeOperation("memquit");
        assertEquals("没有该项目团队权限，请检查。", list.getNotifications().get(list.getNotifications().size() - 1));
        assertEquals(shown, list.getShownForms().size());

        // Denying the function permission makes memquit throw, but the button stays visible until
        // enable_nopermbtnhide is on and a list is opened fresh.
        PermissionServiceHelper.setDenied("ptmm_teammemberbill", "47156aff000000ac", true);
        assertThrows(KDBizException.class, () -> list.invokeOperation("memquit"));
        assertTrue(list.getControl("tbnmemquit").getVisible());
        SystemParamServiceHelper.setAppParameter("base", "enable_nopermbtnhide", true);
        assertFalse(Host.openList("ptmm_teammember").getControl("tbnmemquit").getVisible());
    }

    @Test
    void aQuitDateFilterOtherThanEmptyListsTheExitedMembers() {
        member(data.zhang, data.rootTeam, data.rootManager, PtmmData.PROJECT, "B", -10);
        member(data.wang, data.rootTeam, data.rootDeveloper, PtmmData.PROJECT, "C", -30);
        ListView list = Host.openList("ptmm_teammember");
        // A quitdate of today or earlier matches only wang, who left yesterday.
        filter(list, new QFilter("quitdate", "<=", PtmmData.day(0)));
        assertEquals(Arrays.asList("王五|quit"), names(list));
    }
}
