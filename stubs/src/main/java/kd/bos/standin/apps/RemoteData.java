/* Stand-in for another HR app (hrpi, haos, hbpm, hbjm, hpfs, hspm, hrcs) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.Metadata;
import kd.bos.standin.Values;

/**
 * What the replacements of the other HR apps share: reading the history model of their entities
 * (business object "boid", versions with bsed/bsled) and turning records into the maps they answer.
 * <p>
 * History model as the replacements read it: the record whose id is its boid holds the business
 * object's current values (iscurrentversion), the other records with that boid are its versions,
 * each valid from bsed to bsled. A record without boid (seeded plainly) is its own only version.
 * A datastatus starting with "-" marks a discarded record.
 */
final class RemoteData {
    static final String MAX_DAY = "9999-12-31";

    private RemoteData() {
    }

    /** Today at 00:00. */
    static Date today() {
        return Values.truncate(new Date());
    }

    /** A day given as Date, LocalDate, "yyyy-MM-dd[ HH:mm:ss]" text or epoch milliseconds (null: today), at 00:00. */
    static Date toDay(Object value) {
        if (value == null) {
            return today();
        }
        if (value instanceof Number) {
            return Values.truncate(new Date(((Number) value).longValue()));
        }
        return Values.truncate(Values.toDate(value));
    }

