/*
 * Checks that the history-version service replaces base-data references on bill rows with the
 * version valid on a day. The service is called directly in one test and through bill submit and
 * the scheduled adjust task in the other. Versions are made by version(), which saves a
 * non-current record under the business object's boid with its own bsed to bsled range. The rows
 * should point at the version whose range holds the day, or keep their reference when no version
 * does. The bill helpers come from TeamMemberBillSubmitOpTest.
 */
package kd.hr.ptmm.business.domain.vid;

import static kd.hr.ptmm.opplugin.TeamMemberBillSubmitOpTest.bill;
import static kd.hr.ptmm.opplugin.TeamMemberBillSubmitOpTest.join;
import static kd.hr.ptmm.opplugin.TeamMemberBillSubmitOpTest.one;
import static kd.hr.ptmm.opplugin.TeamMemberBillSubmitOpTest.submit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.standin.DataStore;
import kd.bos.standin.Host;
import kd.bos.standin.Metadata;
import kd.hr.ptmm.business.PtmmData;
import kd.hr.ptmm.business.schedule.TeamMemberAdjustTask;
import kd.hr.ptmm.business.domain.vid.service.UpdateHistoryVidService;
import kd.hr.ptmm.common.entity.VidPropTypeConfig;
import kd.hr.ptmm.common.enums.VidPropType;

/** Base data on bill rows is replaced with its version valid today (or on the day given for project teams). */
class UpdateHistoryVidServiceTest {

    @Test
    void mappedFieldsGetTheVersionValidOnTheDay() {
        PtmmData data = PtmmData.seed();
        // These versions run from 2024-01-01 with no end, so they are valid today; the team
        // version covers only 2023.
        long adminOrgVersion = version("haos_adminorghr", data.adminOrg, "2024-01-01", "9999-12-31");
        long positionVersion = version("hbpm_positionhr", data.position, "2024-01-01", "9999-12-31");
        long jobVersion = version("hbjm_jobhr", data.job, "2024-01-01", "9999-12-31");
        long teamVersion2023 = version("haos_projectteamhr", data.rootTeam, "2023-01-01", "2023-12-31");
        // The team's own record now starts in 2024, so on 2023-06-01 only teamVersion2023 covers
        // the day.
        DynamicObject team = PtmmData.load("haos_projectteamhr", data.rootTeam);
        team.set("bsed", "2024-01-01");
        DataStore.save(team);
        // The entry comes from a fresh bill object that is never saved; the service changes these
        // rows in memory.
        DynamicObjectCollection entry = Metadata.newObject("ptmm_teammemberbill").getDynamicObjectCollection("memberjoinentry");
        DynamicObject row = entry.addNew();
        row.set("personorg", data.adminOrg);
        row.set("position", data.position);
        // No version is made for the standard position, so it must come back unchanged.
        row.set("stdposition", data.stdPosition);
        row.set("job", data.job);
        row.set("projectteamadd", data.rootTeam);
        // base data with no version valid today keeps its reference
        DynamicObject endedRow = entry.addNew();
        // Each of these records ends on 2021-12-31, so nothing covers today and the references
        // must stay.
        List<Long> ended = Arrays.asList(ended("hbpm_positionhr"), ended("hbpm_stposition"), ended("hbjm_jobhr"));
        endedRow.set("position", ended.get(0));
        endedRow.set("stdposition", ended.get(1));
        endedRow.set("job", ended.get(2));
        List<DynamicObject> rows = Arrays.asList(row, endedRow);
        // A second dto maps only projectteamadd and pins the same rows to 2023-06-01 through
        // getObjValidDateMapping, so the team is resolved on that day, not today.
        Map<VidPropType, List<String>> teamMapping = new HashMap<>();
        teamMapping.put(VidPropType.PROJECT_TEAM, Collections.singletonList("projectteamadd"));
        UpdateVidDto teamDto = new UpdateVidDto().setDynamicObjectList(rows).setPropMapping(teamMapping);
        teamDto.getObjValidDateMapping().put(LocalDate.of(2023, 6, 1), rows);

        // Both dtos go in one call; the team resolves to its 2023 version, and the other fields
        // resolve to the version valid today.
        UpdateHistoryVidService.getInstance().updateHistoryVid(Arrays.asList(
                new UpdateVidDto().setDynamicObjectList(rows).setPropMapping(VidPropTypeConfig.PROP_TYPE_MAP_JOIN), teamDto));
        assertEquals(adminOrgVersion, row.getLong("personorg.id"));
        assertEquals(positionVersion, row.getLong("position.id"));
        assertEquals(data.stdPosition, row.getLong("stdposition.id"));
        assertEquals(jobVersion, row.getLong("job.id"));
        assertEquals(teamVersion2023, row.getLong("projectteamadd.id"));
        assertEquals(ended, Arrays.asList(endedRow.getLong("position.id"), endedRow.getLong("stdposition.id"), endedRow.getLong("job.id")));
    }

