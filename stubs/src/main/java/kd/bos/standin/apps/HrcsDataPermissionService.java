/* Stand-in for another HR app (hrcs) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;

/**
 * hrcs IHRCSDataPermissionService: data rules. There is none unless the host set one (setDataRule):
 * a filter on the records of an entity, or on the base data a field of it points at.
 */
public class HrcsDataPermissionService {
    private static final Map<String, QFilter> RULES = new ConcurrentHashMap<>();

    /** Host API: the data rule of an entity (propKey null) or of the base data behind one of its fields. */
    public static void setDataRule(String entityNumber, String propKey, QFilter rule) {
        RULES.put(key(entityNumber, propKey), rule);
    }

    /** Host API: no data rules any more. */
    public static void clearDataRules() {
        RULES.clear();
    }

    /** The rule on the base data the field points at, or null when there is none. */
    public QFilter getDataRuleForBdProp(Long userId, String appId, String entityNumber, String propKey, String permItemId,
                                        Map<String, Object> customParam) {
        return RULES.get(key(entityNumber, propKey));
    }

    /** For each record of the entity passing the filters: whether the entity's data rule lets the user see it. */
    public Map<Object, Boolean> matchDataRule(Long userId, String appId, String entityNumber, String permItemId, QFilter[] filters,
                                              Map<String, Object> customParam) {
        QFilter rule = RULES.get(key(entityNumber, null));
        Map<Object, Boolean> matches = new LinkedHashMap<>();
        List<DynamicObject> records = new ArrayList<>(DataStore.snapshots(entityNumber, filters));
        for (DynamicObject record : records) {
            matches.put(record.getPkValue(), rule == null || rule.test(record));
        }
        return matches;
    }

    private static String key(String entityNumber, String propKey) {
        return entityNumber + "|" + (propKey == null ? "" : propKey);
    }
}
