/*
 * Tests the team-member bill's submit operation end to end, and holds the static helpers that the
 * other ptmm tests import. bill and row build records through FormDataModel, join adds a
 * member-join row, submit saves and then runs the operation, and find and one query the data
 * store. When rules are broken, submit cancels with cancel_ignore and leaves the results as JSON
 * in the option's memberjoinentry variable. Otherwise it applies rows whose date has come, and
 * later rows wait for TeamMemberAdjustTask.
 */
package kd.hr.ptmm.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.core.type.TypeReference;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.standin.DataStore;
import kd.bos.standin.Host;
import kd.bos.standin.Metadata;
import kd.hr.ptmm.business.PtmmData;
import kd.hr.ptmm.business.schedule.TeamMemberAdjustTask;
import kd.hr.ptmm.business.domain.status.dto.ValidateMsg;
import kd.hr.ptmm.business.domain.status.dto.ValidateResDto;
import kd.hr.ptmm.business.domain.status.util.PTMMBuisinessCheckUtils;
import kd.hr.ptmm.common.util.PtmmJSONUtils;

/** The bill's submit operation with its plug-in: validation, cancel with the results, then the rows due are applied. */
public class TeamMemberBillSubmitOpTest {
    /**
     * Freshly seeded before each test by seed().
     */
    private PtmmData data;

    @BeforeEach
    void seed() {
        data = PtmmData.seed();
    }

    /** A new bill of the team, as the form's model makes it. */
    public static DynamicObject bill(long team) {
        // projectteam is the only header field set here; every other field comes from
        // createNewData.
        FormDataModel model = new FormDataModel(Metadata.entity("ptmm_teammemberbill"));
        model.createNewData();
        model.getDataEntity().set("projectteam", team);
        return model.getDataEntity();
    }

    /** A new row of the bill's entry, as the form's model makes it, with the values given (field, value...). */
    public static DynamicObject row(DynamicObject bill, String entry, Object... fieldValues) {
        // A new model is wrapped around the existing bill, so createNewEntryRow adds to that
        // bill's own entry; it returns the new row's index, which fetches the row.
        FormDataModel model = new FormDataModel(Metadata.entity("ptmm_teammemberbill"));
        model.setDataEntity(bill);
        DynamicObject row = model.getEntryEntity(entry).get(model.createNewEntryRow(entry));
        // fieldValues alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
        // at fieldValues[i + 1].
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return row;
    }

    /** A member-join row: main role, other roles, join date in days from today. */
    public static DynamicObject join(DynamicObject bill, long person, long team, long role, int day, Long... others) {
        // others becomes the projectroleother list, empty when none is given. isprincipal starts
        // at 1, and callers set it to 0 on the returned row. A day of -10 joins ten days ago and
        // is applied at submit; a day of 3 stays pending.
        return row(bill, "memberjoinentry", "personfield", person, "projectteamadd", team, "projectrole", role,
                "projectroleother", Arrays.asList(others), "joinstartdate", PtmmData.day(day), "isprincipal", "1");
    }

    public static OperationResult submit(DynamicObject bill, OperateOption option) {
        // Saving first gives the bill its id and stored rows before the operation runs; tests
        // later reload the bill by that id.
        DataStore.save(bill);
        return OperationServiceHelper.executeOperate("submit", "ptmm_teammemberbill", new DynamicObject[]{bill}, option);
    }

    /** Stored records whose fields equal the values given (field, value, field, value...). */
    public static List<DynamicObject> find(String entity, Object... fieldValues) {
        List<QFilter> filters = new ArrayList<>();
        for (int i = 0; i < fieldValues.length; i += 2) {
            // Each name and value pair becomes an equality filter, and all filters go to
            // DataStore.find together.
            filters.add(new QFilter((String) fieldValues[i], "=", fieldValues[i + 1]));
        }
        return DataStore.find(entity, filters.toArray(new QFilter[0]));
    }

