/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.TypesContainer;

/** Classes by name. */
public class HRTypesContainer {

    public static Class<?> getOrRegister(String className) {
        return TypesContainer.getOrRegister(className);
    }
}
