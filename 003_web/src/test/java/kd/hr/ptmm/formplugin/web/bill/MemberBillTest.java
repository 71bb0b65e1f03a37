/*
 * Opens the member maintenance bill with its plug-ins and drives it as a user would: picking rows
 * through look-ups, F7 filters, duplicate checks, save validation, exits started from the member
 * list, and submit with its validation dialog. member, role and otherProjectTeam seed project
 * members, team members, role rows and a foreign team. newBill and pick set the bill up through
 * its controls, while joinRows writes join rows straight into the model. Results are read back
 * through DataStore and PtmmData, and submitting, or later running TeamMemberAdjustTask, changes
 * the stored member states.
 */
package kd.hr.ptmm.formplugin.web.bill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Tab;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.field.BasedataEdit;
import kd.bos.bill.OperationStatus;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.standin.DataStore;
import kd.bos.standin.Host;
import kd.hr.ptmm.business.PtmmData;
import kd.hr.ptmm.business.schedule.TeamMemberAdjustTask;
import kd.hr.ptmm.common.bean.QuitMemberInfo;
import kd.hr.ptmm.opplugin.TeamMemberBillSubmitOpTest;

/** The member maintenance bill in its forms (W1–W5): opened with its plug-ins, driven as the user drives it. */
class MemberBillTest {
    /**
     * Form id used both to open bills in forms and to load them from DataStore.
     */
    private static final String BILL = "ptmm_teammemberbill";
    private PtmmData data;

    @BeforeEach
    void seed() {
        data = PtmmData.seed();
    }

    /** A serving member of the project in a team with a work role: {team member, its role row}. */
    private long[] member(long person, long team, long workRole, String state) {
        // The project member is saved first because the team member stores its id; role() then
        // reads that id back through the team member.
        long projectMember = id(Host.save("ptmm_projectmember", "person", person, "projectidentify", PtmmData.PROJECT,
                "servicestate", state, "iscurrentversion", true));
        String name = PtmmData.load("hrpi_person", person).getString("name");
        long teamMember = id(Host.save("ptmm_teammember", "person", person, "projectteam", team, "projectmember", projectMember,
                "projectrole", workRole, "servicestate", state, "iscurrentversion", true, "name", name));
        // The role row is marked as the team's main role ("1"); callers use index 0 for the team
        // member and index 1 for the role row.
        return new long[]{teamMember, role(person, team, workRole, teamMember, "1")};
    }

    private long role(long person, long team, long workRole, long teamMember, String mainRole) {
        // A teamMember of 0 gives a role row with no team member, which the tests use for wang as
        // the team's charge person; projectmember is then stored as 0 instead of being loaded.
        return id(Host.save("ptmm_teammemberrole", "person", person, "projectteam", team, "teammember", teamMember,
                "projectmember", teamMember == 0 ? 0L : PtmmData.load("ptmm_teammember", teamMember).getLong("projectmember.id"),
                "projectrole", workRole, "servicestate", "B", "iscurrentversion", true, "isteammainrole", mainRole));
    }

    /** A root team of another project. */
    private long otherProjectTeam() {
        long team = PtmmData.his("haos_projectteamhr", "number", "T-OTHER", "name", "别的项目组", "projectname", "别的项目",
                "projectnumber", "PRJ-002", "projectidentify", "PRJ-002");
        DynamicObject record = PtmmData.load("haos_projectteamhr", team);
        // his() stores the team first, and then rootprojectteam is set to the team's own id so
        // that it is the root of its project; it must be saved again for that to take effect.
        record.set("rootprojectteam", team);
        DataStore.save(record);
        return team;
    }

    private static long id(DynamicObject record) {
        return (Long) record.getPkValue();
    }

    private FormView newBill(long team) {
        // A null primary key opens a new bill, and null custom parameters open it without a member
        // list to take exit rows from.
        FormView bill = Host.openBill(BILL, null, null);
        // Setting the team through the model, not in the data entity, so that the bill plug-ins
        // react as they would to the user.
        bill.getModel().setValue("projectteam", team);
        return bill;
    }

    /** The user clicks a toolbar button of an entry and picks rows in the look-up it opens. */
    private static void pick(FormView bill, String operation, String list, Object... pks) {
        // The operation opens the look-up, and pick returns the chosen primary keys to the bill,
        // whose plug-in turns them into entry rows.
        bill.invokeOperation(operation);
        ((ListView) bill.getShownForm(list)).pick(pks);
    }