    @Test
    void rowsAndRoleHistoryAppliedAtSubmitOrByTheTaskPointAtTheVersionsValidOnTheirDay() {
        PtmmData data = PtmmData.seed();
        long adminOrgVersion = version("haos_adminorghr", data.adminOrg, "2024-01-01", "9999-12-31");
        long positionVersion = version("hbpm_positionhr", data.position, "2024-01-01", "9999-12-31");
        long jobVersion = version("hbjm_jobhr", data.job, "2024-01-01", "9999-12-31");
        // The team, project-role and work-role versions are checked only on the role history at
        // the end, not on the bill rows.
        long teamVersion = version("haos_projectteamhr", data.rootTeam, "2024-01-01", "9999-12-31");
        long managerVersion = version("hbpm_projectroles", data.managerRole, "2024-01-01", "9999-12-31");
        long rootManagerVersion = version("hbpm_workroleshr", data.rootManager, "2024-01-01", "9999-12-31");
        // now's single row joins today and is applied at submit; later holds wang today and li two
        // days out.
        DynamicObject now = bill(data.rootTeam);
        join(now, data.zhang, data.rootTeam, data.rootManager, 0);
        // the bill the task finishes also holds a row applied at submit, on the same position
        DynamicObject later = bill(data.rootTeam);
        join(later, data.wang, data.rootTeam, data.rootDeveloper, 0);
        join(later, data.li, data.rootTeam, data.rootDeveloper, 2);
        for (DynamicObject bill : new DynamicObject[]{now, later}) {
            for (DynamicObject row : bill.getDynamicObjectCollection("memberjoinentry")) {
                // Every row is set non-principal, with the same org, position and job, so all rows
                // share the same versions.
                row.set("isprincipal", "0");
                row.set("personorg", data.adminOrg);
                row.set("position", data.position);
                row.set("job", data.job);
            }
            assertTrue(submit(bill, OperateOption.create()).isSuccess());
        }
        // li's row is moved to today in the store only, so the task finds it due and completes the
        // bill, setting adjuststatus C.
        DynamicObject stored = PtmmData.load("ptmm_teammemberbill", later.getLong("id"));
        stored.getDynamicObjectCollection("memberjoinentry").get(1).set("joinstartdate", PtmmData.day(0));
        DataStore.save(stored);
        new TeamMemberAdjustTask().execute(RequestContext.get(), Collections.emptyMap());

        assertEquals("C", PtmmData.load("ptmm_teammemberbill", later.getLong("id")).getString("adjuststatus"));
        for (DynamicObject bill : new DynamicObject[]{now, later}) {
            for (DynamicObject row : PtmmData.load("ptmm_teammemberbill", bill.getLong("id")).getDynamicObjectCollection("memberjoinentry")) {
                assertEquals(adminOrgVersion, row.getLong("personorg.id"));
                assertEquals(positionVersion, row.getLong("position.id"));
                assertEquals(jobVersion, row.getLong("job.id"));
            }
        }
        // zhang's non-current role-history row carries the version ids of team, project role and
        // work role.
        DynamicObject zhangHis = one("ptmm_teammemberrolehis", "person", data.zhang, "iscurrentversion", false);
        assertEquals(Arrays.asList(teamVersion, managerVersion, rootManagerVersion), Arrays.asList(zhangHis.getLong("projectteam.id"),
                zhangHis.getLong("projectrole.id"), zhangHis.getLong("workrole.id")));
        // li gets the new team version but keeps the plain developer ids, since no version was
        // made for developerRole or rootDeveloper.
        DynamicObject liHis = one("ptmm_teammemberrolehis", "person", data.li, "iscurrentversion", false);
        assertEquals(Arrays.asList(teamVersion, data.developerRole, data.rootDeveloper), Arrays.asList(liHis.getLong("projectteam.id"),
                liHis.getLong("projectrole.id"), liHis.getLong("workrole.id")));
    }

    /** Base data whose only record ended in 2021. */
    private static long ended(String entity) {
        // PtmmData.his returns the new record's id; the record is loaded back so its bsled can be
        // set and saved.
        DynamicObject record = PtmmData.load(entity, PtmmData.his(entity, "number", "OLD", "name", "已停用"));
        record.set("bsled", "2021-12-31");
        DataStore.save(record);
        return record.getLong("id");
    }

    /** A version of the business object, valid in the days given. */
    private static long version(String entity, long boid, String from, String to) {
        // Saved as not current, pointing at the business object through boid; the other fixed
        // fields are the same for every version made here.
        return (Long) Host.save(entity, "boid", boid, "iscurrentversion", false, "datastatus", "1", "bsed", from,
                "bsled", to, "enable", "1", "status", "C").getPkValue();
    }
}
