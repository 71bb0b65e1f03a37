/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.Metadata;
import kd.bos.standin.Query;

/** Whole records of any entity. */
public class BusinessDataServiceHelper {

    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entityName) {
        Map<Object, DynamicObject> found = new LinkedHashMap<>();
        for (Object pk : pks) {
            DynamicObject record = DataStore.load(entityName, pk);
            if (record != null) {
                found.put(record.getPkValue(), record);
            }
        }
        return found;
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return DataStore.load(entityName, pk);
    }

    /**
     * The selectFields argument is ignored in this stub, so whole records come back, unlike the
     * platform, which loads only the listed fields.
     */
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
        return Query.records(entityName, filters, null);
    }

    public static DynamicObject newDynamicObject(Object entityName) {
        return Metadata.newObject(String.valueOf(entityName));
    }
}
