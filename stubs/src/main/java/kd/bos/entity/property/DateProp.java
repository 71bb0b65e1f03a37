/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.entity.property;

import kd.bos.standin.Values;

/** A date field: the time of day is dropped. */
public class DateProp extends DateTimeProp {

    public DateProp(String name) {
        super(name);
    }

    @Override
    public Object convert(Object value) {
        return Values.truncate(Values.toDate(value));
    }
}
