/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.DynamicObject;

/** A property of an entity type. */
public interface IDataEntityProperty extends IMetadata {
    int getOrdinal();

    Class<?> getPropertyType();

    Object getValue(DynamicObject dataEntity);

    void setValue(DynamicObject dataEntity, Object value);
}
