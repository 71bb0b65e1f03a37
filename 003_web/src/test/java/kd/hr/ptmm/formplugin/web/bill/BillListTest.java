/*
 * Drives the member maintenance bill list: ordering, opening and creating bills, drilling into the
 * per-kind count columns, and deleting. The bill helper stores a header on the root team with a
 * given adjustment status and creation day, and row appends entry rows to it from name/value
 * pairs. The delete tests take three paths: a single bill gets a plain confirm, several bills get
 * a confirm form and then a result form with an export, and a bill that changed or vanished in
 * between is rejected. billNos and tipsRow read results back from the list and from the tips
 * forms.
 */
package kd.hr.ptmm.formplugin.web.bill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.MessageBoxResult;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.standin.DataStore;
import kd.bos.standin.Host;
import kd.bos.standin.Metadata;
import kd.hr.ptmm.business.PtmmData;

/** W7 bill list (ProjectMemberAdjustListPlugin, TeamMemBatchBillListTipsPlugin) and W8 deleting bills from it. */
class BillListTest {
    /**
     * Seeded again before each test, so every test starts from the same persons, teams and roles.
     */
    private PtmmData data;

    @BeforeEach
    void seed() {
        data = PtmmData.seed();
    }

    /**
     * createdDay is a day offset passed to PtmmData.day; the list orders by it, newest first, so
     * B-NEW at -1 lists above B-OLD at -2.
     */
    private DynamicObject bill(String billNo, String adjustStatus, int createdDay) {
        DynamicObject bill = Metadata.newObject("ptmm_teammemberbill");
        bill.set("billno", billNo);
        bill.set("adjuststatus", adjustStatus);
        bill.set("projectteam", data.rootTeam);
        bill.set("projectname", "研发项目");
        bill.set("createtime", PtmmData.day(createdDay));
        DataStore.save(bill);
        return bill;
    }

    private long member(long person, long team, long role) {
        // The stored primary key is returned as a Long for use in later rows and role records.
        return (Long) Host.save("ptmm_teammember", "person", person, "projectteam", team, "projectrole", role,
                "servicestate", "B", "iscurrentversion", true).getPkValue();
    }