    public static DynamicObject one(String entity, Object... fieldValues) {
        List<DynamicObject> found = find(entity, fieldValues);
        // Fails the test unless exactly one record matches; the message names the entity and the
        // pairs.
        assertEquals(1, found.size(), entity + " " + Arrays.toString(fieldValues));
        return found.get(0);
    }

    /** The validation results the operation leaves for the form, read as the form reads them. */
    private static List<ValidateResDto> results(OperateOption option) {
        // Read after a cancelled submit, when the memberjoinentry variable holds the JSON list of
        // ValidateResDto.
        return PtmmJSONUtils.deserialize(option.getVariableValue("memberjoinentry"), new TypeReference<List<ValidateResDto>>() {
        });
    }

    private static String statuses(DynamicObject bill, String entry, String field) {
        // One status letter per row in entry order; two join rows at B and A give BA.
        return bill.getDynamicObjectCollection(entry).stream().map(row -> row.getString(field)).collect(Collectors.joining());
    }

    @Test
    void joinRowDueTodayIsAppliedAndSyncedWhileALaterOneStaysPending() {
        DynamicObject bill = bill(data.rootTeam);
        // zhang joins today with a second role and li joins in three days, so submit applies only
        // zhang's row.
        join(bill, data.zhang, data.rootTeam, data.rootManager, 0, data.rootDeveloper);
        join(bill, data.li, data.childTeam, data.childDeveloper, 3);
        assertTrue(submit(bill, OperateOption.create()).isSuccess());

        DynamicObject stored = PtmmData.load("ptmm_teammemberbill", bill.getLong("id"));
        assertEquals("B", stored.getString("billstatus"));
        // Bill status B with adjuststatus D while a row is still waiting; the rows read B, then A.
        assertEquals("D", stored.getString("adjuststatus"));
        assertEquals("C", stored.getString("auditstatus"));
        assertEquals("BA", statuses(stored, "memberjoinentry", "adjuststatusjoin"));

        assertEquals("B", one("ptmm_projectmember", "person", data.zhang).getString("servicestate"));
        DynamicObject member = one("ptmm_teammember", "person", data.zhang);
        assertEquals("B", member.getString("servicestate"));
        // The member records the bill number it joined through.
        assertEquals(stored.getString("billno"), member.getString("joinbillno"));
        assertEquals(data.rootTeam, one("hrpi_depemp", "id", member.getLong("depemp.id")).getLong("orgteam.id"));
        assertEquals(data.managerRole, one("hrpi_projectmember", "id", member.getLong("id")).getLong("projectrole.id"));
        // Each triple is work role, main-role flag, and the project role on the current history
        // version: the manager is main (1), the developer is the other (0).
        for (Object[] expected : new Object[][]{{data.rootManager, "1", data.managerRole}, {data.rootDeveloper, "0", data.developerRole}}) {
            DynamicObject role = one("ptmm_teammemberrole", "person", data.zhang, "projectrole", expected[0]);
            assertEquals("B", role.getString("servicestate"));
            assertEquals(expected[1], role.getString("isteammainrole"));
            assertEquals(member.getLong("id"), role.getLong("teammember.id"));
            assertNotNull(one("hrpi_personrolerel", "id", role.getLong("personrolerel.id")));
            DynamicObject his = one("ptmm_teammemberrolehis", "teammemberrole", role.getLong("id"), "iscurrentversion", true);
            assertEquals(expected[2], his.getLong("projectrole.id"));
            assertEquals("B", his.getString("servicestate"));
        }

        assertEquals("A", one("ptmm_projectmember", "person", data.li).getString("servicestate"));
        assertEquals("A", one("ptmm_teammember", "person", data.li).getString("servicestate"));
        // li's pending role has no person-role relation and no history until its day comes.
        DynamicObject pending = one("ptmm_teammemberrole", "person", data.li);
        assertEquals("A", pending.getString("servicestate"));
        assertNull(pending.getDynamicObject("personrolerel"));
        assertTrue(find("ptmm_teammemberrolehis", "person", data.li).isEmpty());
    }

