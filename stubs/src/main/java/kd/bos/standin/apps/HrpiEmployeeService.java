/* Stand-in for another HR app (hrpi) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * hrpi IHRPIEmployeeService: a person's employment relations (hrpi_empentrel), read from the store.
 */
public class HrpiEmployeeService {

    /**
     * The current rows of the attached employment entity ("hrpi_empentrel") of each person that also
     * pass the filter (null: none). Callers read person_id (a Long), startdate and enddate (parsed as
     * "yyyy-MM-dd" text; an open end is "9999-12-31") and labrelstatusprd_id (1020: left).
     */
    public List<Map<String, Object>> listBatchEmployeeByPerson(List<Long> personIds, QFilter filter, String attachEntity) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (DynamicObject row : HrpiPersonService.attachRows(personIds, filter, attachEntity)) {
            Map<String, Object> map = RemoteData.toMap(row);
            if (map.containsKey("enddate") && map.get("enddate") == null) {
                map.put("enddate", RemoteData.MAX_DAY);
            }
            if (map.containsKey("labrelstatusprd_id") && map.get("labrelstatusprd_id") == null) {
                map.put("labrelstatusprd_id", 0L);
            }
            maps.add(map);
        }
        return maps;
    }
}
