/* Stand-in for another HR app (haos) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.Values;

/** haos IHAOSBatchAdminOrgStructQueryService: the place of organisations in the structure (haos_adminorgstruct). */
public class HaosBatchAdminOrgStructQueryService {
    static final String STRUCT = "haos_adminorgstruct";

    /**
     * For each organisation (business-object id), the structure record of that organisation valid on
     * the day, keyed by the organisation id as text: {"id": {id (the organisation), adminorgstructvid
     * (the structure version id), structlongnumber, orgteam_id}}; organisations without one are left
     * out. The third argument (ptmm passes true) is accepted and not used.
     */
    public Map<String, Map<String, Object>> adminOrgStructQuery(List<Long> adminOrgIds, Date date, Boolean flag) {
        Date day = RemoteData.toDay(date);
        Map<String, Map<String, Object>> answer = new LinkedHashMap<>();
        for (Long adminOrgId : RemoteData.ids(adminOrgIds)) {
            long orgBoid = RemoteData.boidOf("haos_adminorghr", adminOrgId);
            Set<Long> structIds = new LinkedHashSet<>();
            for (DynamicObject struct : DataStore.find(STRUCT, new QFilter("adminorg", "=", orgBoid))) {
                structIds.add(RemoteData.boidOf(STRUCT, Values.toLong(struct.getPkValue())));
            }
            for (Long structId : structIds) {
                DynamicObject version = RemoteData.validOn(STRUCT, structId, day);
                if (version == null) {
                    continue;
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("id", adminOrgId);
                info.put("adminorgstructvid", Values.toLong(version.getPkValue()));
                info.put("structlongnumber", version.getString("structlongnumber"));
                info.put("orgteam_id", RemoteData.refId(version, "orgteam"));
                answer.put(String.valueOf(adminOrgId), info);
                break;
            }
        }
        return answer;
    }
}