    /** The ids the look-up of a field shows (in a row of its entry). */
    private static List<Long> f7(FormView bill, String field, int row, String entity) {
        ((BasedataEdit) bill.getControl(field)).openF7(row);
        // row -1 opens a header field's look-up; the ids are sorted so that comparisons do not
        // depend on the list's order.
        return ids(((ListView) bill.getShownForm(entity)).getRows());
    }

    private static List<Long> ids(List<DynamicObject> rows) {
        return rows.stream().map(row -> row.getLong("id")).sorted().collect(Collectors.toList());
    }

    private static List<Long> ids(Object... values) {
        // Every value must be a Long, or the cast throws ClassCastException; sorting matches the
        // order of ids(List).
        return Arrays.stream(values).map(value -> (Long) value).sorted().collect(Collectors.toList());
    }

    private static List<Long> persons(Object collection) {
        // A multi-select basedata value is a collection of rows, and each row holds the chosen
        // record under fbasedataid.
        return ids(((List<?>) collection).stream().map(item -> ((DynamicObject) item).get("fbasedataid"))
                .map(person -> ((DynamicObject) person).getLong("id")).toArray());
    }

    private static String tab(FormView bill, String tab) {
        // String.valueOf turns a null tab text into "null" rather than throwing.
        return String.valueOf(((TabPage) bill.getControl(tab)).getText());
    }

    private static String last(FormView view) {
        List<String> notifications = view.getNotifications();
        // Latest notification, or null when there is none.
        return notifications.isEmpty() ? null : notifications.get(notifications.size() - 1);
    }

    @Test
    void newBillTakesTeamAndExitRowsDeletesARowAndSavesCounters() {
        long zhang = member(data.zhang, data.childTeam, data.childDeveloper, "B")[0];
        long li = member(data.li, data.childTeam, data.childDeveloper, "B")[0];
        FormView bill = Host.openBill(BILL, null, null);
        // The head is a separate form shown inside the bill: a new bill shows the awaiting-submit
        // status, hides the bill number and shows the empty-entry placeholder.
        FormView head = bill.getShownForm("ptmm_billheadadd");
        assertEquals("待提交", ((Label) head.getControl("billstatus")).getText());
        assertFalse(head.getControl("billno").getVisible());
        assertTrue(bill.getControl("noentrydata_flex").getVisible());

        // The team look-up on the header lists both teams of the seeded project.
        assertEquals(ids(data.rootTeam, data.childTeam), f7(bill, "projectteam", -1, "haos_projectteamhr"));
        ((ListView) bill.getShownForm("haos_projectteamhr")).pick(data.childTeam);
        assertEquals("研发项目", bill.getModel().getDataEntity().getString("projectname"));

        // Picking two team members adds two exit rows, and the tab caption follows the row count.
        pick(bill, "entry_memberquit", "ptmm_teammemberf7", zhang, li);
        assertEquals("成员退出（2）", tab(bill, "memberquit_tab"));
        ((EntryGrid) bill.getControl("memberquitentry")).selectRows(1);
        bill.invokeOperation("entry_deleterow");
        // Deleting a selected row asks first, and the message carries the number of selected rows.
        assertEquals("您已选中1条记录，删除后将不可恢复，是否继续？", bill.getConfirmMessage());
        bill.answerConfirm(MessageBoxResult.Yes);
        assertEquals(1, bill.getModel().getEntryRowCount("memberquitentry"));
        assertEquals("成员退出（1）", tab(bill, "memberquit_tab"));

        bill.getModel().setValue("quitdate", PtmmData.day(1), 0);
        bill.getModel().setValue("adjustreasonq", data.quitReason, 0);
        assertTrue(bill.invokeOperation("save").isSuccess());
        DynamicObject saved = DataStore.load(BILL, bill.getModel().getDataEntity().getPkValue());
        // Saving derives the counters from the entries: only the exit count is 1 here, the overall
        // count is 0, and projectnumber is copied from the team.
        assertEquals(Arrays.asList(0, 0, 0, 0, 1), Arrays.asList(saved.getInt("adjustnum"), saved.getInt("adjustnumadd"),
                saved.getInt("adjustnumadj"), saved.getInt("adjustnumend"), saved.getInt("adjustnumquit")));
        assertEquals(PtmmData.PROJECT, saved.getString("projectnumber"));
        assertEquals(zhang, saved.getDynamicObjectCollection("memberquitentry").get(0).getLong("personbaseq.id"));
        // A successful save switches the bill to VIEW.
        assertEquals(OperationStatus.VIEW, bill.getFormShowParameter().getStatus());
    }

