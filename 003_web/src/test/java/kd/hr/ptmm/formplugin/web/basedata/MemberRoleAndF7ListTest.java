/*
 * Checks the project-role list and the two F7 look-up lists that show team members. The test seeds
 * three persons, each with a team member and a role row, then opens the plain role list and both
 * look-ups. It compares their rows, the count of fixed columns and the custom parameters the tree
 * look-up puts on its show parameter. lookUp opens a list in look-up mode, rows turns a list into
 * one comparable string, and fixedColumns counts the pinned columns.
 */
package kd.hr.ptmm.formplugin.web.basedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.list.IListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.standin.Host;
import kd.hr.ptmm.business.PtmmData;

/** W11 member-role list and the F7 member lists (ProjectMemberRoleListPlugin, TeamMemDataProvider, ProjectTeamMemberTreeListF7Plugin). */
class MemberRoleAndF7ListTest {

    /**
     * Opens a list form in look-up mode, bound to the bill form whose records it lists; no parent
     * view is passed to FormView.open.
     */
    private static ListView lookUp(String listFormId, String billFormId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(listFormId);
        parameter.setBillFormId(billFormId);
        parameter.setLookUp(true);
        return (ListView) FormView.open(parameter, null);
    }

    private static String rows(ListView list) {
        // Each row renders as "number:adminorg/position/stdposition/job", and rows are joined by
        // spaces; a missing field prints as "null", so a person without those values becomes
        // "P000:null/null/null/null".
        return list.getRows().stream().map(row -> row.getString("person.number") + ":" + row.get("adminorg") + "/"
                + row.get("position") + "/" + row.get("stdposition") + "/" + row.get("job")).collect(Collectors.joining(" "));
    }

    private static long fixedColumns(ListView list) {
        // Only columns whose isFixed is true are counted, so a plug-in that pins or unpins a
        // column changes this number.
        return list.getColumns().stream().filter(IListColumn::isFixed).count();
    }

    @Test
    void f7ListsAddThePrimaryPositionColumnsFromHrpiAndTheTreeF7SetsItsDateParameters() {
        PtmmData data = PtmmData.seed();
        // A person saved with only a number and a name in hrpi_person, so the look-ups have no
        // organisation, position or job values to show for them.
        long nobody = PtmmData.his("hrpi_person", "number", "P000", "name", "无任职");
        for (long person : new long[]{data.wang, data.zhang, nobody}) {
            // wang's team member is saved with state "C" and the other two with "B"; the quit
            // dates compared at the end depend on that difference.
            long member = MemberListTest.member(person, data.rootTeam, data.rootDeveloper, PtmmData.PROJECT,
                    person == data.wang ? "C" : "B", -10);
            Host.save("ptmm_teammemberrole", "person", person, "teammember", member, "projectteam", data.rootTeam,
                    "projectrole", data.rootDeveloper, "servicestate", "B", "iscurrentversion", true);
        }
        // The four values expected for a person who has them, in the same slash order that rows
        // prints.
        String org = "研发中心/软件工程师/工程师/技术";
        String expected = "P000:null/null/null/null P001:" + org + " P003:" + org;

        ListView roles = Host.openList("ptmm_teammemberrole");
        // The role list opened normally keeps 3 fixed columns, and its rows carry no adminorg
        // property, so those columns appear only in the look-up lists.
        assertEquals(3, fixedColumns(roles));
        assertFalse(roles.getRows().get(0).containsProperty("adminorg"));

        ListView treeF7 = lookUp("ptmm_orgteamtreelistf7", "ptmm_teammemberrole");
        assertEquals(expected, rows(treeF7));
        assertEquals(3, fixedColumns(treeF7));
        ListShowParameter shown = (ListShowParameter) treeF7.getFormShowParameter();
        // effectdate must be present in the custom parameter map but hold null; getCustomParam
        // returns null both when the key is absent and when it is set to null, so the next
        // assertion checks the key on its own.
        assertEquals(Arrays.asList(true, false, "effDate", null), Arrays.asList(shown.getCustomParam("isShowEffDateControl"),
                shown.getCustomParam("selData"), shown.getCustomParam("effDateFieldType"), shown.getCustomParam("effectdate")));
        assertEquals(true, shown.getCustomParams().containsKey("effectdate"));

        ListView memberF7 = lookUp("ptmm_projectteamlistf7tpl", "ptmm_teammember");
        assertEquals(expected, rows(memberF7));
        // Quit dates in row order: two members end on day 3000 and one on day -1, which follows
        // the state each member was given above.
        assertEquals(Arrays.asList(PtmmData.day(3000), PtmmData.day(3000), PtmmData.day(-1)),
                memberF7.getRows().stream().map(row -> row.getDate("quitdate")).collect(Collectors.toList()));
    }
}
