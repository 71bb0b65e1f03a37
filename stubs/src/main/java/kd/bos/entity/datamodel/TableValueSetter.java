/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Values for new entry rows, by field: the i-th value of a field goes to the i-th row. */
public class TableValueSetter {
    private final Map<String, List<Object>> columns = new LinkedHashMap<>();

    public TableValueSetter(String... fields) {
        for (String field : fields) {
            addField(field);
        }
    }

    public TableValueSetter addField(String field, Object... values) {
        List<Object> column = columns.computeIfAbsent(field, key -> new ArrayList<>());
        if (values != null) {
            column.addAll(Arrays.asList(values));
        }
        return this;
    }

    /** One row's values, in the order the fields were declared. */
    public TableValueSetter addRow(Object... values) {
        int i = 0;
        for (List<Object> column : columns.values()) {
            column.add(i < values.length ? values[i] : null);
            i++;
        }
        return this;
    }

    public int getCount() {
        int count = 0;
        for (List<Object> column : columns.values()) {
            count = Math.max(count, column.size());
        }
        return count;
    }

    public Map<String, List<Object>> getColumns() {
        return columns;
    }
}