    @Test
    void switchingTheTeamAsksFirstAndModifyNeedsStatusA() {
        long zhang = member(data.zhang, data.childTeam, data.childDeveloper, "B")[0];
        FormView bill = newBill(data.rootTeam);
        pick(bill, "entry_memberquit", "ptmm_teammemberf7", zhang);
        f7(bill, "projectteam", -1, "haos_projectteamhr");
        ((ListView) bill.getShownForm("haos_projectteamhr")).pick(data.rootTeam);
        assertNull(bill.getConfirmMessage());
        f7(bill, "projectteam", -1, "haos_projectteamhr");
        ((ListView) bill.getShownForm("haos_projectteamhr")).pick(data.childTeam);
        assertEquals("项目团队切换，将清除单据调整明细信息，确定切换？", bill.getConfirmMessage());
        // Cancel keeps the old team and its row; Yes below switches the team and empties the exit
        // entry.
        bill.answerConfirm(MessageBoxResult.Cancel);
        assertEquals(data.rootTeam, bill.getModel().getDataEntity().getLong("projectteam.id"));
        assertEquals(1, bill.getModel().getEntryRowCount("memberquitentry"));
        f7(bill, "projectteam", -1, "haos_projectteamhr");
        ((ListView) bill.getShownForm("haos_projectteamhr")).pick(data.childTeam);
        bill.answerConfirm(MessageBoxResult.Yes);
        assertEquals(data.childTeam, bill.getModel().getDataEntity().getLong("projectteam.id"));
        assertEquals(0, bill.getModel().getEntryRowCount("memberquitentry"));

        DynamicObject stored = Host.save(BILL, "billno", "B-1", "projectteam", data.rootTeam, "adjuststatus", "A");
        FormView open = Host.openBill(BILL, stored.getPkValue(), null);
        // Modify is allowed only while the stored status is "A"; after the status is set to "B",
        // the bill opened anew refuses it with a notification.
        assertTrue(open.invokeOperation("modify").isSuccess());
        assertEquals(OperationStatus.EDIT, open.getFormShowParameter().getStatus());
        stored.set("adjuststatus", "B");
        DataStore.save(stored);
        FormView submitted = Host.openBill(BILL, stored.getPkValue(), null);
        // A stored bill shows its number in the head, unlike a new one.
        assertEquals("B-1", ((Label) submitted.getShownForm("ptmm_billheadadd").getControl("billno")).getText());
        assertFalse(submitted.invokeOperation("modify").isSuccess());
        assertEquals("调整状态必须是“待提交”才能修改。", last(submitted));
    }

    @Test
    void pickedPersonsAreRefusedByTheLicenceCheck() {
        FormView bill = newBill(data.rootTeam);
        // A single person refused by the licence check gives a notification; two refused persons
        // open a tip form with one line each. No join row is added either way.
        pick(bill, "entry_joinmember", "hrpi_personf7querylist", data.zhang);
        assertEquals("张三（P001）许可校验异常，无法发起加入团队，请联系系统管理员确认许可信息！", last(bill));
        pick(bill, "entry_joinmember", "hrpi_personf7querylist", data.zhang, data.li);
        FormView tip = bill.getShownForm("ptmm_validatelicensetip");
        assertEquals("许可异常", tip.getFormShowParameter().getCaption());
        assertEquals(Arrays.asList("张三（P001）许可校验异常，无法发起加入团队，请联系系统管理员确认许可信息！",
                        "李四（P002）许可校验异常，无法发起加入团队，请联系系统管理员确认许可信息！"),
                tip.getModel().getEntryEntity("entryentity").stream().map(row -> row.getString("tip")).collect(Collectors.toList()));
        assertEquals(0, bill.getModel().getEntryRowCount("memberjoinentry"));
    }

