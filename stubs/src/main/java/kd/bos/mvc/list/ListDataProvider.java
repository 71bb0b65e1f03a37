/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.mvc.list;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;

/** Reads the rows of a list page: the entity's records that pass the list's filters, in its order. */
public class ListDataProvider {
    private String entityName;
    private List<QFilter> filters;
    private String orderBy;

    /** Set by the list before it reads. */
    public void setContext(String entityName, List<QFilter> filters, String orderBy) {
        this.entityName = entityName;
        this.filters = filters;
        this.orderBy = orderBy;
    }

    /** The rows from start, at most limit; each row is a copy of its record, of a list row type of its own. */
    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObject[] records = Query.records(entityName, filters.toArray(new QFilter[0]), orderBy);
        DynamicObjectType rowType = new DynamicObjectType(entityName);
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, null);
        for (int i = start; i < records.length && i < start + limit; i++) {
            DynamicObject row = new DynamicObject(rowType);
            for (Map.Entry<String, Object> value : records[i].getValues().entrySet()) {
                row.getValues().put(value.getKey(), value.getValue());
            }
            rows.add(row);
        }
        return rows;
    }
}
