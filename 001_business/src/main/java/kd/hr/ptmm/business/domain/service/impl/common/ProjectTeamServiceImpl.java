/*
 * Reads project teams through ProjectTeamRepository and builds maps keyed by number or id. Number
 * and id lookups keep only rows whose iscurrentversion is "1". The root-team methods run two id
 * lookups: first the requested teams, then the teams named in their rootprojectteam field. Each
 * requested team is then paired with its root. listProjectTeamProjectIdentify builds on that
 * pairing to read projectidentify from the root, not from the team itself.
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.ptmm.business.domain.repository.ProjectTeamRepository;
import kd.hr.ptmm.business.domain.service.common.IProjectTeamService;

public class ProjectTeamServiceImpl implements IProjectTeamService {

    private static ProjectTeamRepository projectTeamRepository = ProjectTeamRepository.getInstance();

    @Override
    public DynamicObject getProjectTeamById(long id) {
        // Loads by primary key, so unlike the list methods it does not filter on iscurrentversion.
        return projectTeamRepository.loadSingle(id);
    }

    @Override
    public DynamicObject[] listProjectTeamByNumber(Collection<String> numbers) {
        final QFilter curVersion = new QFilter("iscurrentversion", "=", "1");
        return projectTeamRepository.queryOriginalArray("id,number,belongadminorg",
                new QFilter[]{new QFilter("number", "in", numbers), curVersion});
    }

    @Override
    public DynamicObject[] listProjectTeamByIds(Collection<Long> ids) {
        final QFilter curVersion = new QFilter("iscurrentversion", "=", "1");
        return projectTeamRepository.query(
                "id,number,belongadminorg,projectname,projectnumber,projectidentify,rootprojectteam,rootprojectteam,structnumber",
                new QFilter[]{new QFilter("id", "in", ids), curVersion});
    }

    @Override
    public Map<String, DynamicObject> projectTeamMapByNumber(Collection<String> numbers) {
        // When two rows share a number, the merge function keeps the first row.
        return Arrays.stream(listProjectTeamByNumber(numbers))
                .collect(
                        Collectors.toMap((obj) -> obj.getString("number"), Function.identity(), (v1, v2) -> v1));
    }

    @Override
    public Map<Long, DynamicObject> listProjectTeamMapById(Collection<Long> ids) {
        // When two rows share an id, the first row is kept. The id passes through the same
        // current-version filter as listProjectTeamByIds.
        return Arrays.stream(listProjectTeamByIds(ids))
                .collect(
                        Collectors.toMap((obj) -> obj.getLong("id"), Function.identity(), (v1, v2) -> v1));
    }

    @Override
    public Map<Long, DynamicObject> listProjectTeamRootTeamMapById(Collection<Long> ids) {
        // Example: teams 10 and 11 both have root 1. The first lookup returns both, the root ids
        // become [1, 1], and the second lookup returns team 1. The result is then {10 → team 1, 11
        // → team 1}. A root not returned by the second lookup maps to null.
        Map<Long, DynamicObject> projectTeamMap = listProjectTeamMapById(ids);
        List<Long> rootProjectTeamIds =
                projectTeamMap.values().stream().map(obj -> obj.getLong("rootprojectteam.id")).collect(Collectors.toList());
        Map<Long, DynamicObject> rootProjectTeamMap = listProjectTeamMapById(rootProjectTeamIds);
        Map<Long, DynamicObject> projectTeamRootTeam = Maps.newHashMapWithExpectedSize(projectTeamMap.size());
        projectTeamMap.forEach((projectTeamId, childTeam) ->
                projectTeamRootTeam.put(projectTeamId,
                        rootProjectTeamMap.get(childTeam.getLong("rootprojectteam.id")))
        );
        return projectTeamRootTeam;
    }

    @Override
    public Map<Long, String> listProjectTeamProjectIdentify(Collection<Long> ids) {
        // Every team under the same root gets that root's projectidentify. So for the example
        // above, teams 10 and 11 share one value.
        Map<Long, DynamicObject> projectTeamRootTeam = listProjectTeamRootTeamMapById(ids);
        Map<Long, String> projectTeamProjectIdentify = Maps.newHashMapWithExpectedSize(projectTeamRootTeam.size());
        projectTeamRootTeam.forEach((projectTeamId, rootProjectTeam) ->
                projectTeamProjectIdentify.put(projectTeamId, rootProjectTeam.getString("projectidentify"))
        );
        return projectTeamProjectIdentify;
    }
}