    @Test
    void joinRowsBehindTheRefusalFollowTheAddRules() {
        long other = otherProjectTeam();
        // wang holds the child team's main role without a team member row; this makes him the team
        // charge person shown later.
        role(data.wang, data.childTeam, data.childManager, 0, "1");
        FormView bill = newBill(data.rootTeam);
        AbstractFormDataModel model = (AbstractFormDataModel) bill.getModel();
        TableValueSetter rows = new TableValueSetter();
        // Two join rows for the same person: row 0 in the root team and row 1 in the child team.
        rows.addField("personfield", data.zhang, data.zhang);
        rows.addField("personnumber", "P001", "P001");
        rows.addField("projectteamadd", data.rootTeam, data.childTeam);
        // The rows are written inside beginInit/endInit because picking persons through the
        // look-up is refused by the licence check.
        model.beginInit();
        model.batchCreateNewEntryRow("memberjoinentry", rows);
        model.endInit();

        // The join row's team look-up is limited to teams of the bill's project, so the other
        // project's team never appears.
        assertEquals(ids(data.rootTeam, data.childTeam), f7(bill, "projectteamadd", 0, "haos_projectteamhr"));
        assertFalse(f7(bill, "projectteamadd", 0, "haos_projectteamhr").contains(other));
        // The role look-up of row 1 offers the roles of that row's team, the child team.
        assertEquals(ids(data.childManager, data.childDeveloper), f7(bill, "projectrole", 1, "hbpm_workroleshr"));
        model.setValue("projectrole", data.childDeveloper, 1);
        // Choosing the work role fills teamcharge with the holders of the team's main role, here
        // wang.
        assertEquals(ids(data.wang), persons(model.getValue("teamcharge", 1)));
        assertTrue(bill.isEnabled("projectroleother", 1));
        // The other-roles look-up leaves out the role already chosen as the row's work role.
        assertEquals(ids(data.childManager), f7(bill, "projectroleother", 1, "hbpm_workroleshr"));
        assertEquals(ids(data.joinReason), f7(bill, "adjustreason", 1, "ptmm_adjustreason"));

        model.setValue("projectteamadd", data.rootTeam, 1);
        // Moving row 1 into the root team duplicates row 0's person and team, so the bill shows a
        // message naming row 1 and clears both team and role.
        assertEquals("张三（P001）在第1行已添加至此项目团队：研发项目组。", bill.getConfirmMessage());
        assertNull(model.getValue("projectteamadd", 1));
        assertNull(model.getValue("projectrole", 1));

        // Setting a person who fails the licence check is refused with a notification, and both
        // the person and the number are cleared.
        model.setValue("personfield", data.wang, 0);
        assertEquals("王五未通过员工许可校验（无可用许可），不能加入团队。", last(bill));
        assertNull(model.getValue("personfield", 0));
        assertTrue(org.apache.commons.lang3.StringUtils.isEmpty((String) model.getValue("personnumber", 0)));
    }

    @Test
    void roleRowsFromThePickersFillTheirFields() {
        long[] zhang = member(data.zhang, data.childTeam, data.childDeveloper, "B");
        role(data.wang, data.childTeam, data.childManager, 0, "1");
        member(data.li, data.childTeam, data.childDeveloper, "C");
        FormView bill = newBill(data.rootTeam);
        bill.invokeOperation("entry_rolejoin");
        // The role-join picker lists only serving members; li, saved with state "C", is left out.
        assertEquals(ids(zhang[0]), ids(((ListView) bill.getShownForm("ptmm_teammemberf7")).getRows()));
        ((ListView) bill.getShownForm("ptmm_teammemberf7")).pick(zhang[0]);
        // The role-adjust and role-end pickers take role rows, not team members.
        pick(bill, "entry_roleadjust", "ptmm_teammemberrole", zhang[1]);
        pick(bill, "entry_rolequit", "ptmm_teammemberrole", zhang[1]);
        IDataModel model = bill.getModel();
        // Role-join rows are filled with the admin org and position from hrpi, a duty flag of "0"
        // and the team's charge persons.
        assertEquals(data.adminOrg, model.getDataEntity().getDynamicObjectCollection("memberadjjentry").get(0).getLong("projectteamadminadja.id"));
        assertEquals(data.position, ((DynamicObject) model.getValue("positionadja", 0)).getLong("id"));
        assertTrue(bill.isEnabled("projectroleadja", 0));
        assertEquals("0", model.getValue("isdutypersadj", 0));
        assertEquals(ids(data.wang), persons(model.getValue("teamchargeadj", 0)));
        assertEquals("0", model.getValue("isdutypersadjq", 0));
        assertEquals(ids(data.wang), persons(model.getValue("teamchargeadjq", 0)));
        assertEquals(data.job, ((DynamicObject) model.getValue("jobadjq", 0)).getLong("id"));
        assertEquals("角色任职结束（1）", tab(bill, "rolequit_tab"));
        // After several pickers, the tab of the last filled entry is the current one.
        assertEquals("rolequit_tab", ((Tab) bill.getControl("tabap")).getCurrentTab());

        model.setValue("projectroleadja", data.childManager, 0);
        pick(bill, "entry_rolejoin", "ptmm_teammemberf7", zhang[0]);
        // Adding zhang a second time and giving that row the same role as row 0 raises a duplicate
        // message naming row 1, and the role is cleared.
        model.setValue("projectroleadja", data.childManager, 1);
        assertEquals("张三（P001）在第1行已添加至此项目角色：前端小组 - 项目经理。", bill.getConfirmMessage());
        assertNull(model.getValue("projectroleadja", 1));
    }

