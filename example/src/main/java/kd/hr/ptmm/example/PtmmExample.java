/*
 * Runs one scripted pass through the team member maintenance bill and prints what the forms showed
 * and what the store holds after each step. seedMasterData and person write history-model records
 * through Host, and the ids they return land in static fields that joinRow later writes into the
 * bill's rows. After that, main drives the bill form's model and operations as a user would. Saved
 * state is always read back from DataStore rather than from the form. The week's wait is simulated
 * by editing the stored bill before calling TeamMemberAdjustTask directly.
 */
package kd.hr.ptmm.example;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.id.ID;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.Host;
import kd.hr.ptmm.business.schedule.TeamMemberAdjustTask;

/**
 * The host's part, once: a little master data, a new member maintenance bill with two people joining a
 * project team (one today, one next week), its save and submit, the days passing and the scheduled task
 * that applies the later row. After each step it prints what the forms showed and what the store holds.
 */
public class PtmmExample {
    /**
     * Seeded team that serves both as the header team and as the team on every join row;
     * seedMasterData makes it its own root team.
     */
    private static long rootTeam;
    /**
     * Work-role ids from seedMasterData; the manager work role is flagged as main person in
     * charge, the developer one is not.
     */
    private static long managerWorkRole;
    private static long developerWorkRole;
    /**
     * Primary key of the enabled adjust reason in group 1010, written into every join row.
     */
    private static long joinReason;

    public static void main(String[] args) {
        Host.reset();
        long zhang = seedMasterData();
        long li = person("P002", "李四");

        FormView bill = Host.openBill("ptmm_teammemberbill", null, null);
        IDataModel model = bill.getModel();
        // Checked straight after opening: whether a form keyed ptmm_billheadadd was shown, and the
        // header's initial adjust status.
        step("1. new bill", "banner shown: " + (bill.getShownForm("ptmm_billheadadd") != null)
                + ", adjust status: " + model.getDataEntity().getString("adjuststatus"));

        // Choosing the team by id; step 2 then reads the header project fields so the output shows
        // whether they picked up the team's seeded PRJ-001 values.
        model.setValue("projectteam", rootTeam);
        step("2. team chosen", "project: " + model.getValue("projectname") + " (" + model.getValue("projectnumber") + ")");

        bill.invokeOperation("entry_joinmember");
        ((ListView) bill.getShownForm("hrpi_personf7querylist")).pick(zhang);
        step("3. person picked", "notification: " + last(bill) + ", rows added: " + model.getEntryRowCount("memberjoinentry"));

        // The two rows are written directly inside beginInit/endInit; li's start is seven days
        // out, so his row is the one left for the scheduled task.
        model.beginInit();
        joinRow(model, zhang, managerWorkRole, day(0));
        joinRow(model, li, developerWorkRole, day(7));
        model.endInit();
        step("4. rows written behind the refusal", "rows: " + model.getEntryRowCount("memberjoinentry"));

        OperationResult saved = bill.invokeOperation("save");
        // Reloaded by the model's primary key so the printed bill number, status and person count
        // come from the store, not the form.
        DynamicObject stored = DataStore.load("ptmm_teammemberbill", model.getDataEntity().getPkValue());
        step("5. saved", "success: " + saved.isSuccess() + ", bill " + stored.getString("billno")
                + " status " + stored.getString("billstatus") + ", people counted: " + stored.getInt("adjustnum"));

        OperationResult submitted = bill.invokeOperation("submit");
        step("6. submitted", "success: " + submitted.isSuccess() + ", notification: " + last(bill));
        printStore();

        // The week passing is simulated without touching the clock: row 1, the second row joinRow
        // created for li, gets today's date and is saved back, so the task finds it due.
        DynamicObject later = DataStore.load("ptmm_teammemberbill", stored.getPkValue());
        later.getDynamicObjectCollection("memberjoinentry").get(1).set("joinstartdate", day(0));
        DataStore.save(later);
        // Runs with the current thread's context and an empty parameter map.
        new TeamMemberAdjustTask().execute(RequestContext.get(), new HashMap<>());
        step("7. a week later: the scheduled task ran", "");
        printStore();
    }

