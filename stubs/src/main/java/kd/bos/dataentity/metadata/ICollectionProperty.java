/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** A property holding a collection of rows (an entry, a multi-select base data). */
public interface ICollectionProperty extends IDataEntityProperty {
    DynamicObjectType getItemType();
}