    @Test
    void saveChecksEmptyBillRequiredFieldsAndRowsOfAnotherProject() {
        long[] zhang = member(data.zhang, data.childTeam, data.childDeveloper, "B");
        FormView bill = newBill(data.rootTeam);
        // A bill with no rows in any entry is refused before the required fields are checked.
        assertFalse(bill.invokeOperation("save").isSuccess());
        assertEquals("调整明细不能为空。", last(bill));

        pick(bill, "entry_roleadjust", "ptmm_teammemberrole", zhang[1]);
        assertFalse(bill.invokeOperation("save").isSuccess());
        // A single message lists every empty required field of the adjust row.
        assertEquals("请按要求填写“调整生效日期”、“调整原因”、“项目团队”、“项目角色”、“项目主要角色”。", last(bill));

        IDataModel model = bill.getModel();
        model.setValue("effectdateadj", PtmmData.day(1), 0);
        model.setValue("adjustreasonadj", data.adjustReason, 0);
        model.setValue("projectteamadjnew", otherProjectTeam(), 0);
        model.setValue("projectroleadjnew", data.childManager, 0);
        model.setValue("isprincipaladjnew", "1", 0);
        assertFalse(bill.invokeOperation("save").isSuccess());
        // A target team of another project is refused with a confirm message, and a client action
        // on memberadjaentry gives row 0 the colour #FB2323; nothing is stored.
        assertEquals("团队所属项目发生变化，请检查不属于项目研发项目下的成员维护数据。", bill.getConfirmMessage());
        assertTrue(bill.getClientActions().stream().anyMatch(action -> "memberadjaentry".equals(action[1])
                && Arrays.deepEquals(new Object[]{new int[]{0}, "#FB2323"}, (Object[]) action[2])));
        assertNull(DataStore.load(BILL, model.getDataEntity().getPkValue()));

        model.setValue("projectteamadjnew", data.childTeam, 0);
        model.setValue("projectroleadjnew", data.childManager, 0);
        assertTrue(bill.invokeOperation("save").isSuccess());
        // With the team back inside the project, the save succeeds and counts one adjust row.
        assertEquals(1, DataStore.load(BILL, model.getDataEntity().getPkValue()).getInt("adjustnumadj"));
    }

    @Test
    void exitRowsFromThePickerAndFromTheMemberList() {
        long[] zhang = member(data.zhang, data.childTeam, data.childDeveloper, "B");
        // zhang gets a second, non-main role and li a member in state "C"; the exit row must list
        // the extra role and leave li out when opened from the member list.
        role(data.zhang, data.childTeam, data.childManager, zhang[0], "0");
        role(data.wang, data.childTeam, data.childManager, 0, "1");
        long exited = member(data.li, data.childTeam, data.childDeveloper, "C")[0];
        FormView bill = newBill(data.rootTeam);
        pick(bill, "entry_memberquit", "ptmm_teammemberf7", zhang[0]);
        IDataModel model = bill.getModel();
        // The exit row's charge persons are a comma-joined text, unlike the basedata collection
        // used in join rows, and projectroleotherq names the non-main role.
        assertEquals("0", model.getValue("isdutypersq", 0));
        assertEquals("张三,王五", model.getValue("teamchargeq", 0));
        assertEquals("项目经理", model.getValue("projectroleotherq", 0));
        assertEquals(data.adminOrg, ((DynamicObject) model.getValue("projectteamadminq", 0)).getLong("id"));

        QuitMemberInfo quit = new QuitMemberInfo();
        quit.setProjectTeamId(data.childTeam);
        // The same team member ids that the member list passes under "quitMember"; the bill takes
        // its team from the QuitMemberInfo and keeps only serving members, so li's exited member
        // is dropped.
        quit.setTeamMemberIdList(Arrays.asList(zhang[0], exited));
        Map<String, Object> params = Collections.singletonMap("quitMember", Collections.singletonList(quit));
        FormView fromList = Host.openBill(BILL, null, new java.util.HashMap<>(params));
        assertEquals(data.childTeam, fromList.getModel().getDataEntity().getLong("projectteam.id"));
        assertEquals(Collections.singletonList(zhang[0]), fromList.getModel().getEntryEntity("memberquitentry").stream()
                .map(row -> row.getLong("personbaseq.id")).collect(Collectors.toList()));
        // A bill opened from the member list shows the exit tab first.
        assertEquals("memberquit_tab", ((Tab) fromList.getControl("tabap")).getCurrentTab());
        assertEquals("张三,王五", fromList.getModel().getValue("teamchargeq", 0));
    }