    private static long seedMasterData() {
        // The user record takes the context's current user id as its id.
        Host.save("bos_user", "id", RequestContext.get().getCurrUserId(), "number", "admin", "name", "管理员");
        long org = his("haos_adminorghr", "number", "ORG-01", "name", "研发中心");
        rootTeam = his("haos_projectteamhr", "number", "T-ROOT", "name", "研发项目组", "projectname", "研发项目",
                "projectnumber", "PRJ-001", "projectidentify", "PRJ-001", "belongadminorg", org);
        // The root team can only point at itself after its first save has produced an id, hence
        // the load, set and second save.
        DynamicObject root = DataStore.load("haos_projectteamhr", rootTeam);
        root.set("rootprojectteam", rootTeam);
        DataStore.save(root);
        long childTeam = his("haos_projectteamhr", "number", "T-CHILD", "name", "前端小组", "projectname", "研发项目",
                "projectnumber", "PRJ-001", "projectidentify", "PRJ-001", "belongadminorg", org, "rootprojectteam", rootTeam);
        // Long numbers 001 and 001!002 place the child team under the root in the structure.
        his("haos_adminorgstruct", "orgteam", rootTeam, "adminorg", org, "structlongnumber", "001");
        his("haos_adminorgstruct", "orgteam", childTeam, "adminorg", org, "structlongnumber", "001!002");
        long manager = his("hbpm_projectroles", "number", "R-PM", "name", "项目经理", "isdutypers", true);
        long developer = his("hbpm_projectroles", "number", "R-DEV", "name", "开发", "superroles", manager);
        managerWorkRole = his("hbpm_workroleshr", "number", "W-PM", "name", "项目经理", "position", manager,
                "adminorg", rootTeam, "mainpeoincharge", true);
        developerWorkRole = his("hbpm_workroleshr", "number", "W-DEV", "name", "开发", "position", developer,
                "adminorg", rootTeam, "mainpeoincharge", false);
        // Saved with the explicit id 1010L so that the reason's group field can refer to that same
        // literal.
        Host.save("ptmm_adjustreasongroup", "id", 1010L, "number", "1010", "name", "成员新增");
        // The cast assumes the saved record's primary key is a Long.
        joinReason = (Long) Host.save("ptmm_adjustreason", "number", "R-JOIN", "name", "新项目启动", "group", 1010L,
                "enable", "1", "status", "C").getPkValue();
        return person("P001", "张三");
    }

    /** A person employed since 2020 with a primary position relation. */
    private static long person(String number, String name) {
        // Each person gets an employee, a company employee, a primary position relation and an
        // employment relation, all starting 2020-01-01, with both relations open until 9999-12-31.
        long person = his("hrpi_person", "number", number, "name", name);
        long employee = his("hrpi_employee", "person", person, "empnumber", number, "startdate", "2020-01-01");
        long cmpemp = his("hrpi_cmpemp", "person", person, "employee", employee, "startdate", "2020-01-01");
        his("hrpi_empposorgrel", "person", person, "employee", employee, "cmpemp", cmpemp, "postype", "1010",
                "isprimary", true, "startdate", "2020-01-01", "enddate", "9999-12-31");
        his("hrpi_empentrel", "person", person, "employee", employee, "startdate", "2020-01-01", "enddate", "9999-12-31",
                "labrelstatusprd", 1010L);
        return person;
    }

    /** A history-model record that is its own current version from 2020-01-01. */
    private static long his(String entity, Object... fieldValues) {
        // Every seeded record starts its version on 2020-01-01, well before any date the bill
        // uses.
        return Host.saveVersion(entity, "2020-01-01", fieldValues);
    }

    private static void joinRow(IDataModel model, long person, long workRole, Date start) {
        // The returned row index targets every setValue below; both rows get isprincipal "0".
        int row = model.createNewEntryRow("memberjoinentry");
        model.setValue("personfield", person, row);
        model.setValue("projectteamadd", rootTeam, row);
        model.setValue("projectrole", workRole, row);
        model.setValue("joinstartdate", start, row);
        model.setValue("adjustreason", joinReason, row);
        model.setValue("isprincipal", "0", row);
    }

    private static Date day(int daysFromToday) {
        // Local midnight of today plus n days, so day(0) is the start of today rather than now,
        // and day(7) is midnight one week on.
        return Date.from(LocalDate.now().plusDays(daysFromToday).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static String last(FormView view) {
        // With no notifications this calls get(-1) and throws IndexOutOfBoundsException.
        return view.getNotifications().get(view.getNotifications().size() - 1);
    }

    private static void step(String title, String shown) {
        // An empty text prints the title alone, as step 7 does.
        System.out.println("== " + title + (shown.isEmpty() ? "" : ": " + shown));
    }

    private static void printStore() {
        for (DynamicObject bill : DataStore.find("ptmm_teammemberbill")) {
            StringBuilder rows = new StringBuilder();
            for (DynamicObject row : bill.getDynamicObjectCollection("memberjoinentry")) {
                // personfield.name is a dotted path read through the row's person reference.
                rows.append(' ').append(row.getString("personfield.name")).append('=').append(row.getString("adjuststatusjoin"));
            }
            System.out.println("   bill " + bill.getString("billno") + ": bill status " + bill.getString("billstatus")
                    + ", adjust status " + bill.getString("adjuststatus") + ", audit status " + bill.getString("auditstatus")
                    + ", join rows:" + rows);
        }
        for (DynamicObject member : DataStore.find("ptmm_teammember")) {
            System.out.println("   team member " + member.getString("person.name") + " in " + member.getString("projectteam.name")
                    + ": service state " + member.getString("servicestate"));
        }
        for (DynamicObject role : DataStore.find("ptmm_teammemberrole")) {
            System.out.println("   role " + role.getString("person.name") + " as " + role.getString("projectrole.name")
                    + ": service state " + role.getString("servicestate") + ", main role " + role.getString("isteammainrole"));
        }
        // Only the current version of each role history record is listed.
        for (DynamicObject his : DataStore.find("ptmm_teammemberrolehis", new QFilter("iscurrentversion", "=", "1"))) {
            System.out.println("   role history " + his.getString("person.name") + " as " + his.getString("projectrole.name")
                    + " from " + String.format("%tF", his.getDate("startdate")) + ": " + his.getString("servicestate"));
        }
    }
}
