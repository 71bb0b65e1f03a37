/*
 * Builds a member serving in a team, the way a join followed by the bill's effect would store it.
 * It first reuses or creates the person's project member, then adds a current team member and a
 * team member role, writes the role's history through the role-history adapter, and syncs the role
 * through the team-member sync service. It also gives lookups for the role's version records and
 * its main history record.
 */
package kd.hr.ptmm.business;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.Host;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.domain.sync.SyncRequestData;

/**
 * Members serving in teams of the test project: project member, team member and role as the join writes them;
 * the role's history and its sync to hrpi as the bill's effect does them (adapter, SyncTeamMemberService).
 */
public final class MemberRoles {

    private MemberRoles() {
    }

    /** The person's stored role in the team, serving in the work role from the day. */
    public static DynamicObject serving(long person, long team, long workRole, Date joinDate, boolean main) {
        // Reuses the first stored project member of the person if one exists, with no check on
        // project; only when none exists does it create one joined on the given day.
        Object projectMember = DataStore.find("ptmm_projectmember", new QFilter("person", "=", person)).stream()
                .map(DynamicObject::getPkValue).findFirst().orElseGet(() -> current("ptmm_projectmember", joinDate,
                        "person", person, "projectidentify", PtmmData.PROJECT, "projectnumber", PtmmData.PROJECT,
                        "projectname", "研发项目", "joindate", joinDate, "servicestate", "B"));
        Object teamMember = current("ptmm_teammember", joinDate, "person", person, "projectteam", team,
                "projectmember", projectMember, "projectrole", workRole, "joindate", joinDate, "servicestate", "B");
        // The role is stored as not principal, and is marked as the team's main role ("1") only
        // when main is true.
        Object roleId = current("ptmm_teammemberrole", joinDate, "person", person, "projectteam", team,
                "projectmember", projectMember, "teammember", teamMember, "projectrole", workRole, "projectname", "研发项目",
                "projectnumber", PtmmData.PROJECT, "joindate", joinDate, "servicestate", "B", "isteammainrole", main ? "1" : "0",
                "isprincipal", false);
        DynamicObject role = DataStore.load("ptmm_teammemberrole", roleId);
        // The history is created from the stored role, so the role must be saved and loaded first.
        PTMMServiceFactory.roleHisServiceAdapter.createRoleHisByTeamMemberRole(Collections.singletonList(role));
        SyncRequestData sync = new SyncRequestData();
        // The sync type is "1" for a main role and "2" otherwise.
        sync.setSyncType(main ? "1" : "2");
        sync.setPersonId(person);
        sync.setTeamMemberId((Long) teamMember);
        sync.setTeamMemberRoleId((Long) roleId);
        sync.setTeamMemberRole(role);
        PTMMServiceFactory.syncTeamMemberService.syncData(Collections.singletonList(sync));
        // The role is loaded again so the caller gets the record as stored after the history and
        // sync steps.
        return DataStore.load("ptmm_teammemberrole", roleId);
    }

    /** The version records of the role's history, by start. */
    public static List<DynamicObject> versions(long roleId) {
        // Version records are those with iscurrentversion false, sorted by bsed from earliest to
        // latest.
        return DataStore.find("ptmm_teammemberrolehis", new QFilter("teammemberrole", "=", roleId),
                new QFilter("iscurrentversion", "=", false)).stream()
                .sorted(Comparator.comparing(version -> version.getDate("bsed"))).collect(Collectors.toList());
    }

    /** The main record of the role's history. */
    public static DynamicObject history(long roleId) {
        // Takes the first record whose iscurrentversion is true; get(0) throws if the role has no
        // history.
        return DataStore.find("ptmm_teammemberrolehis", new QFilter("teammemberrole", "=", roleId),
                new QFilter("iscurrentversion", "=", true)).get(0);
    }

    /**
     * Appends the current-version fields to the given field/value pairs and saves the record. Two
     * pairs (4 values) grow to 12 values, with the four version pairs at the end.
     */
    private static Object current(String entity, Date bsed, Object... fieldValues) {
        Object[] values = java.util.Arrays.copyOf(fieldValues, fieldValues.length + 8);
        // The bsled date "9999-12-31" leaves the version open-ended from bsed.
        Object[] version = {"iscurrentversion", true, "datastatus", "1", "bsed", bsed, "bsled", "9999-12-31"};
        System.arraycopy(version, 0, values, fieldValues.length, version.length);
        return Host.save(entity, values).getPkValue();
    }
}
