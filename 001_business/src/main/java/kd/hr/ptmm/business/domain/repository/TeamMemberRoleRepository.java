/*
 * Reads and deletes team member role rows of the ptmm_teammemberrole entity through the inherited
 * HRBaseServiceHelper query, loadDynamicObjectArray, queryOriginalArray and delete calls. Each
 * lookup turns ids, bill numbers, persons, teams, roles or service state codes A, B and C into
 * QFilter conditions that apply together. Many lookups append getCurVersionQFilter so only rows
 * with iscurrentversion 1 match, while others search rows of any version. A single shared instance
 * is available from getInstance. Four of the set-based methods return an empty array without
 * querying when their main id set is null or empty.
 */
package kd.hr.ptmm.business.domain.repository;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;

//人员项目团队角色信息仓库
public class TeamMemberRoleRepository extends HRBaseServiceHelper {

    public static TeamMemberRoleRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Shared instance handed out by getInstance, created at class load and bound to the
     * ptmm_teammemberrole entity.
     */
    private static final TeamMemberRoleRepository INSTANCE = new TeamMemberRoleRepository("ptmm_teammemberrole");

    public TeamMemberRoleRepository(String entityName) {
        super("ptmm_teammemberrole");
    }


    private QFilter getCurVersionQFilter(){
        // Restricts a query to rows whose iscurrentversion flag is 1; most methods below append it
        // as an extra condition.
        return new QFilter("iscurrentversion", "=", "1");
    }


    public DynamicObject[] listTeamMemberRole(List<Long> roleIds) {
        // Selects the role's dates, bill numbers, team, role, state and base-data version fields
        // for the given ids, in the current version only.
        return query("id,person,joindate,quitdate,isprincipal,isteammainrole,joinbillno,endbillno,"
                        + "teammember,servicestate,projectteam,projectrole,adjustreason,"
                        + "modifier,modifytime,disabledate,firstbsed,changebsed,bred,brled,brfd,boid,datastatus",
                new QFilter[] {new QFilter("id", "in", roleIds),getCurVersionQFilter()});
    }

    public DynamicObject[] listTeamMemberRoleByProjectMemberId(List<Long> projectMemberIds){
        // Reads the same fields as listTeamMemberRole plus the linked project member's id, state
        // and dates, matched by project member id instead of role id.
        return query("id,person,joindate,quitdate,isprincipal,isteammainrole,joinbillno,endbillno,"
                        +
                        "teammember,servicestate,projectteam,projectrole,adjustreason,modifier,modifytime,projectmember.id,"
                        + "projectmember.servicestate,projectmember.joindate,projectmember.quitdate,disabledate,firstbsed,changebsed,bred,brled,brfd,boid,datastatus",
                new QFilter[] {new QFilter("projectmember.id", "in", projectMemberIds),getCurVersionQFilter()});
    }

    public DynamicObject[] listTeamMemberRoleArr(List<Long> roleIds) {
        // Loads by id like listTeamMemberRole, but passes no field list to the base helper.
        return loadDynamicObjectArray(new QFilter[] {new QFilter("id", "in", roleIds),getCurVersionQFilter()});
    }

    public DynamicObject[] listTeamMemberRoleArrByBillNo(String[] billNos) {
        QFilter serviceStatusFilter = new QFilter("servicestate", "!=", "C");
        QFilter joinBillFilter = new QFilter("joinbillno", "in", billNos);
        QFilter quitBillFilter = new QFilter("endbillno", "in", billNos);
        // The or() call lets the bill match either side, so a row qualifies if its joinbillno or
        // its endbillno is in billNos and its servicestate is not C. For example, billNos {X}
        // matches both a row joined by X and a row ended by X.
        return loadDynamicObjectArray(new QFilter[] {serviceStatusFilter, joinBillFilter.or(quitBillFilter),getCurVersionQFilter()});
    }