    @Test
    void roleJoinRoleAdjustRoleEndAndExitRowsApplyAtSubmit() {
        // zhao is a fourth person, made for this test only.
        long zhao = data.person("P004", "赵六");
        DynamicObject first = bill(data.rootTeam);
        // The first bill puts four people into the root team ten days ago; zhang alone holds two
        // roles and is principal.
        join(first, data.zhang, data.rootTeam, data.rootManager, -10, data.rootDeveloper);
        join(first, data.li, data.rootTeam, data.rootDeveloper, -10).set("isprincipal", "0");
        join(first, data.wang, data.rootTeam, data.rootDeveloper, -10).set("isprincipal", "0");
        join(first, zhao, data.rootTeam, data.rootDeveloper, -10).set("isprincipal", "0");
        assertTrue(submit(first, OperateOption.create()).isSuccess());

        DynamicObject bill = bill(data.rootTeam);
        // The second bill has one row in each of four entries: a role join for li, an adjust
        // moving wang's role to the child team, the end of zhang's other role, and zhao's exit
        // dated yesterday.
        DynamicObject roleJoin = row(bill, "memberadjjentry", "personbaseadja", one("ptmm_teammember", "person", data.li).getPkValue(),
                "projectroleadja", data.rootManager, "effectdateadja", PtmmData.day(0), "isprincipaladja", "0");
        DynamicObject wangRole = one("ptmm_teammemberrole", "person", data.wang);
        row(bill, "memberadjaentry", "personbaseadj", wangRole.getPkValue(), "projectteamadjnew", data.childTeam,
                "projectroleadjnew", data.childDeveloper, "effectdateadj", PtmmData.day(0), "isprincipaladjnew", "0");
        DynamicObject zhangOther = one("ptmm_teammemberrole", "person", data.zhang, "isteammainrole", "0");
        row(bill, "memberadjqentry", "personbaseadjq", zhangOther.getPkValue(), "effectdateadjq", PtmmData.day(0));
        row(bill, "memberquitentry", "personbaseq", one("ptmm_teammember", "person", zhao).getPkValue(), "quitdate", PtmmData.day(-1));
        OperateOption option = OperateOption.create();
        // If submit fails, the assertion message prints the option's variables, which show any
        // validation results.
        assertTrue(submit(bill, option).isSuccess(), option.getVariables().toString());

        DynamicObject stored = PtmmData.load("ptmm_teammemberbill", bill.getLong("id"));
        assertEquals("C", stored.getString("adjuststatus"));
        assertEquals("H", stored.getString("auditstatus"));
        // All four rows are applied at submit, one B per entry, in the order role join, adjust,
        // role end, exit.
        assertEquals("BBBB", statuses(stored, "memberadjjentry", "adjuststatusadja") + statuses(stored, "memberadjaentry", "adjuststatusadj")
                + statuses(stored, "memberadjqentry", "adjuststatusadjq") + statuses(stored, "memberquitentry", "adjuststatusquit"));
        // 角色加入：李四在原团队成员下新增兼任角色
        DynamicObject liManager = one("ptmm_teammemberrole", "person", data.li, "projectrole", data.rootManager);
        assertEquals("B", liManager.getString("servicestate"));
        assertEquals(roleJoin.getLong("personbaseadja.id"), liManager.getLong("teammember.id"));
        assertNotNull(liManager.getDynamicObject("personrolerel"));
        // 角色调整：王五原角色结束，在新团队任主线角色
        DynamicObject wangOld = PtmmData.load("ptmm_teammemberrole", wangRole.getLong("id"));
        assertEquals("C", wangOld.getString("servicestate"));
        assertEquals(PtmmData.day(0), wangOld.getDate("quitdate"));
        assertEquals("C", one("ptmm_teammember", "person", data.wang, "projectteam", data.rootTeam).getString("servicestate"));
        DynamicObject wangNew = one("ptmm_teammember", "person", data.wang, "projectteam", data.childTeam);
        assertEquals("B", wangNew.getString("servicestate"));
        // The old member's depemp gets status 2, as after a quit, and the new member's gets 1, as
        // after a join.
        assertEquals("2", one("hrpi_depemp", "id", wangOld.getLong("teammember.depemp.id")).getString("businessstatus"));
        assertEquals("1", one("hrpi_depemp", "id", wangNew.getLong("depemp.id")).getString("businessstatus"));
        // 角色任职结束：张三兼任角色结束，主线角色不变
        assertEquals("C", PtmmData.load("ptmm_teammemberrole", zhangOther.getLong("id")).getString("servicestate"));
        assertEquals("B", one("ptmm_teammember", "person", data.zhang).getString("servicestate"));
        // 成员退出：赵六退出团队及项目
        assertEquals("C", one("ptmm_teammember", "person", zhao).getString("servicestate"));
        assertEquals("C", one("ptmm_teammemberrole", "person", zhao).getString("servicestate"));
        DynamicObject zhaoProject = one("ptmm_projectmember", "person", zhao);
        assertEquals("C", zhaoProject.getString("servicestate"));
        assertEquals(PtmmData.day(-1), zhaoProject.getDate("quitdate"));
    }

