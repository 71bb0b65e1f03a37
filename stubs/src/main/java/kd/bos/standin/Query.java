/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/** Queries on the store: whole records, or flat rows of selected fields ("person.id person_id"). */
public final class Query {

    private Query() {
    }

    public static DynamicObject[] records(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> found = DataStore.find(entity, filters);
        sort(found, orderBy);
        return found.toArray(new DynamicObject[0]);
    }

    /** Flat rows; a field through an entry gives one row per entry row. */
    public static DynamicObjectCollection rows(String entity, String fields, QFilter[] filters, String orderBy) {
        DynamicObjectType rowType = new DynamicObjectType(entity);
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, null);
        List<String[]> selected = parse(fields);
        for (DynamicObject record : DataStore.snapshots(entity, filters)) {
            String entry = entryOf(record, selected);
            List<DynamicObject> entryRows = entry == null ? Collections.singletonList(null)
                    : new ArrayList<>(record.getDynamicObjectCollection(entry));
            if (entryRows.isEmpty()) {
                entryRows = Collections.singletonList(null);
            }
            for (DynamicObject entryRow : entryRows) {
                DynamicObject row = new DynamicObject(rowType);
                for (String[] field : selected) {
                    Object source = record;
                    String path = field[0];
                    if (entry != null && path.startsWith(entry + ".")) {
                        source = entryRow;
                        path = path.substring(entry.length() + 1);
                    }
                    List<Object> values = source == null ? Collections.emptyList() : QFilter.values(source, path);
                    Object value = values.isEmpty() ? null : values.get(0);
                    row.getValues().put(field[1], value instanceof DynamicObject || value instanceof Ref ? Values.normalizeId(Values.plain(value)) : value);
                }
                rows.add(row);
            }
        }
        sort(rows, orderBy);
        return rows;
    }

    private static String entryOf(DynamicObject record, List<String[]> selected) {
        for (String[] field : selected) {
            int dot = field[0].indexOf('.');
            if (dot > 0 && record.getValues().get(field[0].substring(0, dot)) instanceof DynamicObjectCollection
                    && !(record.getValues().get(field[0].substring(0, dot)) instanceof kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection)) {
                return field[0].substring(0, dot);
            }
        }
        return null;
    }

    private static List<String[]> parse(String fields) {
        List<String[]> selected = new ArrayList<>();
        for (String field : fields.split(",")) {
            String[] parts = field.trim().split("\\s+");
            if (!parts[0].isEmpty()) {
                selected.add(new String[]{parts[0], parts.length > 1 ? parts[parts.length - 1] : parts[0]});
            }
        }
        return selected;
    }

    /** Sorts by "field [asc|desc], ..." (no order keeps the order of saving). */
    public static void sort(List<DynamicObject> records, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> order = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> next = (a, b) -> {
                Object x = QFilter.values(a, words[0]).stream().findFirst().orElse(null);
                Object y = QFilter.values(b, words[0]).stream().findFirst().orElse(null);
                Integer result = Values.compare(x, y);
                return result != null ? result : x == null ? (y == null ? 0 : -1) : (y == null ? 1 : 0);
            };
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                next = next.reversed();
            }
            order = order == null ? next : order.thenComparing(next);
        }
        records.sort(order);
    }
}