    //查询由指定单据结束的非主要角色
    public DynamicObject[] listOtherRoleByBillNos(String[] billNos) {
        QFilter quitBillFilter = new QFilter("endbillno", "in", billNos);
        QFilter isTeamMainRoleQFilter = new QFilter("isteammainrole", "=", "0");
        // Only rows ended by one of the bills and flagged isteammainrole 0, in the current
        // version.
        return loadDynamicObjectArray(new QFilter[] {quitBillFilter, isTeamMainRoleQFilter,getCurVersionQFilter()});
    }

    public DynamicObject[] listTeamMemberRoleTriple(List<Triple<Long, Long, Long>>  uniqueKey) {
        List<Long> personIds = uniqueKey.stream().map(Triple::getLeft).collect(Collectors.toList());
        List<Long> teamIds = uniqueKey.stream().map(Triple::getMiddle).collect(Collectors.toList());
        // The keys are split into three separate id lists, and each list gets its own in
        // condition.
        List<Long> roleIds = uniqueKey.stream().map(Triple::getRight).collect(Collectors.toList());
        QFilter serviceStatusFilter = new QFilter("servicestate", "!=", "C");
        QFilter personFilter = new QFilter("person.id", "in", personIds);
        QFilter teamFilter = new QFilter("projectteam.id", "in", teamIds);
        // Because each part is matched on its own, mixed combinations also qualify. For example,
        // keys (1,10,100) and (2,20,200) also match person 1 in team 20 with role 200.
        QFilter roleFilter = new QFilter("projectrole.id", "in", roleIds);
        // Aliases such as person_id and belongadminorg_id name the joined columns in the returned
        // original objects.
        return queryOriginalArray("id,person.id person_id, projectrole.mainpeoincharge mainpeoincharge," +
                        "projectrole.id projectrole_id,projectteam.id projectteam_id, " +
                        "projectteam.belongadminorg.id belongadminorg_id",
                new QFilter[]{serviceStatusFilter, personFilter, teamFilter, roleFilter,getCurVersionQFilter()});
    }

    public Map<Pair<Long,Long>, DynamicObject> listTeamMemberRoleMap(List<Long> roleIds){
            DynamicObject[] teamMemberRoleObjs = this.listTeamMemberRole(roleIds);
            // Each record is keyed by a Pair holding its id on both sides; when two records give
            // the same key, the merge function keeps the first.
            return Arrays.stream(teamMemberRoleObjs).collect(Collectors.toMap
                    (obj -> Pair.of(obj.getLong("id"), obj.getLong("id")), obj -> obj,(v1, v2) -> v1));
    }

    public DynamicObject[] listNoQuitTeamMemberRole(Set<Long> teamMemberIds) {
        // Null or empty input returns an empty array with no query.
        if (CollectionUtils.isEmpty(teamMemberIds)) {
            return new DynamicObject[0];
        }
        String selectProperties = String.join(",", "servicestate",
                "quitdate", "teammember", "projectmember",
                "endbillno", "isteammainrole", "person",
                "personrolerel");
        QFilter teamMemberIdsQFilter = new QFilter("teammember", "in", teamMemberIds);
        // Only state B counts here, so rows in state A or C are left out.
        QFilter serviceStateQFilter = new QFilter("servicestate", "in",
                Lists.newArrayList("B"));
        return query(selectProperties, new QFilter[]{teamMemberIdsQFilter, serviceStateQFilter,getCurVersionQFilter()});
    }

    public DynamicObject[] listOtherRole(Set<Long> teamMemberIds) {
        if (CollectionUtils.isEmpty(teamMemberIds)) {
            return new DynamicObject[0];
        }
        QFilter teamMemberIdsQFilter = new QFilter("teammember", "in", teamMemberIds);
        // Returns non-main roles (isteammainrole 0) in state B for the given team members; only
        // projectrole, teammember and person are read.
        QFilter isTeamMainRoleQFilter = new QFilter("isteammainrole", "=", "0");
        QFilter serviceStateQFilter = new QFilter("servicestate", "in",
                Lists.newArrayList("B"));
        return query("projectrole,teammember,person", new QFilter[]{teamMemberIdsQFilter, isTeamMainRoleQFilter,serviceStateQFilter,
                getCurVersionQFilter()});
    }