    @Test
    void rowsBreakingRulesComeBackAndCancelTheSubmitUntilTheSecondSubmit() {
        DynamicObject first = bill(data.rootTeam);
        join(first, data.zhang, data.rootTeam, data.rootManager, -10);
        // zhang first joins ten days ago with rootManager as his main role.
        assertTrue(submit(first, OperateOption.create()).isSuccess());
        DynamicObject child = PtmmData.load("haos_projectteamhr", data.childTeam);
        // The child team now ends yesterday, so li's join today falls outside its valid period.
        child.set("bsled", PtmmData.day(-1));
        DataStore.save(child);
        DynamicObject bill = bill(data.rootTeam);
        // zhang joins the same team again today as a non-principal; his result carries error code
        // Add_9.
        join(bill, data.zhang, data.rootTeam, data.rootDeveloper, 0).set("isprincipal", "0");
        join(bill, data.li, data.childTeam, data.childDeveloper, 0);
        OperateOption option = OperateOption.create();
        OperationResult result = submit(bill, option);
        assertFalse(result.isSuccess());
        // The submit is cancelled and nothing is applied: the bill stays at A, and li gets no team
        // member.
        assertEquals("cancel_ignore", result.getMessage());
        List<ValidateResDto> results = results(option);
        // Results come back in row order, one per person.
        assertEquals(Arrays.asList("张三", "李四"), results.stream().map(ValidateResDto::getPersonName).collect(Collectors.toList()));
        assertEquals("Add_9", results.get(0).getMsgs().get(0).getMsgCode());
        assertEquals("error", results.get(0).getMsgs().get(0).getMsgType());
        // The date is formatted by PTMMBuisinessCheckUtils.getTimeStr, and the whole text must
        // match exactly.
        assertEquals("李四(P002)所选择加入团队日期（" + PTMMBuisinessCheckUtils.getTimeStr(PtmmData.day(0))
                + "）不在项目团队生效期间。", results.get(1).getMsgs().get(0).getMsgInfo());
        assertEquals("A", PtmmData.load("ptmm_teammemberbill", bill.getLong("id")).getString("billstatus"));
        assertTrue(find("ptmm_teammember", "person", data.li).isEmpty());

        // 仅有预警（已申请离职）时，确认后的二次提交不再校验
        Host.save("hpfs_chgaction", "id", 1020L, "number", "1020", "name", "离职");
        Host.save("hpfs_chgrecord", "person", data.wang, "billno", "LZ-001", "chgaction", 1020L,
                "effectdate", PtmmData.day(30), "billstatus", "C");
        DynamicObject warned = bill(data.rootTeam);
        join(warned, data.wang, data.rootTeam, data.rootDeveloper, 0);
        option = OperateOption.create();
        // Warnings alone still cancel the first submit, and come back with msgType warn.
        assertEquals("cancel_ignore", submit(warned, option).getMessage());
        assertTrue(option.getVariableValue("memberjoinentry").contains("\"msgType\":\"warn\""));
        option = OperateOption.create();
        // second_submit set to 1 skips validation: the submit goes through and writes no results
        // variable.
        option.setVariableValue("second_submit", "1");
        assertTrue(submit(warned, option).isSuccess());
        assertFalse(option.containsVariable("memberjoinentry"));
        assertEquals("B", one("ptmm_teammember", "person", data.wang).getString("servicestate"));
    }