    @Test
    void exitRulesOneRowPerMemberOneTeamFromTheListAndRefillOnLoad() {
        long[] zhang = member(data.zhang, data.childTeam, data.childDeveloper, "B");
        role(data.wang, data.childTeam, data.childManager, 0, "1");
        FormView bill = newBill(data.rootTeam);
        pick(bill, "entry_memberquit", "ptmm_teammemberf7", zhang[0]);
        // Picking the same member again leaves a second row with its person cleared and a message
        // naming row 1; that empty row is then deleted so the save below succeeds.
        pick(bill, "entry_memberquit", "ptmm_teammemberf7", zhang[0]);
        assertEquals("张三（P001）在第1行已退出此项目团队：前端小组。", bill.getConfirmMessage());
        assertNull(bill.getModel().getValue("personbaseq", 1));
        bill.getModel().deleteEntryRow("memberquitentry", 1);

        bill.getModel().setValue("quitdate", PtmmData.day(1), 0);
        bill.getModel().setValue("adjustreasonq", data.quitReason, 0);
        bill.invokeOperation("save");
        DynamicObject saved = DataStore.load(BILL, bill.getModel().getDataEntity().getPkValue());
        // teamchargeq is blanked in the store, and opening the bill fills it again on load.
        saved.getDynamicObjectCollection("memberquitentry").get(0).set("teamchargeq", "");
        DataStore.save(saved);
        assertEquals("王五", Host.openBill(BILL, saved.getPkValue(), null).getModel().getValue("teamchargeq", 0));
        DynamicObject gap = Host.save(BILL, "billno", "B-2", "projectteam", data.rootTeam, "adjuststatus", "A");
        // An empty first exit row must not stop the load from filling row 1.
        gap.getDynamicObjectCollection("memberquitentry").addNew();
        gap.getDynamicObjectCollection("memberquitentry").addNew().set("personbaseq", zhang[0]);
        DataStore.save(gap);
        assertEquals(data.adminOrg, ((DynamicObject) Host.openBill(BILL, gap.getPkValue(), null).getModel().getValue("projectteamadminq", 1)).getLong("id"));

        QuitMemberInfo one = new QuitMemberInfo();
        one.setProjectTeamId(data.childTeam);
        one.setTeamMemberIdList(Collections.singletonList(zhang[0]));
        QuitMemberInfo two = new QuitMemberInfo();
        two.setProjectTeamId(data.rootTeam);
        two.setTeamMemberIdList(Collections.singletonList(zhang[0]));
        // Members from two different teams are refused: a notification, and no exit rows.
        FormView fromList = Host.openBill(BILL, null, new java.util.HashMap<>(Collections.singletonMap("quitMember", Arrays.asList(one, two))));
        assertEquals("所选成员来自多个项目团队，无法带入成员信息。", last(fromList));
        assertEquals(0, fromList.getModel().getEntryRowCount("memberquitentry"));
    }

    /** The exit row's date (days from today) and reason, then save and submit. */
    private void exit(FormView bill, int day) {
        // Day offsets are counted from today; the helper expects the submit to succeed.
        bill.getModel().setValue("quitdate", PtmmData.day(day), 0);
        bill.getModel().setValue("adjustreasonq", data.quitReason, 0);
        bill.invokeOperation("save");
        bill.invokeOperation("submit");
        assertEquals("提交成功", last(bill));
    }