    public DynamicObject[] listNoQuitProjectMemberRole(Set<Long> projectMemberIds, Set<Long> quitTeamMemberIds) {
        if (CollectionUtils.isEmpty(projectMemberIds)) {
            return new DynamicObject[0];
        }
        String selectProperties = String.join(",", "projectmember",
                "servicestate");
        QFilter projectTeamMemberIdsQFilter = new QFilter("projectmember", "in", projectMemberIds);
        // Rows of the team members in quitTeamMemberIds are excluded, and states A and B both
        // qualify, so any returned row is an A or B role held through some other team member.
        QFilter teamMemberIdsQFilter = new QFilter("teammember", "not in", quitTeamMemberIds);
        QFilter serviceStateQFilter = new QFilter("servicestate", "in",
                Lists.newArrayList("A",
                "B"));
        return query(selectProperties, new QFilter[]{projectTeamMemberIdsQFilter, teamMemberIdsQFilter, serviceStateQFilter,getCurVersionQFilter()});
    }

    public DynamicObject[] listQuitProjectMemberRole(Set<Long> projectMemberIds, Set<Long> quitTeamMemberIds) {
        if (CollectionUtils.isEmpty(projectMemberIds)) {
            return new DynamicObject[0];
        }
        String selectProperties = String.join(",", "projectmember",
                "servicestate");
        QFilter projectTeamMemberIdsQFilter = new QFilter("projectmember", "in", projectMemberIds);
        // Mirrors listNoQuitProjectMemberRole, but keeps only rows of the given team members and
        // only state A.
        QFilter teamMemberIdsQFilter = new QFilter("teammember", "in", quitTeamMemberIds);
        QFilter serviceStateQFilter = new QFilter("servicestate", "in",
                Lists.newArrayList("A"));
        return query(selectProperties, new QFilter[]{projectTeamMemberIdsQFilter, teamMemberIdsQFilter, serviceStateQFilter,
                getCurVersionQFilter()});
    }

    public DynamicObject[] getOtherRoleByTeamMember(long teamMemberId){
        // Uses the code of PersonServiceStatusEnum.SERVING rather than a literal, combined with
        // non-main roles of one team member in the current version.
        QFilter statusQFilter = new QFilter("servicestate", "=", PersonServiceStatusEnum.SERVING.getCode());
        QFilter teamMemberQFilter = new QFilter("teammember", "=", teamMemberId);
        QFilter otherRoleQFilter = new QFilter("isteammainrole", "=", "0");
        // Calls through the shared instance rather than this, so the query runs on INSTANCE even
        // when the method is invoked on another instance.
        return TeamMemberRoleRepository.getInstance().query("projectrole", new QFilter[] { statusQFilter, teamMemberQFilter, otherRoleQFilter, getCurVersionQFilter() });
    }

    public DynamicObject[] queryOriginalByTeamMember(String selectFields, Set<Long> teamMemberSet) {
        QFilter teamMemberQFilter = new QFilter("teammember", "in", teamMemberSet);
        // No current-version condition is added here, so rows with any iscurrentversion value are
        // returned, with the fields the caller chooses.
        return queryOriginalArray(selectFields, new QFilter[]{teamMemberQFilter});
    }

    /**
     * 未离任状态的项目团队主要角色
     */
    public DynamicObject[] getProjectTeamMainRole(List<Long> projectTeamIds, List<Long> personIds) {
        // Returns main roles (isteammainrole 1) not in state C for the given teams and persons; no
        // current-version condition is applied.
        return this.query("projectteam.id,person.id,teammember.id,createtime,servicestate,joindate",
                new QFilter[]{new QFilter("projectteam.id", "in", projectTeamIds),
                        new QFilter("person.id", "in", personIds),
                        new QFilter("isteammainrole", "=", "1"),
                        new QFilter("servicestate", "!=", "C")});
    }

