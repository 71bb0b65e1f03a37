/*
 * Runs the team member bill's Excel import end to end and checks both what the import reports and
 * what it writes into the bill. Each test builds a workbook with Apache POI and stores it through
 * the attachment file service. It then starts the import through the bill's donothing_import
 * operation and the multi-entity import start form. Failures are read back from the
 * ImportContext's failure workbooks into a "sheet:number" to message map. Accepted rows are read
 * from the bill's entries and tab captions. The seeded PtmmData and the open bill are rebuilt
 * before each test, so member() and importFile() only work after seed() has run.
 */
package kd.hr.ptmm.formplugin.web.bill.impt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.container.TabPage;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.mvc.form.FormView;
import kd.bos.standin.Host;
import kd.bos.standin.apps.HrcsBizDataPermissionService;
import kd.hr.hbp.formplugin.web.multimport.MultiEntityImportStartPlugin;
import kd.hr.ptmm.business.PtmmData;

/** Import of the bill's entries from an Excel file (W6): from the bill's button through the import form to the bill's rows. */
class ProjectMemberImportTest {
    /**
     * Header keys of the join sheet, in the order that fixes cell positions: each join row must
     * give person number, name, team number, start date, reason, role number and principal flag in
     * that order.
     */
    private static final String[] JOIN = {"personnumber", "personfield", "projectteamadd.number", "joinstartdate",
            "adjustreason.number", "projectrole.number", "isprincipal"};
    /**
     * Header keys of the exit sheet, so exit rows have five cells. As on the join sheet, the first
     * cell is the person number, which failures() uses in its keys.
     */
    private static final String[] QUIT = {"numberq", "nameq", "projectteamq.number", "quitdate", "adjustreasonq.number"};
    private PtmmData data;
    private FormView bill;

    @BeforeEach
    void seed() {
        data = PtmmData.seed();
        bill = Host.openBill("ptmm_teammemberbill", null, null);
        // The bill is set to the root team, which is the project scope that the out-of-project
        // team check in rowChecksPersonTeamRoleDuplicateDateAndMembership is measured against.
        bill.getModel().setValue("projectteam", data.rootTeam);
    }

    /** A serving member of the project in the child team with a work role. */
    private void member(long person, long workRole) {
        // Saves three records in order, each linked to the primary key of the one before: the
        // project membership, the child-team membership pointing at it, and the role record
        // pointing at both. All three carry service state B and the current-version flag, which is
        // the serving state the exit and adjust rows in these tests succeed or fail on.
        Object projectMember = Host.save("ptmm_projectmember", "person", person, "projectidentify", PtmmData.PROJECT,
                "servicestate", "B", "iscurrentversion", true).getPkValue();
        Object teamMember = Host.save("ptmm_teammember", "person", person, "projectteam", data.childTeam,
                "projectmember", projectMember, "projectrole", workRole, "servicestate", "B", "iscurrentversion", true).getPkValue();
        Host.save("ptmm_teammemberrole", "person", person, "projectteam", data.childTeam, "projectmember", projectMember,
                "teammember", teamMember, "projectrole", workRole, "servicestate", "B", "iscurrentversion", true);
    }

    /**
     * A varargs helper, so each spreadsheet row reads as a single call; it returns the array it
     * was given.
     */
    private static String[] row(String... cells) {
        return cells;
    }

    /** The user uploads a workbook (a sheet of join rows and one of exit rows) in the import form the bill opened. */
    private ImportContext importFile(String[][] joinRows, String[][] quitRows) throws Throwable {
        return importFiles(upload(joinRows, quitRows));
    }

    private static String upload(String[][] joinRows, String[][] quitRows) throws IOException {
        return upload("ptmm_entrymemberjoin", JOIN, joinRows, "ptmm_entrymemberquit", QUIT, quitRows);
    }

