/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** A multi-select base-data field: rows whose "fbasedataid" references the chosen records. */
public class MulBasedataProp extends DynamicProperty implements ICollectionProperty {
    public static final String BASEDATA_ID = "fbasedataid";
    private final String baseEntityId;
    private final DynamicObjectType itemType;

    public MulBasedataProp(String name, String baseEntityId) {
        super(name, MulBasedataDynamicObjectCollection.class);
        this.baseEntityId = baseEntityId;
        this.itemType = new DynamicObjectType(name, true);
        itemType.addProperty(new kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty("id", Long.class, null));
        itemType.addProperty(new BasedataProp(BASEDATA_ID, baseEntityId));
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    @Override
    public DynamicObjectType getItemType() {
        return itemType;
    }
}
