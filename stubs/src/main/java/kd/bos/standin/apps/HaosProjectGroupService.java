/* Stand-in for another HR app (haos) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Values;
import kd.hr.hbp.common.api.HrApiResponse;

/** haos IHAOSProjectGroupService: project teams (haos_projectteamhr) and their versions. */
public class HaosProjectGroupService {
    static final String PROJECT_TEAM = "haos_projectteamhr";

    /**
     * For each {projectGroupId, checkTime}: whether the team is valid and enabled that day, as
     * {projectGroupId, checkTime, projectEnableStatus "1"/"0", startDate, endDate, msgCode, msgInfo}
     * (see RemoteData.validity).
     */
    public List<Map<String, Object>> getInfoByIdAndTime(List<Map<String, Object>> params) {
        return RemoteData.validity(params, PROJECT_TEAM, "projectGroupId", "projectEnableStatus", "项目团队");
    }

    /** The versions of each team (its main record when it has none), oldest first, as maps of their fields. */
    public HrApiResponse<Object> getProTeamVersionById(List<Long> teamIds) {
        return HrApiResponse.success(versionMaps(PROJECT_TEAM, teamIds));
    }

    static List<Map<String, Object>> versionMaps(String entity, List<?> ids) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Long id : RemoteData.ids(ids)) {
            List<DynamicObject> versions = new ArrayList<>();
            DynamicObject main = null;
            for (DynamicObject row : RemoteData.allVersions(entity, id)) {
                if (RemoteData.isVersioned(row.getDynamicObjectType()) && row.getLong("boid") != Values.toLong(row.getPkValue())
                        && row.getLong("boid") != 0L) {
                    versions.add(row);
                } else if (main == null) {
                    main = row;
                }
            }
            if (versions.isEmpty() && main != null) {
                versions.add(main);
            }
            versions.sort(Comparator.comparing(row -> row.getDate("bsed"), Comparator.nullsFirst(Comparator.naturalOrder())));
            maps.addAll(RemoteData.toMaps(versions));
        }
        return maps;
    }
}
