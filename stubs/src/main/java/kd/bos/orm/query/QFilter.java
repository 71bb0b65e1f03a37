/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.standin.Ref;
import kd.bos.standin.Values;

/**
 * A condition "property operator value", evaluated in memory on records. Properties may be dotted
 * paths through references and entries ("projectteam.id", "memberjoinentry.person.number") or
 * "_id" aliases. and/or change this filter and return it; they apply left to right.
 */
public class QFilter implements Serializable {
    private static final Pattern TEMPLATE = Pattern.compile("\\s*(\\S+)\\s+(.+?)\\s+\\?\\s*");
    private String property;
    private String cp;
    private Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter(String property, String cp) {
        this(property, cp, QEmptyValue.VALUE);
    }

    /** A filter from a template "property operator ?" and its value. */
    public static QFilter of(String expression, Object... params) {
        Matcher matcher = TEMPLATE.matcher(expression);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("unsupported filter expression: " + expression);
        }
        Object value = params.length == 1 ? params[0] : params;
        return new QFilter(matcher.group(1), matcher.group(2), value);
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public void __setCP(String cp) {
        this.cp = cp;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    /** True when the record passes every filter (null filters are skipped). */
    public static boolean test(DynamicObject record, QFilter... filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(record)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This stub tests each filter in Java against one loaded record, whereas the platform's
     * QFilter is turned into a SQL condition that the database runs.
     */
    public boolean test(DynamicObject record) {
        boolean result = testSelf(record);
        for (Object[] nest : nests) {
            boolean other = ((QFilter) nest[1]).test(record);
            result = "and".equals(nest[0]) ? result && other : result || other;
        }
        return result;
    }

    private boolean testSelf(DynamicObject record) {
        String op = cp.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
        List<Object> found = property.matches("-?\\d+") ? Collections.singletonList(property) : values(record, property);
        if (found.isEmpty()) {
            found = Collections.singletonList(null);
        }
        for (Object actual : found) {
            if (matches(op, actual)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(String op, Object actual) {
        switch (op) {
            case "=":
            case "==":
                return Values.same(actual, value);
            case "!=":
            case "<>":
                return !Values.same(actual, value);
            case ">":
                return order(actual) == 1;
            case ">=":
                return order(actual) >= 0;
            case "<":
                return order(actual) == -1;
            case "<=":
                return order(actual) == -1 || order(actual) == 0;
            case "in":
                return contains(actual);
            case "not in":
                return !contains(actual);
            case "like":
                return actual != null && like(Values.toText(actual));
            case "not like":
                return actual == null || !like(Values.toText(actual));
            case "is null":
                return isNull(actual);
            case "is not null":
                return !isNull(actual);
            default:
                throw new IllegalArgumentException("unsupported compare operator: " + cp);
        }
    }

    /** The order of the value against the filter's, Integer.MIN_VALUE when they cannot be ordered. */
    private int order(Object actual) {
        Integer order = Values.compare(actual, value);
        return order == null ? Integer.MIN_VALUE : Integer.signum(order);
    }

    private boolean contains(Object actual) {
        for (Object candidate : Values.items(value)) {
            if (Values.same(actual, candidate)) {
                return true;
            }
        }
        return false;
    }

    private boolean like(String text) {
        StringBuilder regex = new StringBuilder();
        for (char c : String.valueOf(value).toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return text.matches(regex.toString());
    }

    private static boolean isNull(Object actual) {
        return actual == null || (actual instanceof String && ((String) actual).trim().isEmpty());
    }

    /** The values a path reaches from a record (several when it passes through an entry). */
    public static List<Object> values(Object current, String path) {
        List<Object> found = new ArrayList<>();
        collect(current, path, found);
        return found;
    }

    private static void collect(Object current, String path, List<Object> found) {
        if (current instanceof DynamicObjectCollection) {
            boolean mul = current instanceof MulBasedataDynamicObjectCollection;
            for (DynamicObject row : (DynamicObjectCollection) current) {
                collect(mul ? row.get(MulBasedataProp.BASEDATA_ID) : row, path, found);
            }
            return;
        }
        if (!(current instanceof DynamicObject)) {
            found.add(path == null ? current : null);
            return;
        }
        DynamicObject record = (DynamicObject) current;
        if (path == null) {
            found.add(record);
            return;
        }
        int dot = path.indexOf('.');
        if (record.getValues().get(path) instanceof Ref) {
            found.add(record.getValues().get(path));
            return;
        }
        if (dot < 0 || record.getValues().containsKey(path) || record.getDynamicObjectType().getProperty(path) != null) {
            Object value = record.get(path);
            if (value instanceof DynamicObjectCollection) {
                collect(value, null, found);
            } else {
                found.add(value);
            }
            return;
        }
        String head = path.substring(0, dot);
        String rest = path.substring(dot + 1);
        Object raw = record.getValues().get(head);
        if (raw instanceof Ref && "id".equals(rest)) {
            found.add(((Ref) raw).getId());
            return;
        }
        collect(record.get(head), rest, found);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
        for (Object[] nest : nests) {
            text.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')');
        }
        return text.toString();
    }
}
