/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

/**
 * The type of a DynamicObject: its name and its properties. A type read from metadata is strict
 * (only its properties may be used); a type made on the fly (query rows) takes any property.
 */
public class DynamicObjectType {
    private final String name;
    private final boolean strict;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name) {
        this(name, false);
    }

    public DynamicObjectType(String name, boolean strict) {
        this.name = name;
        this.strict = strict;
    }

    public String getName() {
        return name;
    }

    public boolean isStrict() {
        return strict;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public IDataEntityProperty getProperty(String name) {
        return properties.get(name);
    }

    public void addProperty(IDataEntityProperty property) {
        if (property instanceof DynamicProperty) {
            ((DynamicProperty) property).setOrdinal(properties.size());
        }
        properties.add(property);
    }

    @Override
    public String toString() {
        return name;
    }
}