    /** "yyyy-MM-dd", or null. */
    static String dayText(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    static Date maxDay() {
        return Values.toDate(MAX_DAY);
    }

    static Date addDays(Date day, int days) {
        LocalDate local = LocalDate.parse(dayText(day)).plusDays(days);
        return Values.toDate(local);
    }

    /** The ids of a collection, as longs, without zeros and repeats, in their order. */
    static List<Long> ids(Collection<?> values) {
        Set<Long> ids = new LinkedHashSet<>();
        if (values != null) {
            for (Object value : values) {
                long id = Values.toLong(value);
                if (id != 0L) {
                    ids.add(id);
                }
            }
        }
        return new ArrayList<>(ids);
    }

    static boolean isVersioned(DynamicObjectType type) {
        return type.getProperty("boid") != null;
    }

    static boolean isDiscarded(DynamicObject row) {
        if (row.getDynamicObjectType().getProperty("datastatus") == null) {
            return false;
        }
        String status = row.getString("datastatus");
        return status != null && status.trim().startsWith("-");
    }

    /** A record that shows its business object now: not a history version and not discarded. */
    static boolean isCurrent(DynamicObject row) {
        if (isDiscarded(row)) {
            return false;
        }
        if (!isVersioned(row.getDynamicObjectType())) {
            return true;
        }
        return row.getBoolean("iscurrentversion") || row.getLong("boid") == 0L;
    }

    /** Whether the record's bsed..bsled covers the day (a missing bound is open). */
    static boolean covers(DynamicObject row, Date day) {
        if (row.getDynamicObjectType().getProperty("bsed") == null) {
            return true;
        }
        Date bsed = row.getDate("bsed");
        Date bsled = row.getDate("bsled");
        return (bsed == null || !bsed.after(day)) && (bsled == null || !bsled.before(day));
    }

    /** The current records of an entity that pass the filters. */
    static List<DynamicObject> currentRows(String entity, QFilter... filters) {
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : DataStore.find(entity, filters)) {
            if (isCurrent(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The business object id of a record id: its boid when it is a version, else the id itself. */
    static long boidOf(String entity, long id) {
        DynamicObject row = DataStore.load(entity, id);
        if (row != null && isVersioned(row.getDynamicObjectType()) && row.getLong("boid") != 0L) {
            return row.getLong("boid");
        }
        return id;
    }

    /** All records of a business object: its main record and its versions (none when it does not exist). */
    static List<DynamicObject> allVersions(String entity, long id) {
        long boid = boidOf(entity, id);
        List<DynamicObject> rows = new ArrayList<>();
        DynamicObject main = DataStore.load(entity, boid);
        if (main != null) {
            rows.add(main);
        }
        if (isVersioned(Metadata.entity(entity))) {
            for (DynamicObject row : DataStore.find(entity, new QFilter("boid", "=", boid))) {
                if (Values.toLong(row.getPkValue()) != boid) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /**
     * The version of a business object valid on a day: a version record (id other than its boid)
     * whose bsed..bsled covers the day, else the main record when it covers the day; null when none.
     */
    static DynamicObject validOn(String entity, Object id, Date day) {
        long given = Values.toLong(id);
        if (given == 0L) {
            return null;
        }
        long boid = boidOf(entity, given);
        DynamicObject main = null;
        for (DynamicObject row : allVersions(entity, given)) {
            if (isDiscarded(row) || !covers(row, day)) {
                continue;
            }
            if (Values.toLong(row.getPkValue()) != boid) {
                return row;
            }
            main = row;
        }
        return main;
    }

    /** The business object's current record: its main record, or a version marked current. */
    static DynamicObject currentOf(String entity, Object id) {
        long given = Values.toLong(id);
        if (given == 0L) {
            return null;
        }
        DynamicObject fallback = null;
        for (DynamicObject row : allVersions(entity, given)) {
            if (isCurrent(row)) {
                return row;
            }
            fallback = fallback == null ? row : fallback;
        }
        return fallback;
    }

    /** The id a reference field holds (0 when empty). */
    static long refId(DynamicObject row, String field) {
        Object raw = row.getValues().get(field);
        return raw == null ? 0L : Values.toLong(raw);
    }

    /** The text of a field through a reference ("position.name"), or null. */
    static String text(DynamicObject row, String path) {
        try {
            return row.getString(path);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A record as the apps answer it: every field by name; references as the referenced id (also
     * under "field_id"), multi-select references as a list of ids, booleans as "1"/"0", dates as
     * "yyyy-MM-dd" text, date-times as "yyyy-MM-dd HH:mm:ss" text, multi-language texts as text.
     */
    static Map<String, Object> toMap(DynamicObject row) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (IDataEntityProperty property : row.getDynamicObjectType().getProperties()) {
            String name = property.getName();
            if (property instanceof BasedataProp) {
                Object id = refId(row, name) == 0L ? null : refId(row, name);
                map.put(name, id);
                map.put(name + "_id", id);
            } else if (property instanceof MulBasedataProp) {
                List<Object> ids = new ArrayList<>();
                for (DynamicObject item : row.getDynamicObjectCollection(name)) {
                    ids.add(refId(item, MulBasedataProp.BASEDATA_ID));
                }
                map.put(name, ids);
            } else if (property instanceof ICollectionProperty) {
                continue;
            } else if (property instanceof DateProp) {
                map.put(name, dayText(row.getDate(name)));
            } else if (property instanceof DateTimeProp) {
                Date value = row.getDate(name);
                map.put(name, value == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value));
            } else if (property.getPropertyType() == Boolean.class) {
                map.put(name, row.getBoolean(name) ? "1" : "0");
            } else if ("id".equals(name)) {
                map.put(name, Values.toLong(row.getPkValue()));
            } else {
                Object value = row.get(name);
                map.put(name, value instanceof kd.bos.dataentity.entity.ILocaleString ? Values.toText(value) : value);
            }
        }
        return map;
    }

    static List<Map<String, Object>> toMaps(Collection<DynamicObject> rows) {
        List<Map<String, Object>> maps = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            maps.add(toMap(row));
        }
        return maps;
    }

    /** The rows of an argument given as a collection or an array of records. */
    static List<DynamicObject> records(Object value) {
        List<DynamicObject> rows = new ArrayList<>();
        for (Object item : Values.items(value)) {
            if (!(item instanceof DynamicObject)) {
                throw new IllegalArgumentException("not a record: " + item);
            }
            rows.add((DynamicObject) item);
        }
        return rows;
    }

    /** A new record of the same entity holding the same values (entries copied too). */
    static DynamicObject copy(DynamicObject source) {
        DynamicObject target = Metadata.newObject(source.getDynamicObjectType().getName());
        kd.hr.hbp.common.util.HRDynamicObjectUtils.copy(source, target, true);
        target.set("id", source.getPkValue());
        return target;
    }

    /**
     * For each {idKey: id, checkTime: day} (PTMMValidateServiceImpl's shape) whether the business
     * object is valid and enabled on that day: {idKey, checkTime (as given: the caller compares its
     * text with its own), statusKey: "1"/"0", startDate, endDate ("yyyy-MM-dd" of the version valid
     * that day: bsed, bsled; "" when there is none), msgCode (200 valid, 403 disabled, 404 unknown,
     * 410 no version valid that day), msgInfo}. Entries without an id are left out.
     */
    static List<Map<String, Object>> validity(List<?> params, String entity, String idKey, String statusKey, String what) {
        List<Map<String, Object>> answers = new ArrayList<>();
        if (params == null) {
            return answers;
        }
        for (Object element : params) {
            if (!(element instanceof Map) || ((Map<?, ?>) element).get(idKey) == null) {
                continue;
            }
            Map<?, ?> param = (Map<?, ?>) element;
            Object id = param.get(idKey);
            Object checkTime = param.get("checkTime");
            Date day = toDay(checkTime);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put(idKey, id);
            answer.put("checkTime", checkTime == null ? dayText(day) : checkTime);
            DynamicObject version = validOn(entity, id, day);
            DynamicObject any = version != null ? version : currentOf(entity, id);
            String status = "0";
            int code;
            String info;
            if (any == null) {
                code = 404;
                info = what + "不存在：" + id;
            } else if (version == null) {
                code = 410;
                info = what + "在" + dayText(day) + "没有有效版本";
            } else if ("0".equals(version.getString("enable"))) {
                code = 403;
                info = what + "在" + dayText(day) + "已禁用";
            } else {
                status = "1";
                code = 200;
                info = "";
            }
            answer.put(statusKey, status);
            answer.put("startDate", version == null ? "" : dayTextOr(version.getDate("bsed"), "1900-01-01"));
            answer.put("endDate", version == null ? "" : dayTextOr(version.getDate("bsled"), MAX_DAY));
            answer.put("msgCode", code);
            answer.put("msgInfo", info);
            answers.add(answer);
        }
        return answers;
    }

    private static String dayTextOr(Date date, String open) {
        return date == null ? open : dayText(date);
    }

    /**
     * For each business-object id, its version valid on the day as {boid, id (the version id), vid,
     * number, name, bsed, bsled}; ids without a valid version are left out.
     */
    static List<Map<String, Object>> versionsOn(String entity, Collection<?> ids, Date day) {
        List<Map<String, Object>> versions = new ArrayList<>();
        for (Long id : ids(ids)) {
            DynamicObject version = validOn(entity, id, day);
            if (version == null) {
                continue;
            }
            Map<String, Object> map = new LinkedHashMap<>();
            long versionId = Values.toLong(version.getPkValue());
            long boid = version.getLong("boid") == 0L ? versionId : version.getLong("boid");
            map.put("boid", boid);
            map.put("id", versionId);
            map.put("vid", versionId);
            map.put("number", text(version, "number"));
            map.put("name", text(version, "name"));
            map.put("bsed", dayText(version.getDate("bsed")));
            map.put("bsled", dayText(version.getDate("bsled")));
            versions.add(map);
        }
        return versions;
    }
}
