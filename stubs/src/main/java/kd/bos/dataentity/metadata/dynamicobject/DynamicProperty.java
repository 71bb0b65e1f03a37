/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/** Base of the properties: a name, a position in its type and a value type. */
public abstract class DynamicProperty implements IDataEntityProperty {
    private final String name;
    private final Class<?> propertyType;
    private int ordinal = -1;

    protected DynamicProperty(String name, Class<?> propertyType) {
        this.name = name;
        this.propertyType = propertyType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    @Override
    public Class<?> getPropertyType() {
        return propertyType;
    }

    /** The value stored when nothing was set. */
    public Object getDefaultValue() {
        return null;
    }

    @Override
    public Object getValue(DynamicObject dataEntity) {
        return dataEntity.get(name);
    }

    @Override
    public void setValue(DynamicObject dataEntity, Object value) {
        dataEntity.set(name, value);
    }

    @Override
    public String toString() {
        return name;
    }
}
