/* Stand-in for another HR app (haos) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** haos IHAOSBatchAdminOrgInfoQueryService: administrative organisations (haos_adminorghr) by day. */
public class HaosBatchAdminOrgInfoQueryService {

    /**
     * For each organisation id asked, its version valid on the day, keyed by that id as text:
     * {"id": {id (as asked), boid, vid (the version id), number, name, bsed, bsled}}; organisations
     * without a valid version are left out.
     */
    public Map<String, Map<String, Object>> adminOrgInfoQuery(List<Long> adminOrgIds, Date date) {
        Date day = RemoteData.toDay(date);
        Map<String, Map<String, Object>> answer = new LinkedHashMap<>();
        for (Long adminOrgId : RemoteData.ids(adminOrgIds)) {
            List<Map<String, Object>> found = RemoteData.versionsOn("haos_adminorghr", Collections.singletonList(adminOrgId), day);
            if (found.isEmpty()) {
                continue;
            }
            Map<String, Object> info = new LinkedHashMap<>(found.get(0));
            info.put("id", adminOrgId);
            answer.put(String.valueOf(adminOrgId), info);
        }
        return answer;
    }
}
