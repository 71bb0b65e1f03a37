/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** An entity (business object) type: its fields, its caption, its app and its operations. */
public class MainEntityType extends DynamicObjectType {
    private final LocaleString displayName;
    private final String appId;
    private final Map<String, Map<String, Object>> operations = new LinkedHashMap<>();
    private String table;

    public MainEntityType(String name, boolean strict, String caption, String appId) {
        super(name, strict);
        this.displayName = new LocaleString(caption == null ? name : caption);
        this.appId = appId;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public String getAppId() {
        return appId;
    }

    /** The table the records are kept in: the entity's own, or that of the entity it is a view of. */
    public String getTable() {
        return table == null ? getName() : table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    /** Operation key → {name: {lang: text}, permission, plugins: [class names]}. */
    public Map<String, Map<String, Object>> getOperations() {
        return operations;
    }
}
