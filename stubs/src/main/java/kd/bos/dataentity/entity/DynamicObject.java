/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.standin.Ref;
import kd.bos.standin.Values;

/**
 * An entity's data: its type plus values by property name. Base-data references may be set as the
 * record or as its id and are read back as the record (looked up in the store). Names may be dotted
 * paths ("person.number") or "_id" aliases of references ("projectteam_id").
 */
public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final DataEntityState state = new DataEntityState();
    private boolean frozen;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public Object getPkValue() {
        Object id = values.get("id");
        return id == null ? (type.getProperty("id") != null ? 0L : null) : id;
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name) || type.getProperty(name) != null;
    }

    /** The names of the values held (set or defaulted). */
    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            return resolve(name, values.get(name));
        }
        IDataEntityProperty property = type.getProperty(name);
        if (property != null) {
            return defaultValue(property);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(name.substring(dot + 1));
            }
            if (head == null || !type.isStrict()) {
                return null;
            }
            throw new IllegalArgumentException(type.getName() + "." + name.substring(0, dot) + " is not a reference");
        }
        if (name.endsWith("_id")) {
            String base = name.substring(0, name.length() - 3);
            if (values.get(base) instanceof Ref) {
                return ((Ref) values.get(base)).getId();
            }
            if (values.containsKey(base) || type.getProperty(base) instanceof BasedataProp) {
                Object ref = get(base);
                return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : (ref == null ? 0L : ref);
            }
        }
        if (type.isStrict()) {
            throw new IllegalArgumentException("property " + name + " is not in " + type.getName());
        }
        return null;
    }

    public Object get(IDataEntityProperty property) {
        return get(property.getName());
    }

    public Object get(int ordinal) {
        return get(type.getProperties().get(ordinal).getName());
    }

    public void set(String name, Object value) {
        IDataEntityProperty property = type.getProperty(name);
        if (property == null) {
            if (name.endsWith("_id") && type.getProperty(name.substring(0, name.length() - 3)) instanceof BasedataProp) {
                set(name.substring(0, name.length() - 3), value);
                return;
            }
            if (type.isStrict()) {
                throw new IllegalArgumentException("property " + name + " is not in " + type.getName());
            }
            values.put(name, value);
            return;
        }
        values.put(property.getName(), convert(property, value));
    }

    public void set(IDataEntityProperty property, Object value) {
        set(property.getName(), value);
    }

    public long getLong(String name) {
        return Values.toLong(get(name));
    }

    public int getInt(String name) {
        return (int) Values.toLong(get(name));
    }

    public boolean getBoolean(String name) {
        return Values.toBoolean(get(name));
    }

    public String getString(String name) {
        return Values.toText(get(name));
    }

    public Date getDate(String name) {
        return Values.toDate(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null ? null : value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(String.valueOf(value));
    }

    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        if (value == null || value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        throw new ClassCastException(name + " of " + type.getName() + " is not a record: " + value);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = get(name);
        if (value == null) {
            DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(name), this);
            values.put(name, rows);
            return rows;
        }
        return (DynamicObjectCollection) value;
    }

    public ILocaleString getLocaleString(String name) {
        Object value = get(name);
        if (value instanceof ILocaleString) {
            return (ILocaleString) value;
        }
        return value == null ? new OrmLocaleValue() : new OrmLocaleValue(String.valueOf(value));
    }

    /** Marks this object as a stored snapshot: references read from it are not kept in it. */
    public void freeze() {
        frozen = true;
    }

    private Object resolve(String name, Object value) {
        if (!(value instanceof Ref)) {
            return value;
        }
        DynamicObject record = ((Ref) value).resolve();
        if (!frozen) {
            values.put(name, record);
        }
        return record;
    }

    private Object defaultValue(IDataEntityProperty property) {
        if (property instanceof ICollectionProperty) {
            DynamicObjectCollection rows = newCollection(property);
            values.put(property.getName(), rows);
            return rows;
        }
        return property instanceof DynamicProperty ? ((DynamicProperty) property).getDefaultValue() : null;
    }

    private DynamicObjectCollection newCollection(IDataEntityProperty property) {
        DynamicObjectType itemType = ((ICollectionProperty) property).getItemType();
        return property instanceof MulBasedataProp ? new MulBasedataDynamicObjectCollection(itemType, this)
                : new DynamicObjectCollection(itemType, this);
    }

    private Object convert(IDataEntityProperty property, Object value) {
        if (property instanceof BasedataProp) {
            return Ref.of(((BasedataProp) property).getBaseEntityId(), value);
        }
        if (property instanceof MulBasedataProp) {
            MulBasedataProp mul = (MulBasedataProp) property;
            DynamicObjectCollection rows = newCollection(property);
            for (Object item : Values.items(value)) {
                if (item instanceof DynamicObject && ((DynamicObject) item).getDynamicObjectType() == mul.getItemType()) {
                    rows.add((DynamicObject) item);
                } else if (item instanceof DynamicObject && ((DynamicObject) item).containsProperty(MulBasedataProp.BASEDATA_ID)
                        && !mul.getBaseEntityId().equals(((DynamicObject) item).getDynamicObjectType().getName())) {
                    rows.addNew().set(MulBasedataProp.BASEDATA_ID, ((DynamicObject) item).get(MulBasedataProp.BASEDATA_ID));
                } else if (item != null) {
                    rows.addNew().set(MulBasedataProp.BASEDATA_ID, item);
                }
            }
            return rows;
        }
        if (property instanceof ICollectionProperty) {
            DynamicObjectCollection rows = newCollection(property);
            if (value instanceof Collection) {
                rows.addAll((Collection<DynamicObject>) value);
            }
            return rows;
        }
        if (property instanceof DynamicSimpleProperty) {
            return ((DynamicSimpleProperty) property).convert(value);
        }
        return value;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