    public DynamicObject[] listByTeamIds(Set<Long> teamIds) {
        QFilter projectTeamIdsQFilter = new QFilter("projectteam", "in", teamIds);
        QFilter serviceStateQFilter = new QFilter("servicestate", "in",
                Lists.newArrayList("B"));
        // Returns state B roles of the given teams across all iscurrentversion values.
        return this.query("projectrole,projectteam,person", new QFilter[]{projectTeamIdsQFilter, serviceStateQFilter});
    }

    public DynamicObject[] listMemberRoleByProjectMemberId(long id) {
        QFilter projectMemberId = new QFilter("projectmember.id", "=", id);
        // Wraps the id in a filter array and delegates to the QFilter[] overload below.
        return listMemberRoleByProjectMemberId(new QFilter[]{projectMemberId,getCurVersionQFilter()});
    }

    public DynamicObject[] listMemberRoleByProjectMemberIds(List<Long> ids) {
        QFilter projectMemberIds = new QFilter("projectmember.id", "in", ids);
        // Batch form of the single-id lookup, using an in condition.
        return listMemberRoleByProjectMemberId(new QFilter[]{projectMemberIds,getCurVersionQFilter()});
    }

    public DynamicObject[] listMemberRoleByProjectMemberId(QFilter[] filters) {
        // Runs with whatever filters the caller passes; the current-version condition is present
        // only if the caller includes it.
        return query("id,projectmember,joindate,quitdate,servicestate", filters);
    }

    public void deleteByPks(Object[] pks) {
        // Deletes by primary key through the inherited delete.
        this.delete(pks);
    }

    public DynamicObject[] queryOriginalByPersonIds(String selectFields, Set<Long> personIdSet){
        QFilter personFilter = new QFilter("person", "in", personIdSet);
        // Matches by person only, with no version condition.
        return queryOriginalArray(selectFields, new QFilter[]{personFilter});
    }

    public DynamicObject[] queryOriginalByProjectTeamAndPersonIds(String selectFields, Set<Long> personIdSet, long projectTeamId) {
        final QFilter personFilter = new QFilter("person", "in", personIdSet);
        final QFilter projectTeamFilter = new QFilter("projectteam", "=", projectTeamId);
        // Unlike queryOriginalByPersonIds, this also restricts to one project team and to the
        // current version, using the filter from the shared instance.
        return this.queryOriginalArray(selectFields, new QFilter[] { personFilter, projectTeamFilter, TeamMemberRoleRepository.getInstance().getCurVersionQFilter() });
    }

    public DynamicObject[] queryById(String selectFields, Collection<Long> idCollection) {
        final QFilter idFilter = new QFilter("id", "in", idCollection);
        // Plain id lookup with no version or state condition.
        return this.query(selectFields, new QFilter[] { idFilter });
    }

    public DynamicObject[] queryToBeEffectByTeamMember(String selectFields, Collection<Long> teamMemberIdCollection) {
        final QFilter teamMemberFilter = new QFilter("teammember", "in", teamMemberIdCollection);
        // Only state A rows of the given team members.
        final QFilter serviceStatusFilter = new QFilter("servicestate", "=", "A");
        return this.query(selectFields, new QFilter[] { teamMemberFilter, serviceStatusFilter });
    }

    public DynamicObject[] queryByProjectMember(final String selectFields, final Collection<Long> projectMemberIdCollection) {
        final QFilter projectMemberFilter = new QFilter("projectmember", "in", projectMemberIdCollection);
        // Matches by project member alone, with no version or state condition.
        return this.query(selectFields, new QFilter[] { projectMemberFilter });
    }

}
