/* Stand-in for another HR app (hrpi) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** hrpi IHRPIDepempService: the organisation relation of a job record (hrpi_depemp). */
public class HrpiDepempService {

    /**
     * The current work relation (hrpi_empposorgrel) recorded for the job record, else the job record
     * itself (its adminorg, orgteam, person...) as a map; an empty map when neither exists.
     */
    public Map<String, Object> getEmpOrgrel(long depempId) {
        List<DynamicObject> relations = RemoteData.currentRows(HrpiPersonService.EMPPOSORGREL, new QFilter("depemp", "=", depempId));
        if (!relations.isEmpty()) {
            return HrpiPersonService.relationMap(relations.get(0));
        }
        DynamicObject depemp = RemoteData.currentOf("hrpi_depemp", depempId);
        return depemp == null ? new HashMap<>() : RemoteData.toMap(depemp);
    }
}
