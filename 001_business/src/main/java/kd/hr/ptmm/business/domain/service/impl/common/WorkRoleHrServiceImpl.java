/*
 * Resolves work roles (positions) against project roles, and finds people in superior roles within
 * a project team. Work-role rows come from WorkRoleHrRepository. The project role behind a work
 * role is read from its position field. Superior lookups then follow the project role's superroles
 * and query TeamMemberRoleRepository for members of the given team whose servicestate is "B". Most
 * list lookups add an iscurrentversion = "1" filter. getWorkRoleByProjectRole instead checks ids
 * against the hbpm_dutyworkroles entity first.
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.ptmm.business.domain.repository.ProjectRoleRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;
import kd.hr.ptmm.business.domain.repository.WorkRoleHrRepository;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.domain.service.common.IWorkRoleHrService;

import org.apache.commons.lang3.tuple.Pair;

public class WorkRoleHrServiceImpl implements IWorkRoleHrService {

    private final static WorkRoleHrRepository workRoleHrRepository = WorkRoleHrRepository.getInstance();
    /**
     * Generic helper over the hbpm_dutyworkroles entity, used only to check which project-role ids
     * exist there.
     */
    private static final HRBaseServiceHelper dutyWorkRoleRepository = new HRBaseServiceHelper("hbpm_dutyworkroles");

    @Override
    public DynamicObject getWorkRoleHrById(long id) {
        return workRoleHrRepository.queryOne("id,position,mainpeoincharge", new QFilter[]{new QFilter("id", "=", id)});
    }

    /**
     * Batch form of getWorkRoleHrById, not declared on the interface. The position id is aliased
     * to position_id, which getSuperiorByRoleAndTeam reads back under that name.
     */
    public DynamicObject[] getWorkRoleHrById(Collection<Long> ids) {
        return workRoleHrRepository.queryOriginalArray("id,position.id position_id,mainpeoincharge", new QFilter[]{new QFilter("id", "in", ids)});
    }

    @Override
    public DynamicObject[] getWorkRoleHrByPositionId(List<Long> positionIds) {
        QFilter qFilter = new QFilter("position", "in", positionIds);
        QFilter isCurrentQFilter = new QFilter("iscurrentversion", "=", "1");
        return workRoleHrRepository.query("id,position",
                new QFilter[]{qFilter, isCurrentQFilter});
    }

    @Override
    public DynamicObject[] getRoleSuperPerson(long workRoleHrId, long projectTeamId) {
        DynamicObject workRoleHrObj = getWorkRoleHrById(workRoleHrId);
        long positionId = workRoleHrObj.getLong("position.id");
        DynamicObject projectRole = PTMMServiceFactory.projectRoleServcie.getProjectRoleById(positionId);
        long superRoleId = projectRole.getLong("superroles.id");
        if (superRoleId == 0) {
            return new DynamicObject[0];
        }
        QFilter teamQFilter = new QFilter("projectteam.id", "=", projectTeamId);
        QFilter roleQFilter = new QFilter("projectrole.position.id", "=", superRoleId);
        QFilter serviceStatusQFilter = new QFilter("servicestate", "=", "B");
        return TeamMemberRoleRepository.getInstance().query("person,person.id,person.name", new QFilter[]{roleQFilter, teamQFilter, serviceStatusQFilter});
    }

    @Override
    public Map<Pair<Long, Long>, List<DynamicObject>> getSuperiorByRoleAndTeam(Map<Long, Long> paramRoleTeamMap) {
        // Returns one entry per input pair, keyed by (work role id, team id). The value is the
        // list of matching superior team-member rows, or null when none match. Superior members
        // for all teams and superior roles are fetched in one query, then grouped by (position id,
        // team id). Example: input {7 → 100}, where work role 7 has position 3 and role 3 has
        // superior 9. The key becomes (9, 100), and its group is stored under (7, 100).
        DynamicObject[] workRoleHrObj = getWorkRoleHrById(paramRoleTeamMap.keySet());
        List<Long> positionIds = Arrays.stream(workRoleHrObj).map(obj -> obj.getLong("position_id")).collect(Collectors.toList());
        DynamicObject[] projectRole = PTMMServiceFactory.projectRoleServcie.listProjectRoleById(positionIds);
        // Maps project role id to its superroles id. The first row wins when ids repeat.
        Map<Long, Long> superRoles = Arrays.stream(projectRole).collect(Collectors.toMap(obj -> obj.getLong("id"), obj -> obj.getLong("superroles"), (v1, v2) -> v1));

        QFilter teamQFilter = new QFilter("projectteam.id", "in", paramRoleTeamMap.values());
        QFilter roleQFilter = new QFilter("projectrole.position.id", "in", superRoles.values());
        QFilter serviceStatusQFilter = new QFilter("servicestate", "=", "B");
        DynamicObject[] superiorMemberRoles = TeamMemberRoleRepository.getInstance().query("person,person.id,person.name,projectteam,projectrole", new QFilter[]{roleQFilter, teamQFilter, serviceStatusQFilter});
        Map<Pair<Long, Long>, List<DynamicObject>> dbRoleTeamMap = Arrays.stream(superiorMemberRoles).collect(Collectors.groupingBy((obj) -> Pair.of(obj.getLong("projectrole.position.id"), obj.getLong("projectteam.id"))));

        Map<Pair<Long, Long>, List<DynamicObject>> result = Maps.newHashMapWithExpectedSize(paramRoleTeamMap.size());
        paramRoleTeamMap.forEach((roleId, teamId) -> {
            // Finds the work role row by id to get its position. A role not returned by the lookup
            // falls back to position 0.
            Long superRoleId = superRoles.get(Arrays.stream(workRoleHrObj).filter(obj -> obj.getLong("id") == roleId).findFirst().map(obj -> obj.getLong("position_id")).orElse(0L));
            Pair<Long, Long> key = Pair.of(superRoleId, teamId);
            result.put(Pair.of(roleId, teamId), dbRoleTeamMap.get(key));
        });
        return result;
    }

    @Override
    public List<Long> getRoleSuperPersonIds(long workRoleHrId, long projectTeamId) {
        DynamicObject[] roleSuperPerson = getRoleSuperPerson(workRoleHrId, projectTeamId);
        return Arrays.stream(roleSuperPerson).map(obj -> obj.getLong("person.id")).collect(Collectors.toList());
    }

    @Override
    public Map<Long, Long> getProjectRoleByWorkRole(List<DynamicObject> workRoleDOs) {
        return getPositionByWorkRole(workRoleDOs);
    }

    @Override
    public Long getProjectRoleByWorkRole(DynamicObject workRoleDO) {
        Map<Long, Long> projectRoleByWorkRole = getProjectRoleByWorkRole(Collections.singletonList(workRoleDO));
        if (projectRoleByWorkRole == null || projectRoleByWorkRole.isEmpty()) {
            return 0L;
        }
        return projectRoleByWorkRole.get(workRoleDO.getLong("id"));
    }

    @Override
    public Map<Long, Long> getPositionByWorkRole(List<DynamicObject> workRoleDOs) {
        // objects without a loaded "position" property are reloaded by id
        if (workRoleDOs.stream().allMatch(workRoleDO -> Objects.isNull(workRoleDO.getDynamicObjectType().getProperty("position")))) {
            List<Long> workRoleIdList = workRoleDOs.stream().map(workRole -> workRole.getLong("id")).collect(Collectors.toList());
            workRoleDOs = Arrays.asList(getWorkRoleHrDOs(workRoleIdList, "position"));
        }
        // Keys by work role id, keeping the first position when ids repeat.
        return workRoleDOs.stream().collect(Collectors.toMap(workRole -> workRole.getLong("id"),
                workRole -> workRole.getLong("position.id"), (v1, v2) -> v1));
    }

    private DynamicObject[] getWorkRoleHrDOs(List<Long> workRoleIdList, String selectProperties) {
        // No iscurrentversion filter is applied, unlike the list lookups below.
        return workRoleHrRepository.query(selectProperties, new QFilter[]{new QFilter("id", "in", workRoleIdList)});
    }

    @Override
    public Map<Long, Long> getPositionByWorkRoleIds(List<Long> workRoleIdList) {
        // Always queries by id, without the property check done in getPositionByWorkRole.
        List<DynamicObject> workRoleDOs = Arrays.asList(getWorkRoleHrDOs(workRoleIdList, "position"));
        return workRoleDOs.stream().collect(Collectors.toMap(workRole -> workRole.getLong("id"),
                workRole -> workRole.getLong("position.id"), (v1, v2) -> v1));
    }

    @Override
    public List<Long> getPositionListByWorkRoleIds(List<Long> workRoleIdList) {
        List<DynamicObject> workRoleDOs = Arrays.asList(getWorkRoleHrDOs(workRoleIdList, "position"));
        // One entry per returned row, in query order. Duplicates are not removed.
        return workRoleDOs.stream().map(workRole -> workRole.getLong("position.id")).collect(Collectors.toList());
    }

    @Override
    public DynamicObject[] listWorkRoleByNumber(Collection<String> numbers) {
        final QFilter curVersion = new QFilter("iscurrentversion", "=", "1");
        return workRoleHrRepository.queryOriginalArray("id,number,adminorg",
                new QFilter[]{new QFilter("number", "in", numbers), curVersion});
    }

    @Override
    public DynamicObject[] listWorkRoleById(Collection<Long> ids) {
        final QFilter curVersion = new QFilter("iscurrentversion", "=", "1");
        return workRoleHrRepository.queryOriginalArray("id,number,adminorg,mainpeoincharge",
                new QFilter[]{new QFilter("id", "in", ids), curVersion});
    }

    @Override
    public Map<String, DynamicObject> projectRoleMapByNumber(Collection<String> numbers) {
        // The first work role wins when two share a number.
        return Arrays.stream(listWorkRoleByNumber(numbers))
                .collect(
                        Collectors.toMap((obj) -> obj.getString("number"), Function.identity(), (v1, v2) -> v1));
    }

    @Override
    public Map<Long, DynamicObject> listProjectRoleMapById(Collection<Long> ids) {
        // Keyed by work role id, despite the method name. The first row wins on duplicates.
        return Arrays.stream(listWorkRoleById(ids))
                .collect(
                        Collectors.toMap((obj) -> obj.getLong("id"), Function.identity(), (v1, v2) -> v1));
    }

    @Override
    public Map<String, DynamicObject> getWorkRoleByProjectRoleNum(List<String> projectRoleNumList) {
        if (CollectionUtils.isEmpty(projectRoleNumList)) {
            return Collections.emptyMap();
        }
        QFilter projectRoleQFilter = new QFilter("number", "in", projectRoleNumList);
        projectRoleQFilter.and(new QFilter("iscurrentversion", "=", "1"));
        // Both steps keep only current-version rows. An empty input or no matching project role
        // returns an empty map without a second query.
        DynamicObject[] projectRoleDOList = ProjectRoleRepository.getInstance().query("id,number",
                projectRoleQFilter.toArray());
        if (projectRoleDOList.length == 0) {
            return Collections.emptyMap();
        }
        QFilter workRoleQFilter = new QFilter("position", "in", Arrays.stream(projectRoleDOList)
                .map(dynamicObject -> dynamicObject.get("id")).toArray());
        workRoleQFilter.and(new QFilter("iscurrentversion", "=", "1"));
        DynamicObject[] workRoleDOList = workRoleHrRepository.query("id,number,name,position.id,adminorg.id",
                workRoleQFilter.toArray());

        Map<String, DynamicObject> map = Maps.newHashMapWithExpectedSize(projectRoleNumList.size());
        // Each work role is keyed by the number of the project role its position points to. When
        // two work roles share a position, the later one in the query result overwrites the
        // earlier. Example: project role 3 is numbered R01 and work roles 20 and 21 both have
        // position 3, so the map ends up as {R01 → 21}.
        for (DynamicObject workRoleDO : workRoleDOList) {
            long position = workRoleDO.getLong("position.id");
            Arrays.stream(projectRoleDOList)
                    .filter(projectRoleDOTemp -> projectRoleDOTemp.getLong("id") == position).findFirst()
                    .ifPresent(projectRoleDO -> {
                        map.put(projectRoleDO.getString("number"), workRoleDO);
                    });
        }
        return map;
    }

    @Override
    public List<Long> convertProjectRole2WorkRole(List<Long> projectRoleIdList) {
        // Values come from a hash map, so their order does not follow the input list.
        return new ArrayList<>(getWorkRoleByProjectRole(projectRoleIdList).values());
    }

    @Override
    public Map<Long, Long> getWorkRoleByProjectRole(List<Long> projectRoleIdList) {
        if (CollectionUtils.isEmpty(projectRoleIdList)) {
            return Collections.emptyMap();
        }
        // Only ids that exist in hbpm_dutyworkroles are kept. An id missing there is dropped, and
        // no work role is looked up for it.
        Object[] dutyWorkRoleIdArr = Arrays.stream(dutyWorkRoleRepository.query(new QFilter("id", "in", projectRoleIdList).toArray()))
                .map(dynamicObject -> dynamicObject.getLong("id")).toArray();
        QFilter workRoleQFilter = new QFilter("position", "in", dutyWorkRoleIdArr);
        QFilter isCurrentQFilter = new QFilter("iscurrentversion", "=", "1");
        // Keyed by project role (position) id with the work role id as the value. When several
        // current work roles share a position, the first is kept.
        return Arrays.stream(workRoleHrRepository.query("id,position",
                new QFilter[]{workRoleQFilter, isCurrentQFilter}
        )).collect(Collectors.toMap(workRoleDO -> workRoleDO.getLong("position.id"), workRoleDO -> workRoleDO.getLong("id"), (d1, d2) -> d1));
    }


}
