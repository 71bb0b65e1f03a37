/* Stand-in for another HR app (hrpi) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.Metadata;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** hrpi IHRPIPersonSyncService: hrpi's own records (hrpi_depemp, hrpi_personrolerel...) read from the store. */
public class HrpiPersonSyncService {

    /** The stored records of an hrpi entity with these ids, in the order of the ids (missing ones left out). */
    public DynamicObject[] listInfoById(List<Long> ids, String entityName) {
        checkEntity(entityName);
        List<DynamicObject> found = new ArrayList<>();
        for (Long id : RemoteData.ids(ids)) {
            DynamicObject record = DataStore.load(entityName, id);
            if (record != null) {
                found.add(record);
            }
        }
        return found.toArray(new DynamicObject[0]);
    }

    /** The records of an hrpi entity that pass the filter (null: all). */
    public DynamicObject[] listFieldsFilterInfo(String selectFields, QFilter filter, String entityName) {
        checkEntity(entityName);
        return new HRBaseServiceHelper(entityName).query(selectFields, filter == null ? new QFilter[0] : filter.toArray());
    }

    static void checkEntity(String entityName) {
        if (entityName == null || !entityName.startsWith("hrpi_") || !Metadata.hasEntity(entityName)) {
            throw new KDBizException("hrpi: unknown entity " + entityName);
        }
    }
}
