/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.standin;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

/**
 * Entity and form metadata, read from plain JSON files on the class path that the module owning
 * the entity or form ships: entity/&lt;name&gt;.json and form/&lt;formId&gt;.json.
 * <pre>
 * entity: {"caption": "...", "app": "ptmm", "presets": ["bd", "his"],
 *          "fields": {"person": "hrpi_person", "joindate": "date", "projectroleother": "mul:hbpm_workroleshr",
 *                     "memberjoinentry": {"fieldA": "text", ...}},
 *          "operations": {"submit": {"name": "提交", "permission": "...", "plugins": ["class"]}}}
 * form:   {"caption": "...", "entity": "name of its entity (bills, lists)", "fields": {... as above, for forms
 *          without an entity}, "plugins": ["class", ...]}
 * </pre>
 * A bill's list layout (its list plug-ins, "columns", "operations") is the form form/&lt;billFormId&gt;.list.json.
 * "defaults": {"field": value} for new records of a form. "table": the entity whose records this entity shows (two names, one set of records).
 * Field types: text, localetext, long, int, decimal, boolean, date, datetime, an entity name (base data),
 * "mul:" + entity name (multi-select base data), or an object of fields (an entry). Entities without a
 * file get a type that takes any property.
 */
public final class Metadata {
    private static final Map<String, MainEntityType> ENTITIES = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> FORMS = new ConcurrentHashMap<>();
    private static final Map<String, String> PRESETS = new LinkedHashMap<>();

    static {
        PRESETS.put("bd", "{\"number\":\"text\",\"name\":\"localetext\",\"status\":\"text\",\"enable\":\"text\","
                + "\"creator\":\"bos_user\",\"createtime\":\"datetime\",\"modifier\":\"bos_user\",\"modifytime\":\"datetime\"}");
        PRESETS.put("his", "{\"boid\":\"long\",\"iscurrentversion\":\"boolean\",\"datastatus\":\"text\",\"bsed\":\"date\","
                + "\"bsled\":\"date\",\"firstbsed\":\"date\",\"sourcevid\":\"long\",\"hisversion\":\"text\"}");
    }

    private Metadata() {
    }

    public static MainEntityType entity(String name) {
        return ENTITIES.computeIfAbsent(name, Metadata::readEntity);
    }

    public static boolean hasEntity(String name) {
        return read("entity/" + name + ".json") != null;
    }

    /** The entity's file as read, or null. */
    public static JSONObject entityFile(String name) {
        return read("entity/" + name + ".json");
    }

    public static DynamicObject newObject(String entity) {
        return new DynamicObject(entity(entity));
    }

    /** The form's file, or null when the form has none. */
    public static JSONObject form(String formId) {
        return FORMS.computeIfAbsent(formId, id -> {
            JSONObject json = read("form/" + id + ".json");
            return json == null ? new JSONObject() : json;
        });
    }

    /** The form's plug-in classes, in order. */
    public static List<String> formPlugins(String formId) {
        List<String> plugins = form(formId).getJSONArray("plugins") == null ? null
                : form(formId).getJSONArray("plugins").toJavaList(String.class);
        return plugins == null ? Collections.emptyList() : plugins;
    }

    /** The data type of a form: its entity's, or one built from the form's own fields. */
    public static MainEntityType formType(String formId) {
        JSONObject form = form(formId);
        String entity = form.getString("entity");
        if (entity != null) {
            return entity(entity);
        }
        return ENTITIES.computeIfAbsent("form:" + formId, key -> build(formId, form.isEmpty() ? null : form));
    }

    private static MainEntityType readEntity(String name) {
        return build(name, read("entity/" + name + ".json"));
    }

    private static MainEntityType build(String name, JSONObject json) {
        if (json == null) {
            MainEntityType type = new MainEntityType(name, false, name, null);
            type.addProperty(new DynamicSimpleProperty("id", Long.class, 0L));
            return type;
        }
        MainEntityType type = new MainEntityType(name, true, json.getString("caption"), json.getString("app"));
        type.setTable(json.getString("table"));
        JSONObject fields = new JSONObject(true);
        if (json.getJSONArray("presets") != null) {
            for (String preset : json.getJSONArray("presets").toJavaList(String.class)) {
                fields.putAll(JSON.parseObject(PRESETS.get(preset)));
            }
        }
        if (json.getJSONObject("fields") != null) {
            fields.putAll(json.getJSONObject("fields"));
        }
        addFields(type, fields);
        JSONObject operations = json.getJSONObject("operations");
        if (operations != null) {
            for (String key : operations.keySet()) {
                type.getOperations().put(key, operations.getJSONObject(key).getInnerMap());
            }
        }
        return type;
    }

    private static void addFields(DynamicObjectType type, JSONObject fields) {
        type.addProperty(new DynamicSimpleProperty("id", Long.class, 0L));
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String key = field.getKey();
            Object kind = field.getValue();
            if (kind instanceof JSONObject) {
                DynamicObjectType rowType = new DynamicObjectType(key, true);
                rowType.addProperty(new DynamicSimpleProperty("seq", Integer.class, 0));
                addFields(rowType, (JSONObject) kind);
                type.addProperty(new EntryProp(key, rowType));
            } else {
                type.addProperty(property(key, String.valueOf(kind)));
            }
        }
    }

    private static IDataEntityProperty property(String key, String kind) {
        switch (kind) {
            case "text":
                return new DynamicSimpleProperty(key, String.class, "");
            case "localetext":
                return new DynamicSimpleProperty(key, OrmLocaleValue.class, null);
            case "long":
                return new DynamicSimpleProperty(key, Long.class, 0L);
            case "int":
                return new DynamicSimpleProperty(key, Integer.class, 0);
            case "decimal":
                return new DynamicSimpleProperty(key, BigDecimal.class, BigDecimal.ZERO);
            case "boolean":
                return new DynamicSimpleProperty(key, Boolean.class, Boolean.FALSE);
            case "date":
                return new DateProp(key);
            case "datetime":
                return new DateTimeProp(key);
            case "object":
                return new DynamicSimpleProperty(key, Object.class, null);
            default:
                if (kind.startsWith("mul:")) {
                    return new MulBasedataProp(key, kind.substring(4));
                }
                if (kind.contains("_")) {
                    return new BasedataProp(key, kind);
                }
                throw new IllegalArgumentException("unknown field type " + kind + " of " + key);
        }
    }

    private static JSONObject read(String path) {
        try (InputStream in = Metadata.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), com.alibaba.fastjson.parser.Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }
}
