/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.entity.property;

import java.util.Date;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

/** A date (or date-time) field. */
public class DateTimeProp extends DynamicSimpleProperty {

    public DateTimeProp(String name) {
        super(name, Date.class, null);
    }

    @Override
    public Object convert(Object value) {
        return kd.bos.standin.Values.toDate(value);
    }
}