    @Test
    void exitsFromTheBillAndFromTheMemberListApplyTheDayAfterTheirQuitDate() {
        // A bill submitted through the operation test's helpers makes wang, zhang and li root-team
        // members ten days back; zhang and li are not principals.
        DynamicObject first = TeamMemberBillSubmitOpTest.bill(data.rootTeam);
        TeamMemberBillSubmitOpTest.join(first, data.wang, data.rootTeam, data.rootManager, -10);
        TeamMemberBillSubmitOpTest.join(first, data.zhang, data.rootTeam, data.rootManager, -10, data.rootDeveloper).set("isprincipal", "0");
        TeamMemberBillSubmitOpTest.join(first, data.li, data.rootTeam, data.rootDeveloper, -10).set("isprincipal", "0");
        assertTrue(TeamMemberBillSubmitOpTest.submit(first, OperateOption.create()).isSuccess());
        long zhang = TeamMemberBillSubmitOpTest.one("ptmm_teammember", "person", data.zhang).getLong("id");
        long li = TeamMemberBillSubmitOpTest.one("ptmm_teammember", "person", data.li).getLong("id");
        FormView bill = newBill(data.rootTeam);
        pick(bill, "entry_memberquit", "ptmm_teammemberf7", zhang);
        // zhang exits through the bill with yesterday's date, which has already passed, so the
        // submit applies it: his member, roles and project member get that quit date, and state
        // "C" where checked.
        exit(bill, -1);
        ListView list = Host.openList("ptmm_teammember");
        list.selectRows(li);
        // li exits from the member list with today's date: the bill is stored with status "B", its
        // exit row still has "A", and li stays serving until the date has passed.
        list.invokeOperation("memquit");
        FormView fromList = list.getShownForm(BILL);
        exit(fromList, 0);

        DynamicObject zhangMember = PtmmData.load("ptmm_teammember", zhang);
        assertEquals("C", zhangMember.getString("servicestate"));
        assertEquals(PtmmData.day(-1), zhangMember.getDate("quitdate"));
        for (DynamicObject role : TeamMemberBillSubmitOpTest.find("ptmm_teammemberrole", "person", data.zhang)) {
            assertEquals("C", role.getString("servicestate"));
            assertEquals(PtmmData.day(-1), role.getDate("quitdate"));
        }
        assertEquals(PtmmData.day(-1), PtmmData.load("ptmm_projectmember", zhangMember.getLong("projectmember.id")).getDate("quitdate"));
        assertEquals("C", DataStore.load(BILL, bill.getModel().getDataEntity().getPkValue()).getString("adjuststatus"));
        DynamicObject pending = DataStore.load(BILL, fromList.getModel().getDataEntity().getPkValue());
        assertEquals("B", pending.getString("adjuststatus"));
        assertEquals("A", pending.getDynamicObjectCollection("memberquitentry").get(0).getString("adjuststatusquit"));
        assertEquals("B", PtmmData.load("ptmm_teammember", li).getString("servicestate"));

        // 次日：退出日期已过，调度任务使其生效
        pending.getDynamicObjectCollection("memberquitentry").get(0).set("quitdate", PtmmData.day(-1));
        // The quit date moves to yesterday and is saved before the task runs, because the task
        // reads the stored bill.
        DataStore.save(pending);
        // The task applies li's exit to his team member and role row, and sets the bill to "C".
        new TeamMemberAdjustTask().execute(RequestContext.get(), Collections.emptyMap());
        assertEquals("C", PtmmData.load("ptmm_teammember", li).getString("servicestate"));
        assertEquals("C", TeamMemberBillSubmitOpTest.one("ptmm_teammemberrole", "person", data.li).getString("servicestate"));
        assertEquals("C", DataStore.load(BILL, pending.getPkValue()).getString("adjuststatus"));
    }

    /** Join rows of the root team written to the bill's model behind the licence refusal, complete for submit. */
    private static void joinRows(FormView bill, PtmmData data, long... persons) {
        TableValueSetter rows = new TableValueSetter();
        for (long person : persons) {
            // Each person gets one root-team developer row joining today with a reason and no
            // principal flag, so every required field is filled for submit.
            rows.addField("personfield", person).addField("projectteamadd", data.rootTeam).addField("projectrole", data.rootDeveloper)
                    .addField("joinstartdate", PtmmData.day(0)).addField("adjustreason", data.joinReason).addField("isprincipal", "0");
        }
        AbstractFormDataModel model = (AbstractFormDataModel) bill.getModel();
        model.beginInit();
        model.batchCreateNewEntryRow("memberjoinentry", rows);
        model.endInit();
    }

    /** 王五 has a leave that is approved to start in 30 days: joining him only warns. */
    private void wangLeaves() {
        // An approved change record that takes effect in 30 days for wang; the submit reports it
        // as a risk warning, not as an error.
        Host.save("hpfs_chgaction", "id", 1020L, "number", "1020", "name", "离职");
        Host.save("hpfs_chgrecord", "person", data.wang, "billno", "LZ-001", "chgaction", 1020L, "effectdate", PtmmData.day(30),
                "billstatus", "C");
    }

    private static List<String> gridColumn(FormView form, String field) {
        return form.getModel().getEntryEntity("entryentity").stream().map(row -> row.getString(field)).collect(Collectors.toList());
    }

