/*
 * Seeds a fresh store with the master data the tests read, and keeps each record's id in a public
 * field. The constructor resets the host, then saves the user, the organization, position and job
 * records, two teams and their structure, the project and work roles, the adjust reasons and three
 * persons. Tests read the ids from the fields and use the static helpers to build dates, load
 * records and save more history records.
 */
package kd.hr.ptmm.business;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;
import kd.bos.standin.Host;

/**
 * Test data: a fresh store with the master data the jobs read. One project (PRJ-001, admin org 研发中心)
 * with a root team and a child team; project roles 项目经理 (responsible) and 开发 with a work role of each
 * in each team; adjust reasons of the join (1010), adjust (1020) and quit (1030) groups; three employed
 * persons with their primary position relation. History-model records are their own current version
 * from 2020-01-01.
 */
public final class PtmmData {
    public static final String PROJECT = "PRJ-001";
    /**
     * Field initializers run before the constructor body, so the user id is read from the request
     * context before Host.reset() is called.
     */
    public final long user = RequestContext.get().getCurrUserId();
    public final long adminOrg;
    public final long position;
    public final long stdPosition;
    public final long job;
    public final long rootTeam;
    public final long childTeam;
    public final long managerRole;
    public final long developerRole;
    public final long rootManager;
    public final long rootDeveloper;
    public final long childManager;
    public final long childDeveloper;
    public final long joinReason;
    public final long adjustReason;
    public final long quitReason;
    public final long zhang;
    public final long li;
    public final long wang;

    private PtmmData() {
        // Clears the store so that each seed() starts empty and ids from an earlier seed are not
        // carried over.
        Host.reset();
        Host.save("bos_user", "id", user, "number", "admin", "name", "管理员");
        adminOrg = his("haos_adminorghr", "number", "ORG-01", "name", "研发中心");
        position = his("hbpm_positionhr", "number", "POS-01", "name", "软件工程师");
        stdPosition = his("hbpm_stposition", "number", "STD-01", "name", "工程师");
        job = his("hbjm_jobhr", "number", "JOB-01", "name", "技术");
        rootTeam = his("haos_projectteamhr", "number", "T-ROOT", "name", "研发项目组", "projectname", "研发项目",
                "projectnumber", PROJECT, "projectidentify", PROJECT, "belongadminorg", adminOrg, "structnumber", "001");
        // The root team's own id is only known after it is saved, so it is loaded and saved again
        // to point rootprojectteam at itself.
        DynamicObject root = load("haos_projectteamhr", rootTeam);
        root.set("rootprojectteam", rootTeam);
        DataStore.save(root);
        childTeam = his("haos_projectteamhr", "number", "T-CHILD", "name", "前端小组", "projectname", "研发项目",
                "projectnumber", PROJECT, "projectidentify", PROJECT, "belongadminorg", adminOrg,
                "rootprojectteam", rootTeam, "structnumber", "002");
        // The child's long number "001!002" extends the root's "001" after a "!" separator; the
        // structure test relies on that prefix to find child teams.
        his("haos_adminorgstruct", "orgteam", rootTeam, "adminorg", adminOrg, "structlongnumber", "001");
        his("haos_adminorgstruct", "orgteam", childTeam, "adminorg", adminOrg, "structlongnumber", "001!002");
        // The manager role is flagged with isdutypers, and the developer role names the manager
        // role as its superrole.
        managerRole = his("hbpm_projectroles", "number", "R-PM", "name", "项目经理", "isdutypers", true);
        developerRole = his("hbpm_projectroles", "number", "R-DEV", "name", "开发", "superroles", managerRole);
        // Each work role stores its project role in "position" and its team in "adminorg"; only
        // the manager work roles have mainpeoincharge set.
        rootManager = his("hbpm_workroleshr", "number", "W-PM-ROOT", "name", "项目经理", "position", managerRole,
                "adminorg", rootTeam, "mainpeoincharge", true);
        rootDeveloper = his("hbpm_workroleshr", "number", "W-DEV-ROOT", "name", "开发", "position", developerRole,
                "adminorg", rootTeam, "mainpeoincharge", false);
        childManager = his("hbpm_workroleshr", "number", "W-PM-CHILD", "name", "项目经理", "position", managerRole,
                "adminorg", childTeam, "mainpeoincharge", true);
        childDeveloper = his("hbpm_workroleshr", "number", "W-DEV-CHILD", "name", "开发", "position", developerRole,
                "adminorg", childTeam, "mainpeoincharge", false);
        // Each reason gets its own group id: 1010 for join, 1020 for adjust and 1030 for quit.
        joinReason = reason(1010L, "成员新增", "R-JOIN", "新项目启动");
        adjustReason = reason(1020L, "角色调整", "R-ADJ", "工作安排");
        quitReason = reason(1030L, "成员退出", "R-QUIT", "项目结束");
        zhang = person("P001", "张三");
        li = person("P002", "李四");
        wang = person("P003", "王五");
    }

    /** A fresh store holding the test data. */
    public static PtmmData seed() {
        return new PtmmData();
    }

    /** Today plus the days given, at 00:00. */
    public static Date day(int daysFromToday) {
        // Midnight in the system time zone, so day(0) is today at 00:00 and day(-6) is six days
        // earlier. Tests compare stored dates with values from this method.
        return Date.from(LocalDate.now().plusDays(daysFromToday).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static DynamicObject load(String entity, long id) {
        return DataStore.load(entity, id);
    }

    /** A person employed since 2020 with a primary position in the admin org. */
    public long person(String number, String name) {
        // Every person gets the same chain of records, all starting 2020-01-01: an employee, a
        // company employment in the org, a primary position relation and an employment relation.
        // They are saved in that order because each later record refers to ids from the earlier
        // ones.
        long person = his("hrpi_person", "number", number, "name", name);
        long employee = his("hrpi_employee", "person", person, "empnumber", number, "startdate", "2020-01-01");
        long cmpemp = his("hrpi_cmpemp", "person", person, "employee", employee, "company", adminOrg, "startdate", "2020-01-01");
        his("hrpi_empposorgrel", "person", person, "employee", employee, "cmpemp", cmpemp, "company", adminOrg,
                "adminorg", adminOrg, "position", position, "stdposition", stdPosition, "job", job, "postype", "1010",
                "isprimary", true, "startdate", "2020-01-01", "enddate", "9999-12-31");
        his("hrpi_empentrel", "person", person, "employee", employee, "startdate", "2020-01-01", "enddate", "9999-12-31",
                "labrelstatusprd", 1010L);
        return person;
    }

    private long reason(long groupId, String groupName, String number, String name) {
        // The group is created only when none is stored under that id, so reasons sharing a group
        // id do not create it twice.
        if (load("ptmm_adjustreasongroup", groupId) == null) {
            Host.save("ptmm_adjustreasongroup", "id", groupId, "number", String.valueOf(groupId), "name", groupName);
        }
        // Each reason is saved enabled ("1") with status "C", and the new reason's id is returned.
        return (Long) Host.save("ptmm_adjustreason", "number", number, "name", name, "group", groupId,
                "enable", "1", "status", "C").getPkValue();
    }

    /** Saves a history-model record as its own current version from 2020-01-01. */
    public static long his(String entity, Object... fieldValues) {
        // Every record goes through the same fixed start date, so all seeded master data is
        // current from 2020-01-01.
        return Host.saveVersion(entity, "2020-01-01", fieldValues);
    }

}
