/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.id;

import kd.bos.standin.DataStore;

/** Unique long ids. */
public class ID {

    public static long genLongId() {
        return DataStore.newId();
    }
}