    @Test
    void submitWithWarningsOnlyAsksAndTheSecondSubmitAppliesTheRows() {
        wangLeaves();
        FormView bill = newBill(data.rootTeam);
        joinRows(bill, data, data.wang);
        // The first submit fails and opens the validation dialog; its error tab is empty, the risk
        // tab lists wang, and no team member exists for him yet.
        assertFalse(bill.invokeOperation("submit").isSuccess());
        FormView dialog = bill.getShownForm("ptmm_teammadjustvalid");
        assertEquals("校验提醒", dialog.getFormShowParameter().getCaption());
        assertEquals(Collections.emptyList(), gridColumn(dialog.getShownForm("ptmm_teammadjustvalidmsg"), "name"));
        ((Tab) dialog.getControl("tabap")).selectTab("tab_riskwarn");
        FormView warnings = dialog.getShownForm("ptmm_teammadjustvalidmsg");
        assertEquals(Collections.singletonList("王五"), gridColumn(warnings, "name"));
        assertTrue(TeamMemberBillSubmitOpTest.find("ptmm_teammember", "person", data.wang).isEmpty());

        // OK on a dialog with warnings only submits the bill: status "B", a count of 1, and wang
        // becomes a serving member.
        dialog.click("btnok");
        assertTrue(dialog.isClosed());
        assertEquals("提交成功", last(bill));
        assertEquals(OperationStatus.VIEW, bill.getFormShowParameter().getStatus());
        DynamicObject stored = DataStore.load(BILL, bill.getModel().getDataEntity().getPkValue());
        assertEquals("B", stored.getString("billstatus"));
        assertEquals(1, stored.getInt("adjustnum"));
        assertEquals("B", TeamMemberBillSubmitOpTest.one("ptmm_teammember", "person", data.wang).getString("servicestate"));
    }

    @Test
    void submitResultsWithErrorsAreListedExportedAndStopTheSubmitWithoutResultsItGoesThrough() throws java.io.IOException {
        DynamicObject first = TeamMemberBillSubmitOpTest.bill(data.rootTeam);
        TeamMemberBillSubmitOpTest.join(first, data.zhang, data.rootTeam, data.rootManager, -10);
        // zhang is already a root-team member through this first bill, so a second join row for
        // him is an error.
        assertTrue(TeamMemberBillSubmitOpTest.submit(first, OperateOption.create()).isSuccess());
        wangLeaves();
        FormView bill = newBill(data.rootTeam);
        joinRows(bill, data, data.zhang, data.wang);
        bill.invokeOperation("submit");
        FormView dialog = bill.getShownForm("ptmm_teammadjustvalid");
        FormView errors = dialog.getShownForm("ptmm_teammadjustvalidmsg");
        assertEquals("以下数据校验不通过，不可以进行调整", ((Label) errors.getControl("valid_desc")).getText());
        assertEquals(Collections.singletonList("张三"), gridColumn(errors, "name"));
        // Errors carry the person, the adjustment type "1" and a message that starts with the
        // person's name.
        assertEquals(Collections.singletonList("1"), gridColumn(errors, "adjusttype"));
        assertTrue(gridColumn(errors, "msg").get(0).startsWith("张三"));
        errors.invokeOperation("donothing_export");
        // The export pushes a "download" client action whose second element is the file's URL,
        // read back here as a workbook.
        Object[] download = errors.getClientActions().get(errors.getClientActions().size() - 1);
        assertEquals("download", download[0]);
        try (InputStream in = FileServiceFactory.getAttachmentFileService().getInputStream((String) download[1]);
             XSSFWorkbook file = new XSSFWorkbook(in)) {
            assertEquals("调整类型", file.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
            // Columns 0, 1, 2 and 5 of the first data row hold the type, person number, name and
            // outcome.
            assertEquals(Arrays.asList("成员新增", "P001", "张三", "否"), Arrays.asList(file.getSheetAt(0).getRow(1).getCell(0).getStringCellValue(),
                    file.getSheetAt(0).getRow(1).getCell(1).getStringCellValue(), file.getSheetAt(0).getRow(1).getCell(2).getStringCellValue(),
                    file.getSheetAt(0).getRow(1).getCell(5).getStringCellValue()));
        }
        ((Tab) dialog.getControl("tabap")).selectTab("tab_riskwarn");
        assertEquals(Collections.singletonList("王五"), gridColumn(dialog.getShownForm("ptmm_teammadjustvalidmsg"), "name"));
        // OK with errors present closes the dialog without storing the bill or adding wang.
        dialog.click("btnok");
        assertTrue(dialog.isClosed());
        assertNull(DataStore.load(BILL, bill.getModel().getDataEntity().getPkValue()));
        assertTrue(TeamMemberBillSubmitOpTest.find("ptmm_teammember", "person", data.wang).isEmpty());

        FormView clean = newBill(data.rootTeam);
        joinRows(clean, data, data.li);
        // With neither errors nor warnings, the submit succeeds at once and no dialog is shown.
        assertTrue(clean.invokeOperation("submit").isSuccess());
        assertNull(clean.getShownForm("ptmm_teammadjustvalid"));
        assertEquals("提交成功", last(clean));
        assertEquals("B", TeamMemberBillSubmitOpTest.one("ptmm_teammember", "person", data.li).getString("servicestate"));
    }
}
