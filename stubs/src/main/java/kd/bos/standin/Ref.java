/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.standin;

import kd.bos.dataentity.entity.DynamicObject;

/** A not yet loaded reference to a record: its entity and id. Read through, it is looked up in the store. */
public final class Ref {
    private final String entity;
    private final Object id;

    private Ref(String entity, Object id) {
        this.entity = entity;
        this.id = id;
    }

    /** The value to keep for a reference set as a record, a Ref or an id (0, "" and null mean none). */
    public static Object of(String entity, Object value) {
        if (value == null || value instanceof DynamicObject || value instanceof Ref) {
            return value;
        }
        Object id = Values.normalizeId(value);
        if (id == null || Long.valueOf(0L).equals(id) || "".equals(id)) {
            return null;
        }
        return new Ref(entity, id);
    }

    public static Ref to(DynamicObject record) {
        return new Ref(record.getDynamicObjectType().getName(), Values.normalizeId(record.getPkValue()));
    }

    public String getEntity() {
        return entity;
    }

    public Object getId() {
        return id;
    }

    /** The stored record, or a record holding only the id when the store has none. */
    public DynamicObject resolve() {
        DynamicObject record = DataStore.load(entity, id);
        if (record == null) {
            record = Metadata.newObject(entity);
            record.set("id", id);
        }
        return record;
    }

    @Override
    public String toString() {
        return entity + "#" + id;
    }
}