    @Test
    void rowsOfTheRoleAndExitEntriesAreCheckedAgainstTheMembersState() {
        DynamicObject first = bill(data.rootTeam);
        join(first, data.zhang, data.rootTeam, data.rootManager, -10, data.rootDeveloper);
        join(first, data.li, data.rootTeam, data.rootDeveloper, -10).set("isprincipal", "0");
        assertTrue(submit(first, OperateOption.create()).isSuccess());
        DynamicObject zhangOther = one("ptmm_teammemberrole", "person", data.zhang, "isteammainrole", "0");
        OperateOption option = OperateOption.create();
        // option is reassigned each pass, so the results read after the loop are pass 1's; pass 0
        // must succeed and pass 1 must fail.
        for (int pass = 0; pass < 2; pass++) {
            // 第一张单据的角色结束、成员退出待生效；第二张单据重复结束、退出，并新增已有角色、在角色开始前调整
            DynamicObject bill = bill(data.rootTeam);
            row(bill, "memberadjqentry", "personbaseadjq", zhangOther.getPkValue(), "effectdateadjq", PtmmData.day(5));
            row(bill, "memberquitentry", "personbaseq", one("ptmm_teammember", "person", data.li).getPkValue(), "quitdate", PtmmData.day(5));
            if (pass == 1) {
                row(bill, "memberadjjentry", "personbaseadja", one("ptmm_teammember", "person", data.zhang).getPkValue(),
                        "projectroleadja", data.rootManager, "effectdateadja", PtmmData.day(0));
                row(bill, "memberadjaentry", "personbaseadj", zhangOther.getPkValue(), "projectteamadjnew", data.rootTeam,
                        "projectroleadjnew", data.rootManager, "effectdateadj", PtmmData.day(-20));
            }
            option = OperateOption.create();
            assertEquals(pass == 0, submit(bill, option).isSuccess());
        }
        // Results are keyed by adjust type, one per entry kind, 2 to 5 here; toMap throws on a
        // duplicate key, so each type must come back exactly once.
        Map<String, List<String>> codes = results(option).stream().collect(Collectors.toMap(ValidateResDto::getAdjustType,
                res -> res.getMsgs().stream().map(ValidateMsg::getMsgCode).collect(Collectors.toList())));
        assertTrue(codes.get("2").contains("Edit_10"), codes.toString());
        assertTrue(codes.get("3").contains("Edit_12"), codes.toString());
        assertTrue(codes.get("4").contains("Edit_2"), codes.toString());
        assertTrue(codes.get("5").contains("Out_2"), codes.toString());
    }