    /** A workbook of the sheets given (name, column keys, rows, name...) in the file store. */
    private static String upload(Object... sheets) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            for (int i = 0; i < sheets.length; i += 3) {
                sheet(workbook, (String) sheets[i], (String[]) sheets[i + 1], (String[][]) sheets[i + 2]);
            }
            // The workbook is written inside the try block, so its bytes are complete in the
            // buffer before it is closed and before the buffer is read.
            workbook.write(out);
        }
        // Returns the URL of the stored file, which importFiles passes to the start form.
        return FileServiceFactory.getAttachmentFileService().upload("members.xlsx", out.toByteArray());
    }

    /** The user uploads files in the import form the bill opened and starts the import. */
    private ImportContext importFiles(String... urls) throws Throwable {
        // The bill's import operation opens hrcs_multientityimptstart as a child form of the bill,
        // which is why getShownForm finds it there.
        bill.invokeOperation("donothing_import");
        FormView start = bill.getShownForm("hrcs_multientityimptstart");
        // The start form's first plugin is cast to the multi-entity start plugin. startImport in
        // mode "new" takes all URLs in one call and returns the context holding the failure files
        // and the per-file logs.
        ImportContext ctx = ((MultiEntityImportStartPlugin) start.getPlugins().get(0)).startImport("new", urls);
        start.close();
        return ctx;
    }

    private static void sheet(XSSFWorkbook workbook, String name, String[] keys, String[][] rows) {
        Sheet sheet = workbook.createSheet(name);
        // Loops rows.length + 1 times: sheet row 0 gets the keys and sheet row i gets rows[i - 1].
        // For example, two data rows fill sheet rows 0, 1 and 2, and an empty rows array leaves
        // only the header.
        for (int i = 0; i <= rows.length; i++) {
            Row row = sheet.createRow(i);
            String[] cells = i == 0 ? keys : rows[i - 1];
            for (int c = 0; c < cells.length; c++) {
                // Every value is written as a string cell, including dates and the true/false
                // flags.
                row.createCell(c).setCellValue(cells[c]);
            }
        }
    }

    /** The failure file's rows: "sheet:person number" to the messages of the row. */
    private static Map<String, String> failures(ImportContext ctx) throws IOException {
        Map<String, String> failures = new LinkedHashMap<>();
        // Reads one failure workbook per URL. A clean import has none, which gives an empty map.
        for (String url : ctx.getFailedFileUrls()) {
            try (InputStream in = FileServiceFactory.getAttachmentFileService().getInputStream(url);
                 XSSFWorkbook workbook = new XSSFWorkbook(in)) {
                for (Sheet sheet : workbook) {
                    for (Row row : sheet) {
                        // Row 0 is the header copied from the upload and is skipped.
                        if (row.getRowNum() > 0) {
                            // The key is the sheet name plus the first cell, and the value is the
                            // row's last cell, which holds the messages. Two failing rows with the
                            // same sheet and number would leave only the later one in the map.
                            failures.put(sheet.getSheetName() + ":" + row.getCell(0).getStringCellValue(),
                                    row.getCell(row.getLastCellNum() - 1).getStringCellValue());
                        }
                    }
                }
            }
        }
        return failures;
    }

    private static String tab(FormView bill, String tab) {
        // String.valueOf turns a null caption into "null" instead of throwing.
        return String.valueOf(((TabPage) bill.getControl(tab)).getText());
    }

    @Test
    void badRowsAreReportedAndTheCorrectedFileFillsTheBill() throws Throwable {
        long zhao = data.person("P004", "赵六");
        member(data.li, data.childManager);
        member(data.wang, data.childDeveloper);
        String[] zhang = row("P001", "张三", "T-CHILD", "2030-01-01", "R-JOIN", "R-DEV", "false");
        String[] zhaoRow = row("P004", "赵六", "T-CHILD", "2030-01-01", "R-JOIN", "R-PM", "true");
        String[] exit = row("P003", "王五", "T-CHILD", "2030-02-01", "R-QUIT");
        // First run: four join rows, of which the two failing ones are P999 (unknown person) and
        // P002 (empty team cell). Only failing rows appear in the map. The bill stays empty even
        // for the two valid rows, so one bad row keeps the whole file out of the bill.
        ImportContext ctx = importFile(new String[][]{zhang, zhaoRow, row("P999", "无名", "T-CHILD", "2030-01-01", "R-JOIN", "R-DEV", "true"),
                row("P002", "李四", "", "2030-01-01", "R-JOIN", "R-DEV", "true")}, new String[][]{exit});
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("ptmm_entrymemberjoin:P999", "人员不存在");
        expected.put("ptmm_entrymemberjoin:P002", "有必填项未填写：项目团队.项目团队编码");
        assertEquals(expected, failures(ctx));
        assertEquals(0, bill.getModel().getEntryRowCount("memberjoinentry"));

        // Second run with the bad rows removed: there is no failure file, and the rows reach the
        // bill in file order.
        ctx = importFile(new String[][]{zhang, zhaoRow}, new String[][]{exit});
        assertTrue(ctx.getFailedFileUrls().isEmpty());
        AbstractFormDataModel model = (AbstractFormDataModel) bill.getModel();
        assertEquals(Arrays.asList(data.zhang, zhao), model.getEntryEntity("memberjoinentry").stream()
                .map(row -> row.getLong("personfield.id")).collect(Collectors.toList()));
        DynamicObject joined = model.getEntryEntity("memberjoinentry").get(0);
        // Team, role and reason are resolved from the number columns. personorg is not a sheet
        // column, yet it is filled with the seed's adminOrg.
        assertEquals(Arrays.asList(data.childTeam, data.childDeveloper, data.joinReason, data.adminOrg),
                Arrays.asList(joined.getLong("projectteamadd.id"), joined.getLong("projectrole.id"),
                        joined.getLong("adjustreason.id"), joined.getLong("personorg.id")));
        // teamcharge gets the person saved earlier by member() with the childManager role in the
        // child team.
        assertEquals(PtmmData.load("hrpi_person", data.li).getPkValue(),
                ((DynamicObject) joined.getDynamicObjectCollection("teamcharge").get(0).get("fbasedataid")).getPkValue());
        // The cell text "true" in row 1 is read back as "1".
        assertEquals("1", model.getValue("isprincipal", 1));
        DynamicObject quit = model.getEntryEntity("memberquitentry").get(0);
        assertEquals(data.wang, quit.getLong("personbaseq.person.id"));
        // The exit row's teamchargeq holds the name of that same childManager-role member as text.
        assertEquals("李四", quit.getString("teamchargeq"));
        assertEquals("2030-02-01", new java.text.SimpleDateFormat("yyyy-MM-dd").format(quit.getDate("quitdate")));
        // Tab captions carry the entry counts: 2 joins and 1 exit.
        assertEquals("成员新增（2）", tab(bill, "memberjoin_tab"));
        assertEquals("成员退出（1）", tab(bill, "memberquit_tab"));
        assertTrue(bill.getControl("memberquit_tab").getVisible());

        // The template download opens its form with the join entry as BillFormId and IMPT as
        // TemplateType.
        bill.invokeOperation("download_template");
        FormView template = bill.getShownForm("hrcs_dlmultientitytmpl");
        assertEquals(Arrays.asList("ptmm_entrymemberjoin", "IMPT"), Arrays.asList(
                template.getFormShowParameter().getCustomParam("BillFormId"), template.getFormShowParameter().getCustomParam("TemplateType")));
    }

    @Test
    void aFileThatCannotBeReadFailsAloneAndTheFileAfterItIsImported() throws Throwable {
        // Three bytes that do not form an xlsx workbook.
        String broken = FileServiceFactory.getAttachmentFileService().upload("broken.xlsx", new byte[]{1, 2, 3});
        String good = upload(new String[][]{row("P001", "张三", "T-CHILD", "2030-01-01", "R-JOIN", "R-DEV", "false")}, new String[0][]);
        // The 60-second preemptive timeout fails the test if the unreadable file blocks the run.
        // The good file comes second, so the import must keep going past the failure.
        ImportContext ctx = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> importFiles(broken, good));
        assertTrue(ctx.getLogger(broken).getLogCache().get(0).get(0).toString().startsWith("文件读取失败"));
        assertEquals(data.zhang, bill.getModel().getEntryEntity("memberjoinentry").get(0).getLong("personfield.id"));
    }

    @Test
    void rowChecksPersonTeamRoleDuplicateDateAndMembership() throws Throwable {
        member(data.wang, data.childDeveloper);
        data.person("P004", "赵六");
        data.person("P005", "钱七");
        // T-OTHER belongs to PRJ-002 and is set as its own root team, which places it outside the
        // bill's project.
        long other = PtmmData.his("haos_projectteamhr", "number", "T-OTHER", "name", "别的项目组", "projectidentify", "PRJ-002");
        DynamicObject otherTeam = PtmmData.load("haos_projectteamhr", other);
        otherTeam.set("rootprojectteam", other);
        kd.bos.standin.DataStore.save(otherTeam);
        AbstractFormDataModel model = (AbstractFormDataModel) bill.getModel();
        // A P001 child-team row is placed in the bill before the import, wrapped in
        // beginInit/endInit, so the matching import row must be reported as a duplicate.
        TableValueSetter inBill = new TableValueSetter();
        inBill.addField("personfield", data.zhang).addField("personnumber", "P001").addField("projectteamadd", data.childTeam);
        model.beginInit();
        model.batchCreateNewEntryRow("memberjoinentry", inBill);
        model.endInit();

        // Each row breaks one rule: unknown person, unknown team, unknown role, duplicate of the
        // row already in the bill, a month-13 date in the wrong format, and a team outside the
        // project. The exit row is for P002, who has no serving child-team membership.
        ImportContext ctx = importFile(new String[][]{
                row("P999", "无名", "T-CHILD", "2030-01-01", "R-JOIN", "R-DEV", "true"),
                row("P002", "李四", "T-NONE", "2030-01-01", "R-JOIN", "R-DEV", "true"),
                row("P003", "王五", "T-CHILD", "2030-01-01", "R-JOIN", "R-NONE", "true"),
                row("P001", "张三", "T-CHILD", "2030-01-01", "R-JOIN", "R-DEV", "true"),
                row("P004", "赵六", "T-CHILD", "2030/13/01", "R-JOIN", "R-DEV", "true"),
                row("P005", "钱七", "T-OTHER", "2030-01-01", "R-JOIN", "R-DEV", "true")},
                new String[][]{row("P002", "李四", "T-CHILD", "2030-01-01", "R-QUIT")});
        Map<String, String> failures = failures(ctx);
        assertEquals("人员不存在", failures.get("ptmm_entrymemberjoin:P999"));
        assertEquals("项目团队不存在", failures.get("ptmm_entrymemberjoin:P002"));
        assertEquals("项目角色不存在", failures.get("ptmm_entrymemberjoin:P003"));
        assertEquals("成员新增已存在", failures.get("ptmm_entrymemberjoin:P001"));
        assertEquals("请按照日期格式填写，例：2023-01-01", failures.get("ptmm_entrymemberjoin:P004"));
        // Checked with contains because the message may carry more text around it.
        assertTrue(failures.get("ptmm_entrymemberjoin:P005").contains("项目团队不是单据所属项目范围下团队"));
        assertEquals("成员无当前团队服务中任职", failures.get("ptmm_entrymemberquit:P002"));
        // Still only the row placed before the import, so none of the failing rows was added.
        assertEquals(1, model.getEntryRowCount("memberjoinentry"));
    }

    @Test
    void roleRowsWithAnEmptyColumnAndAUserWithoutTeamsGetTheirOwnVerdicts() throws Throwable {
        member(data.zhang, data.childDeveloper);
        member(data.li, data.childDeveloper);
        member(data.wang, data.childDeveloper);
        String[] roleJoin = {"numberadja", "personbaseadja", "projectteamadja.number", "projectroleadja.number", "effectdateadja",
                "adjustreasonadja.number", "isprincipaladja"};
        String[] adjust = {"numberadj", "personbaseadj", "projectteamadj.number", "projectroleadj.number", "projectteamadjnew.number",
                "projectroleadjnew.number", "effectdateadj", "adjustreasonadj.number", "isprincipaladjnew"};
        // Neither role-join row is in the expected map, so both pass, including P002 with an empty
        // role cell. In the adjust sheet, an empty before-role fails the membership check, while
        // an empty new team fails as a required field.
        Map<String, String> failures = failures(importFiles(upload(
                "ptmm_entryrolejoin", roleJoin, new String[][]{row("P003", "王五", "T-CHILD", "R-PM", "2030-01-01", "R-ADJ", "false"),
                        row("P002", "李四", "T-CHILD", "", "2030-01-01", "R-ADJ", "false")},
                "ptmm_entryroleadjust", adjust, new String[][]{row("P001", "张三", "T-CHILD", "", "T-CHILD", "R-PM", "2030-01-01", "R-ADJ", "false"),
                        row("P002", "李四", "T-CHILD", "R-DEV", "", "R-DEV", "2030-01-01", "R-ADJ", "false")})));
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("ptmm_entryroleadjust:P001", "成员无该调整前项目角色服务中任职");
        expected.put("ptmm_entryroleadjust:P002", "有必填项未填写：调整后项目团队.项目团队编码");
        assertEquals(expected, failures);

        data.person("P004", "赵六");
        // The user is restricted to no teams; finally clears the restriction so later tests run
        // unrestricted even if the assertion fails.
        HrcsBizDataPermissionService.restrictOrgTeams(data.user, Collections.emptyList());
        try {
            assertEquals("您无权限为项目团队维护成员", failures(importFile(new String[][]{
                    row("P004", "赵六", "T-CHILD", "2030-01-01", "R-JOIN", "R-DEV", "true")}, new String[0][])).get("ptmm_entrymemberjoin:P004"));
        } finally {
            HrcsBizDataPermissionService.clearRestrictions();
        }
    }
}
