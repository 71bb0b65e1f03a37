/*
 * Null-tolerant map helpers, plus a comparison of two String-keyed maps that treats null and empty
 * maps as equal and compares values by their toString text.
 */
package kd.hr.ptmm.common.util;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class MapUtils {


    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return map == null || map.isEmpty();
    }

    public static <K, V> boolean isNotEmpty(Map<K, V> map) {
        return !isEmpty(map);
    }

    public static Boolean mapCompare(Map<String,Object> map,Map<String,Object> map2) {

        if (MapUtils.isEmpty(map) && MapUtils.isEmpty(map2)){
            return true;
        }
        boolean mapIsNull = MapUtils.isEmpty(map) && MapUtils.isNotEmpty(map2);
        boolean mapIsNotNull = MapUtils.isNotEmpty(map) && MapUtils.isEmpty(map2);
        if (mapIsNull || mapIsNotNull){
            return false;
        }
        // The earlier checks leave both maps non-empty here, so of these two conditions only
        // differing sizes can end the comparison.
        if (map == null || map.size() != map2.size()) {
            return false;
        }
        AtomicReference<Boolean> equal = new AtomicReference<>(true);
        // Every entry is visited even after a mismatch, and the flag only ever turns false. Long 5
        // and String "5" count as equal, and a key holding null in both maps matches.
        map.forEach((k, v) -> {
            if (!map2.containsKey(k)) {
                equal.set(false);
            }
            if (v != null && map2.get(k) != null) {
                if (!v.toString().equals(map2.get(k).toString())) {
                    equal.set(false);
                }
            } else {
                boolean vNull = v == null && map2.get(k) != null;
                boolean v2Null = v != null && map2.get(k) == null;
                if (vNull || v2Null){
                    equal.set(false);
                }
            }
        });
        return equal.get();

    }
}
