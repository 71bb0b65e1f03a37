/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.common.util;

import java.io.IOException;
import java.util.List;

import com.alibaba.fastjson.JSON;

/** JSON reading. */
public class HRJSONUtils {

    /** A JSON array of elements of the given class (collectionClass is List). */
    public static <T> List<T> cast(String json, Class<?> collectionClass, Class<T> elementClass) throws IOException {
        try {
            return JSON.parseArray(json, elementClass);
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
