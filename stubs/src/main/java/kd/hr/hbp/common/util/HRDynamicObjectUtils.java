/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.common.util;

import java.util.Collections;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/** Copies the values of the properties two objects share (by name). */
public class HRDynamicObjectUtils {

    public static void copy(DynamicObject source, DynamicObject target) {
        copy(source, target, Collections.emptySet(), false);
    }

    /** copyEntries: also copy entries (row by row into new rows). */
    public static void copy(DynamicObject source, DynamicObject target, boolean copyEntries) {
        copy(source, target, Collections.emptySet(), copyEntries);
    }

    public static void copy(DynamicObject source, DynamicObject target, Set<String> excluded) {
        copy(source, target, excluded, false);
    }

    private static void copy(DynamicObject source, DynamicObject target, Set<String> excluded, boolean copyEntries) {
        for (IDataEntityProperty property : source.getDynamicObjectType().getProperties()) {
            String name = property.getName();
            if (excluded.contains(name) || !target.containsProperty(name)) {
                continue;
            }
            if (property instanceof ICollectionProperty) {
                if (copyEntries || property instanceof kd.bos.entity.property.MulBasedataProp) {
                    DynamicObjectCollection rows = target.getDynamicObjectCollection(name);
                    rows.clear();
                    for (DynamicObject row : source.getDynamicObjectCollection(name)) {
                        DynamicObject copy = rows.addNew();
                        copy(row, copy, Collections.emptySet(), true);
                        copy.set("id", 0L);
                    }
                }
                continue;
            }
            target.set(name, source.get(name));
        }
    }
}
