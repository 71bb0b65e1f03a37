/*
 * Checks which rows the member, project-member, bill and project-team repositories return for
 * their queries. Each test seeds a fresh store, saves rows with chosen states or dates, and
 * compares the repository's ids with the expected ones as sorted arrays.
 */
package kd.hr.ptmm.business.domain.repository;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Host;
import kd.hr.ptmm.business.PtmmData;

/** Which rows the repositories pick: serving or not-exited members, bills awaiting effect, versions valid on a day. */
class RepositoryRulesTest {
    private PtmmData data;

    @BeforeEach
    void seed() {
        // Reseeds before each test, so rows saved by one test do not show up in another.
        data = PtmmData.seed();
    }

    /**
     * Saves a new project member on every call, so the same person in two teams gets two separate
     * project members.
     */
    private long member(long person, long team, String state) {
        long projectMember = (Long) Host.save("ptmm_projectmember", "person", person, "projectidentify", PtmmData.PROJECT,
                "iscurrentversion", true).getPkValue();
        return (Long) Host.save("ptmm_teammember", "person", person, "projectteam", team, "projectmember", projectMember,
                "servicestate", state, "iscurrentversion", true).getPkValue();
    }

    /**
     * The ids are sorted so the assertions do not depend on the order the repository returns rows
     * in.
     */
    private static long[] ids(DynamicObject[] rows) {
        return Arrays.stream(rows).mapToLong(row -> row.getLong("id")).sorted().toArray();
    }

    @Test
    void teamMembersLeaveOutExitedMembersAndTeamListsOnlyServingOnes() {
        // States A, B and C are saved for three persons in the root team; zhang's row in the child
        // team falls outside the root-team filter.
        long serving = member(data.zhang, data.rootTeam, "B");
        long toJoin = member(data.li, data.rootTeam, "A");
        long exited = member(data.wang, data.rootTeam, "C");
        member(data.zhang, data.childTeam, "B");
        TeamMemberRepository repository = TeamMemberRepository.getInstance();
        // States A and B are both kept and the exited C row is left out, so the expected array
        // holds two ids, sorted to match ids().
        long[] notExited = {serving, toJoin};
        Arrays.sort(notExited);
        assertArrayEquals(notExited, ids(repository.listTeamMember(Collections.singletonList(data.rootTeam),
                Arrays.asList(data.zhang, data.li, data.wang))));
        // Listing by team keeps only the B (serving) row.
        assertArrayEquals(new long[]{serving}, ids(repository.listByTeamIds(Collections.singleton(data.rootTeam))));
        // Reads the exited row's project member, which has no other team member, so the next query
        // finds nothing for it.
        long exitedProjectMember = repository.queryOne("projectmember", exited).getLong("projectmember.id");
        assertEquals(0, repository.listNoQuitTeamMember(Collections.singleton(exitedProjectMember)).length);
        // An empty id set returns an empty array instead of throwing.
        assertEquals(0, repository.listNoQuitTeamMember(new HashSet<>()).length);
    }

    @Test
    void projectMembersByProjectAndPerson() {
        // Only zhang's record in PRJ-001 matches; his PRJ-OTHER record is filtered out by project,
        // and li has no record at all.
        Host.save("ptmm_projectmember", "person", data.zhang, "projectidentify", "PRJ-OTHER", "iscurrentversion", true);
        long inProject = (Long) Host.save("ptmm_projectmember", "person", data.zhang, "projectidentify", PtmmData.PROJECT,
                "iscurrentversion", true).getPkValue();
        assertArrayEquals(new long[]{inProject}, ids(ProjectMemberRepository.getInstance()
                .listProjectMember(Collections.singletonList(PtmmData.PROJECT), Arrays.asList(data.zhang, data.li))));
    }

    @Test
    void billsAwaitingEffectAreThoseToProcessOrInProcess() {
        // Of the four statuses A to D, only B and D are expected as bills awaiting effect.
        Host.save("ptmm_teammemberbill", "billno", "A1", "adjuststatus", "A");
        long toProcess = (Long) Host.save("ptmm_teammemberbill", "billno", "B1", "adjuststatus", "B").getPkValue();
        Host.save("ptmm_teammemberbill", "billno", "C1", "adjuststatus", "C");
        long processing = (Long) Host.save("ptmm_teammemberbill", "billno", "D1", "adjuststatus", "D").getPkValue();
        long[] expected = {toProcess, processing};
        Arrays.sort(expected);
        assertArrayEquals(expected, ids(TeamMemberBillRepository.getInstance().queryAlrSubmitBill()));
    }

    @Test
    void historyQueryPicksTheVersionValidOnTheDay() {
        // The main record is moved to a bsed of 2024-01-01, and two version rows pointing at it
        // through boid cover 2023-01-01 to 2023-12-31 and 2024-01-01 onwards.
        long current = PtmmData.his("haos_projectteamhr", "name", "新名");
        DynamicObject main = PtmmData.load("haos_projectteamhr", current);
        main.set("bsed", "2024-01-01");
        kd.bos.standin.DataStore.save(main);
        long old = (Long) Host.save("haos_projectteamhr", "boid", current, "iscurrentversion", false, "datastatus", "1", "name", "旧名",
                "bsed", "2023-01-01", "bsled", "2023-12-31").getPkValue();
        long now = (Long) Host.save("haos_projectteamhr", "boid", current, "iscurrentversion", false, "datastatus", "1", "name", "新名",
                "bsed", "2024-01-01", "bsled", "9999-12-31").getPkValue();
        ProjectTeamRepository teams = ProjectTeamRepository.getInstance();
        // 2023-06-01 falls in the first range, and 2024-06-01 falls in the open-ended second
        // range.
        assertArrayEquals(new long[]{old}, ids(teams.queryHis(Collections.singletonList(current), LocalDate.of(2023, 6, 1))));
        assertArrayEquals(new long[]{now}, ids(teams.queryHis(Collections.singletonList(current), LocalDate.of(2024, 6, 1))));
        // 2022-06-01 is before every version's start, so no row is returned.
        assertEquals(0, teams.queryHis(Collections.singletonList(current), LocalDate.of(2022, 6, 1)).length);
    }
}