    @Test
    void aPrincipalRoleJoinOrAdjustBesideTheEndOfTheMainRoleIsNoSecondMainRole() {
        DynamicObject first = bill(data.rootTeam);
        // zhang has only a main role; li has a main role and an other role.
        join(first, data.zhang, data.rootTeam, data.rootManager, -10);
        join(first, data.li, data.rootTeam, data.rootManager, -10, data.rootDeveloper);
        assertTrue(submit(first, OperateOption.create()).isSuccess());
        DynamicObject bill = bill(data.rootTeam);
        // Each person gets a principal row, a role join for zhang and an adjust of li's other
        // role, on the same day their main role ends.
        row(bill, "memberadjjentry", "personbaseadja", one("ptmm_teammember", "person", data.zhang).getPkValue(),
                "projectroleadja", data.rootDeveloper, "effectdateadja", PtmmData.day(0), "isprincipaladja", "1");
        row(bill, "memberadjaentry", "personbaseadj", one("ptmm_teammemberrole", "person", data.li, "isteammainrole", "0").getPkValue(),
                "projectteamadjnew", data.childTeam, "projectroleadjnew", data.childDeveloper, "effectdateadj", PtmmData.day(0),
                "isprincipaladjnew", "1");
        for (long person : new long[]{data.zhang, data.li}) {
            row(bill, "memberadjqentry", "personbaseadjq", one("ptmm_teammemberrole", "person", person, "isteammainrole", "1").getPkValue(),
                    "effectdateadjq", PtmmData.day(0), "isprincipaladjq", "1");
        }
        OperateOption option = OperateOption.create();
        // Success is not asserted; only the codes in the results variable matter.
        submit(bill, option);
        // Edit_11B must not appear, since the main role ending the same day leaves no second main
        // role.
        assertFalse(option.getVariableValue("memberjoinentry").contains("Edit_11B"), option.getVariableValue("memberjoinentry"));
    }

    @Test
    void aJoinWhoseSyncFailsIsMarkedFailedAndTheTaskRetriesIt() {
        // 赵六没有主任职，同步到人员失败
        long zhao = PtmmData.his("hrpi_person", "number", "P004", "name", "赵六");
        long employee = PtmmData.his("hrpi_employee", "person", zhao, "startdate", "2020-01-01");
        long cmpemp = PtmmData.his("hrpi_cmpemp", "person", zhao, "employee", employee, "startdate", "2020-01-01");
        PtmmData.his("hrpi_empentrel", "person", zhao, "employee", employee, "startdate", "2020-01-01", "enddate", "9999-12-31",
                "labrelstatusprd", 1010L);
        DynamicObject bill = bill(data.rootTeam);
        join(bill, zhao, data.rootTeam, data.rootDeveloper, 0);
        // Submit still succeeds: the row is marked C, the bill stays at B, and zhao's role, member
        // and project member all stay at A.
        assertTrue(submit(bill, OperateOption.create()).isSuccess());
        DynamicObject failed = PtmmData.load("ptmm_teammemberbill", bill.getLong("id"));
        assertEquals("C", statuses(failed, "memberjoinentry", "adjuststatusjoin"));
        assertEquals("B", failed.getString("adjuststatus"));
        assertEquals("A", one("ptmm_teammemberrole", "person", zhao).getString("servicestate"));
        assertEquals("A", one("ptmm_teammember", "person", zhao).getString("servicestate"));
        assertEquals("A", one("ptmm_projectmember", "person", zhao).getString("servicestate"));

        // Adding the primary position relation lets the task's retry sync, turning the row to B
        // and the bill to C.
        PtmmData.his("hrpi_empposorgrel", "person", zhao, "employee", employee, "cmpemp", cmpemp, "adminorg", data.adminOrg,
                "position", data.position, "isprimary", true, "startdate", "2020-01-01", "enddate", "9999-12-31");
        new TeamMemberAdjustTask().execute(RequestContext.get(), Collections.emptyMap());
        DynamicObject done = PtmmData.load("ptmm_teammemberbill", bill.getLong("id"));
        assertEquals("B", statuses(done, "memberjoinentry", "adjuststatusjoin"));
        assertEquals("C", done.getString("adjuststatus"));
        assertEquals("B", one("ptmm_teammemberrole", "person", zhao).getString("servicestate"));
        assertNotNull(one("ptmm_teammember", "person", zhao).getDynamicObject("depemp"));
    }
}
