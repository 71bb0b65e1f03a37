/*
 * Emptiness tests for loosely typed values, covering strings, Long ids, localized texts and
 * collections.
 */
package kd.hr.ptmm.common.util;

import java.util.Collection;

import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.hr.hbp.common.util.HRStringUtils;

public class ObjectUtils {

    /** 判断object是否为空，集合属性提供统一写法判断 */
    public static boolean isEmpty(Object obj) {
        boolean result = false;
        if (obj == null) {
            result = true;
        } else if (obj instanceof String && HRStringUtils.isEmpty(obj.toString())) {
            result = true;
        } else if (obj instanceof Long && ((Long)obj).compareTo(0L) == 0) {
            result = true;
        } else if (obj instanceof OrmLocaleValue && ((OrmLocaleValue)obj).size() < 1) {
            result = true;
        } else if (obj instanceof Collection) {
            result = isCollectionEmpty((Collection)obj);
        }
        return result;
    }
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

}
