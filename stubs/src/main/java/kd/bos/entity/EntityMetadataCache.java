/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.entity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.standin.Metadata;

/** Metadata lookups: the operations of an entity. */
public class EntityMetadataCache {

    /** {name: {lang: text}, permission: id, plugins: [...]} of an operation, from the entity's metadata. */
    public static Map<String, Object> getDataEntityOperate(String entityNumber, String operationKey) {
        Map<String, Object> operation = Metadata.entity(entityNumber).getOperations().get(operationKey);
        if (operation == null) {
            return Collections.emptyMap();
        }
        Map<String, Object> result = new HashMap<>(operation);
        Object name = operation.get("name");
        if (!(name instanceof Map)) {
            Map<String, String> names = new HashMap<>();
            names.put("zh_CN", name == null ? operationKey : name.toString());
            result.put("name", names);
        }
        return result;
    }

    public static MainEntityType getDataEntityType(String entityNumber) {
        return Metadata.entity(entityNumber);
    }
}
