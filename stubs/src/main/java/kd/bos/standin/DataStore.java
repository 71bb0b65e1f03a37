/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;

/**
 * The database of the stand-in: one in-memory store per JVM, records kept by entity and id as
 * snapshots (references by entity and id). Writes inside a transaction (TX) are undone when it is
 * rolled back.
 */
public final class DataStore {
    private static final Map<String, Map<Object, DynamicObject>> TABLES = new HashMap<>();
    private static final AtomicLong IDS = new AtomicLong(2_000_000_000_000_000_000L);
    private static final ThreadLocal<Tx> CURRENT_TX = new ThreadLocal<>();

    private DataStore() {
    }

    public static long newId() {
        return IDS.incrementAndGet();
    }

    /** Empties the store (host API: a fresh database for a run or a test). */
    public static synchronized void clear() {
        TABLES.clear();
    }

    /** Inserts or replaces the records; ids are given to records and entry rows that have none. */
    public static synchronized Object[] save(DynamicObject... records) {
        Object[] ids = new Object[records.length];
        for (int i = 0; i < records.length; i++) {
            assignIds(records[i]);
            ids[i] = Values.normalizeId(records[i].getPkValue());
            put(records[i]);
        }
        return ids;
    }

    /** Writes the records that are stored already; others are left out, as an update does. */
    public static synchronized void update(DynamicObject... records) {
        for (DynamicObject record : records) {
            if (exists(record.getDynamicObjectType().getName(), record.getPkValue())) {
                assignIds(record);
                put(record);
            }
        }
    }

    public static synchronized boolean exists(String entity, Object id) {
        return table(entity).containsKey(Values.normalizeId(id));
    }

    public static synchronized DynamicObject load(String entity, Object id) {
        DynamicObject stored = table(entity).get(Values.normalizeId(id));
        return stored == null ? null : thaw(stored);
    }

    /** Copies of the records that pass all the filters, in the order they were first saved. */
    public static synchronized List<DynamicObject> find(String entity, QFilter... filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject stored : snapshots(entity, filters)) {
            found.add(thaw(stored));
        }
        return found;
    }

    public static synchronized List<DynamicObject> snapshots(String entity, QFilter... filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject stored : new ArrayList<>(table(entity).values())) {
            if (QFilter.test(stored, filters)) {
                found.add(stored);
            }
        }
        return found;
    }

    public static synchronized int delete(String entity, Collection<?> ids) {
        int count = 0;
        for (Object id : ids) {
            Object key = Values.normalizeId(id);
            DynamicObject previous = table(entity).remove(key);
            if (previous != null) {
                remember(entity, key, previous);
                count++;
            }
        }
        return count;
    }

    /** Runs work outside the current transaction (another app's own database work). */
    public static <T> T outsideTransaction(Supplier<T> work) {
        Tx tx = CURRENT_TX.get();
        CURRENT_TX.remove();
        try {
            return work.get();
        } finally {
            if (tx != null) {
                CURRENT_TX.set(tx);
            }
        }
    }

    /** Joins the current transaction or starts one. */
    public static void beginTransaction() {
        Tx tx = CURRENT_TX.get();
        if (tx == null) {
            tx = new Tx();
            CURRENT_TX.set(tx);
        }
        tx.depth++;
    }

    /** Leaves the transaction; the outermost end undoes all its writes if any part asked to roll back. */
    public static synchronized void endTransaction(boolean rollback) {
        Tx tx = CURRENT_TX.get();
        if (tx == null) {
            return;
        }
        tx.rollback |= rollback;
        if (--tx.depth > 0) {
            return;
        }
        CURRENT_TX.remove();
        if (tx.rollback) {
            while (!tx.undo.isEmpty()) {
                Object[] change = tx.undo.pop();
                Map<Object, DynamicObject> table = table((String) change[0]);
                if (change[2] == null) {
                    table.remove(change[1]);
                } else {
                    table.put(change[1], (DynamicObject) change[2]);
                }
            }
        }
    }

    private static void put(DynamicObject record) {
        String entity = record.getDynamicObjectType().getName();
        Object id = Values.normalizeId(record.getPkValue());
        DynamicObject previous = table(entity).put(id, snapshot(record));
        remember(entity, id, previous);
        record.getDataEntityState().setFromDatabase(true);
    }

    private static void remember(String entity, Object id, DynamicObject previous) {
        Tx tx = CURRENT_TX.get();
        if (tx != null) {
            tx.undo.push(new Object[]{entity, id, previous});
        }
    }

    private static Map<Object, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(Metadata.entity(entity).getTable(), key -> new LinkedHashMap<>());
    }

    private static void assignIds(DynamicObject record) {
        if (Values.toLong(record.getPkValue()) == 0L) {
            record.set("id", newId());
        }
        int seq = 0;
        for (Object value : record.getValues().values()) {
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    assignIds(row);
                    if (row.getDynamicObjectType().getProperty("seq") != null && row.getInt("seq") == 0) {
                        row.set("seq", ++seq);
                    }
                }
            }
        }
    }

    private static DynamicObject snapshot(DynamicObject record) {
        DynamicObject copy = new DynamicObject(record.getDynamicObjectType());
        for (Map.Entry<String, Object> value : record.getValues().entrySet()) {
            IDataEntityProperty property = record.getDynamicObjectType().getProperty(value.getKey());
            Object stored = property instanceof BasedataProp && value.getValue() instanceof DynamicObject
                    ? Ref.of(((BasedataProp) property).getBaseEntityId(), ((DynamicObject) value.getValue()).getPkValue())
                    : copyValue(value.getValue(), copy, true);
            copy.getValues().put(value.getKey(), stored);
        }
        copy.freeze();
        return copy;
    }

    private static DynamicObject thaw(DynamicObject stored) {
        DynamicObject copy = new DynamicObject(stored.getDynamicObjectType());
        for (Map.Entry<String, Object> value : stored.getValues().entrySet()) {
            copy.getValues().put(value.getKey(), copyValue(value.getValue(), copy, false));
        }
        copy.getDataEntityState().setFromDatabase(true);
        return copy;
    }

    private static Object copyValue(Object value, DynamicObject owner, boolean toSnapshot) {
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) value;
            DynamicObjectCollection copy = rows instanceof MulBasedataDynamicObjectCollection
                    ? new MulBasedataDynamicObjectCollection(rows.getDynamicObjectType(), owner)
                    : new DynamicObjectCollection(rows.getDynamicObjectType(), owner);
            for (DynamicObject row : rows) {
                copy.add(toSnapshot ? snapshot(row) : thaw(row));
            }
            return copy;
        }
        if (value instanceof DynamicObject) {
            return toSnapshot ? Ref.to((DynamicObject) value) : value;
        }
        if (value instanceof ILocaleString) {
            return new OrmLocaleValue((ILocaleString) value);
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    private static final class Tx {
        private int depth;
        private boolean rollback;
        private final Deque<Object[]> undo = new ArrayDeque<>();
    }
}