    /**
     * fieldValues must alternate field name and value; with an odd count the last name has no
     * value and reading index i + 1 throws ArrayIndexOutOfBoundsException.
     */
    private static DynamicObject row(DynamicObject bill, String entry, Object... fieldValues) {
        DynamicObject row = bill.getDynamicObjectCollection(entry).addNew();
        for (int i = 0; i < fieldValues.length; i += 2) {
            // Only the in-memory row changes here; callers save the bill again to store it.
            row.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return row;
    }

    private static List<Object> billNos(ListView list) {
        return list.getRows().stream().map(row -> row.get("billno")).collect(Collectors.toList());
    }

    private static DynamicObject tipsRow(FormView tips) {
        // Checks that there is exactly one row before returning it, so a tips form that shows the
        // wrong number of rows fails here instead of returning the first row.
        assertEquals(1, tips.getModel().getEntryEntity("entryentity").size());
        return tips.getModel().getEntryEntity("entryentity").get(0);
    }

    @Test
    void billListOrdersByCreationOpensBillsAndDrillsIntoTheAddedMembers() {
        bill("B-OLD", "A", -2);
        DynamicObject bill = bill("B-NEW", "C", -1);
        row(bill, "memberjoinentry", "personfield", data.zhang, "projectteamadd", data.childTeam, "projectrole",
                data.childDeveloper, "projectroleother", Collections.singletonList(data.childManager), "joinstartdate", PtmmData.day(0));
        // Saved again because the join row was added after bill() had already stored the header.
        DataStore.save(bill);

        ListView list = Host.openList("ptmm_teammemberbill");
        assertEquals(java.util.Arrays.asList("B-NEW", "B-OLD"), billNos(list));

        // "new" opens an empty bill in ADDNEW status, and the list plug-in passes the parent F7
        // property name and an adjustment reason type as custom parameters.
        list.invokeOperation("new");
        FormView created = list.getShownForm("ptmm_teammemberbill");
        assertEquals(OperationStatus.ADDNEW, created.getFormShowParameter().getStatus());
        assertEquals("projectteam", created.getFormShowParameter().getCustomParam("custom_parent_f7_prop"));
        assertEquals("1010", created.getFormShowParameter().getCustomParam("adjustrsntype"));

        // The bill-number hyperlink opens the stored bill read-only; its caption is built from the
        // form name and the bill number.
        list.clickHyperLink("billno", bill.getPkValue());
        FormView opened = list.getShownForm("ptmm_teammemberbill");
        assertEquals("项目成员维护-B-NEW", opened.getFormShowParameter().getCaption());
        assertEquals(OperationStatus.VIEW, opened.getFormShowParameter().getStatus());
        assertEquals("B-NEW", opened.getModel().getValue("billno"));

        list.clickRow(bill.getPkValue(), "adjustnum");
        FormView tips = list.getShownForm("ptmm_tmbilladdtips");
        // The caption joins the project name with the kind of tip and the row count, here 1 join
        // row.
        assertEquals("研发项目_成员新增（1）", tips.getFormShowParameter().getCaption());
        DynamicObject added = tipsRow(tips);
        assertEquals("P001", added.get("number"));
        assertEquals("前端小组", added.get("team"));
        // The role cell joins the main role and the other roles with a comma.
        assertEquals("开发,项目经理", added.get("role"));
        assertEquals(PtmmData.day(0), added.getDate("adddate"));
    }

    @Test
    void eachCountColumnListsItsOwnKindOfRowsAndAnEmptyOrMissingBillOpensNothing() {
        long member = member(data.li, data.rootTeam, data.rootDeveloper);
        // A second, non-main role row for li; the role-join, role-adjust and role-end rows below
        // point to it rather than to the team member.
        long otherRole = (Long) Host.save("ptmm_teammemberrole", "person", data.li, "teammember", member, "projectteam",
                data.rootTeam, "projectrole", data.rootManager, "isteammainrole", "0", "servicestate", "B",
                "iscurrentversion", true).getPkValue();
        DynamicObject bill = bill("B-1", "A", -1);
        // One row in each of four entries, so every count column except the join count has exactly
        // one row to show.
        row(bill, "memberquitentry", "personbaseq", member, "quitdate", PtmmData.day(3));
        row(bill, "memberadjjentry", "personbaseadja", member, "projectroleadja", data.rootManager, "effectdateadja", PtmmData.day(3));
        row(bill, "memberadjaentry", "personbaseadj", otherRole, "projectteamadjnew", data.childTeam,
                "projectroleadjnew", data.childManager, "effectdateadj", PtmmData.day(3));
        row(bill, "memberadjqentry", "personbaseadjq", otherRole, "effectdateadjq", PtmmData.day(3));
        DataStore.save(bill);
        ListView list = Host.openList("ptmm_teammemberbill");

        // Each count column opens its own tips form, which lists only its own entry's rows.
        list.clickRow(bill.getPkValue(), "adjustnumquit");
        DynamicObject quit = tipsRow(list.getShownForm("ptmm_tmbillquittips"));
        // The exit tip lists every role the member holds, while the role tips below show only the
        // role in their own row.
        assertEquals("李四|研发项目组|开发,项目经理", quit.get("name") + "|" + quit.get("team") + "|" + quit.get("role"));
        assertEquals(PtmmData.day(3), quit.getDate("quitdate"));
        list.clickRow(bill.getPkValue(), "adjustnumadd");
        DynamicObject roleJoin = tipsRow(list.getShownForm("ptmm_tmbilladjustaddtips"));
        assertEquals("李四|研发项目组|项目经理", roleJoin.get("namea") + "|" + roleJoin.get("teama") + "|" + roleJoin.get("rolea"));
        list.clickRow(bill.getPkValue(), "adjustnumadj");
        DynamicObject adjust = tipsRow(list.getShownForm("ptmm_tmbilladjusttips"));
        assertEquals("李四|前端小组|项目经理", adjust.get("namead") + "|" + adjust.get("teamad") + "|" + adjust.get("rolead"));
        list.clickRow(bill.getPkValue(), "adjustnumend");
        DynamicObject end = tipsRow(list.getShownForm("ptmm_tmbilladjustendtips"));
        assertEquals("李四|研发项目组|项目经理", end.get("nameq") + "|" + end.get("teamq") + "|" + end.get("roleq"));
        assertEquals(PtmmData.day(3), end.getDate("adjusteffectdateq"));

        // The shown forms are counted before two clicks that must open nothing: the join count of
        // a bill with no join rows, and the bill number of a bill deleted after the list was
        // loaded.
        int shown = list.getShownForms().size();
        list.clickRow(bill.getPkValue(), "adjustnum");
        DataStore.delete("ptmm_teammemberbill", Collections.singletonList(bill.getPkValue()));
        list.clickHyperLink("billno", bill.getPkValue());
        assertEquals(shown, list.getShownForms().size());
        assertEquals("您要读取的项目成员维护数据在系统中不存在，可能已经被删除。", list.getNotifications().get(0));
    }

    @Test
    void deleteRefusesABillNotAwaitingSubmitAsksForOneAndConfirmsSeveralOnAPageWithResultAndExport() throws Exception {
        Object first = bill("B-1", "A", -3).getPkValue();
        Object second = bill("B-2", "A", -2).getPkValue();
        Object done = bill("B-3", "C", -1).getPkValue();
        ListView list = Host.openList("ptmm_teammemberbill");

        // A bill with status "C" is refused before any confirmation, with a notification and no
        // confirm message.
        list.selectRows(done);
        list.invokeOperation("donothing_deletelist");
        assertEquals("调整状态必须是“待提交”才能删除。", list.getNotifications().get(0));
        assertNull(list.getConfirmMessage());

        // Selecting a single bill with status "A" gets a plain yes/no confirm; Yes deletes it,
        // reports success and refreshes the list.
        list.selectRows(first);
        list.invokeOperation("donothing_deletelist");
        assertEquals("选中的记录删除后将无法恢复，是否继续？", list.getConfirmMessage());
        list.answerConfirm(MessageBoxResult.Yes);
        assertNull(DataStore.load("ptmm_teammemberbill", first));
        assertEquals("删除成功", list.getNotifications().get(1));
        assertEquals(java.util.Arrays.asList("B-3", "B-2"), billNos(list));

        // With several bills selected, the confirm form reports 2 selected, 1 deletable and 1 not
        // deletable.
        list.selectRows(second, done);
        list.invokeOperation("donothing_deletelist");
        FormView confirm = list.getShownForm("ptmm_deleteconfirm");
        assertEquals("2/1/1", confirm.getFormShowParameter().getCustomParam("sumlabel") + "/"
                + confirm.getFormShowParameter().getCustomParam("coincidentlabel") + "/"
                + confirm.getFormShowParameter().getCustomParam("incongruentlabel"));
        // OK deletes only the deletable bill; the result counts 1 success and 0 failures, so the
        // bill refused at confirm time is not counted as a failure.
        confirm.click("btnok");
        assertNull(DataStore.load("ptmm_teammemberbill", second));
        assertNotNull(DataStore.load("ptmm_teammemberbill", done));
        FormView result = confirm.getShownForm("ptmm_listresult");
        assertEquals("1/0", result.getFormShowParameter().getCustomParam("successperson") + "/"
                + result.getFormShowParameter().getCustomParam("failperson"));

        result.click("viewdetails");
        // viewdetails pushes a client action whose second element is the URL of the exported
        // workbook; the test reads it back through the attachment file service.
        String url = (String) result.getClientActions().get(0)[1];
        try (XSSFWorkbook book = new XSSFWorkbook(FileServiceFactory.getAttachmentFileService().getInputStream(url))) {
            Sheet sheet = book.getSheetAt(0);
            // Row 0 holds the headers, and each following row is one bill, with its outcome in
            // column 4.
            assertEquals("单据编号", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("B-2", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("操作成功", sheet.getRow(1).getCell(4).getStringCellValue());
        }
        result.close();
        // Closing the result form also closes the confirm form and refreshes the list, leaving
        // only B-3.
        assertTrue(confirm.isClosed());
        assertEquals(Collections.singletonList("B-3"), billNos(list));
    }

    @Test
    void deleteKeepsTheBillOnNoCountsABillChangedBeforeConfirmingAsFailedAndRefusesVanishedBills() {
        Object kept = bill("B-1", "A", -2).getPkValue();
        DynamicObject changed = bill("B-2", "A", -1);
        ListView list = Host.openList("ptmm_teammemberbill");
        list.selectRows(kept);
        list.invokeOperation("donothing_deletelist");
        // Answering No leaves the bill in place.
        list.answerConfirm(MessageBoxResult.No);
        assertNotNull(DataStore.load("ptmm_teammemberbill", kept));

        list.selectRows(kept, changed.getPkValue());
        list.invokeOperation("donothing_deletelist");
        FormView confirm = list.getShownForm("ptmm_deleteconfirm");
        // The status changes after the confirm form opened but before OK, so the deletion checks
        // each bill again on OK and reports this one as a failure: 1 success, 1 failure.
        changed.set("adjuststatus", "B");
        DataStore.save(changed);
        confirm.click("btnok");
        FormView result = confirm.getShownForm("ptmm_listresult");
        assertEquals("1/1", result.getFormShowParameter().getCustomParam("successperson") + "/"
                + result.getFormShowParameter().getCustomParam("failperson"));
        List<?> details = (List<?>) result.getFormShowParameter().getCustomParam("exportdatalist");
        // Each exportdatalist entry is a map with billno, isSuccess and reason; only failed
        // entries are joined here.
        assertEquals("B-2 调整状态必须是“待提交”才能删除。", details.stream().map(row -> (java.util.Map<?, ?>) row)
                .filter(row -> "操作失败".equals(row.get("isSuccess"))).map(row -> row.get("billno") + " " + row.get("reason"))
                .collect(Collectors.joining()));
        assertNotNull(DataStore.load("ptmm_teammemberbill", changed.getPkValue()));

        // kept was deleted in the step above, so selecting it again from the stale list gives a
        // "no longer exists" notification.
        list.selectRows(kept);
        list.invokeOperation("donothing_deletelist");
        assertEquals("数据已不存在，请刷新页面。", list.getNotifications().get(list.getNotifications().size() - 1));
    }
}
