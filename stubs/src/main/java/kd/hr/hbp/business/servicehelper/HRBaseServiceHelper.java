/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.Metadata;
import kd.bos.standin.Query;
import kd.bos.standin.Values;

/** Reads and writes the records of one entity in the store. */
public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return Metadata.newObject(entityName);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return query(selectFields, filters, null);
    }

    /**
     * The select fields are ignored here, so whole records come back, unlike the platform, which
     * loads only the named fields.
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return Query.records(entityName, filters, orderBy);
    }

    public DynamicObject[] query(QFilter[] filters) {
        return query("", filters, null);
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        DynamicObject[] found = query(selectFields, filters);
        return found.length == 0 ? null : found[0];
    }

    /**
     * The select fields are ignored here as well, and the whole record is loaded by its primary
     * key.
     */
    public DynamicObject queryOne(String selectFields, Object pk) {
        return DataStore.load(entityName, pk);
    }

    public DynamicObject queryOne(Object pk) {
        return DataStore.load(entityName, pk);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return queryOriginalArray(selectFields, filters, null);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters, String orderBy) {
        return Query.rows(entityName, selectFields, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters) {
        DynamicObject[] found = queryOriginalArray(selectFields, filters);
        return found.length == 0 ? null : found[0];
    }

    public DynamicObject queryOriginalOneByPk(String selectFields, Object pk) {
        return queryOriginalOne(selectFields, new QFilter("id", "=", pk).toArray());
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return Query.records(entityName, filters, null);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        List<DynamicObject> found = new ArrayList<>();
        for (Object pk : pks) {
            DynamicObject record = DataStore.load(entityName, pk);
            if (record != null) {
                found.add(record);
            }
        }
        return found.toArray(new DynamicObject[0]);
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        DynamicObject[] found = loadDynamicObjectArray(filters);
        return found.length == 0 ? null : found[0];
    }

    public DynamicObject loadSingle(Object pk) {
        return DataStore.load(entityName, pk);
    }

    /** Inserts new records and replaces stored ones (each is saved as its own entity). */
    public Object[] save(DynamicObject[] records) {
        return DataStore.save(records);
    }

    public Object saveOne(DynamicObject record) {
        return DataStore.save(record)[0];
    }

    /** Writes records that are stored already; records not stored yet are not inserted. */
    public void update(DynamicObject[] records) {
        DataStore.update(records);
    }

    public void updateOne(DynamicObject record) {
        DataStore.update(record);
    }

    public void delete(Object[] pks) {
        DataStore.delete(entityName, Arrays.asList(pks));
    }

    public void deleteOne(Object pk) {
        DataStore.delete(entityName, Arrays.asList(pk));
    }

    public void deleteByFilter(QFilter[] filters) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject record : DataStore.snapshots(entityName, filters)) {
            ids.add(record.getPkValue());
        }
        DataStore.delete(entityName, ids);
    }

    public boolean isExists(Object pk) {
        if (pk instanceof QFilter) {
            return !DataStore.snapshots(entityName, (QFilter) pk).isEmpty();
        }
        return DataStore.exists(entityName, Values.normalizeId(pk));
    }

    public boolean isExists(QFilter[] filters) {
        return !DataStore.snapshots(entityName, filters).isEmpty();
    }

    public int count(QFilter[] filters) {
        return DataStore.snapshots(entityName, filters).size();
    }
}
