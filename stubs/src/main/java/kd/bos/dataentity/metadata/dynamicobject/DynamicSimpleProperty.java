/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;

/** A plain value property; values set on it are converted to its type. */
public class DynamicSimpleProperty extends DynamicProperty {
    private final Object defaultValue;

    public DynamicSimpleProperty(String name, Class<?> propertyType, Object defaultValue) {
        super(name, propertyType);
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    /** Converts a value to this property's type (strings, numbers, booleans, dates, multi-language texts). */
    public Object convert(Object value) {
        Class<?> type = getPropertyType();
        if (value == null || type == null || type == Object.class || type.isInstance(value)) {
            return value;
        }
        String text = value instanceof ILocaleString ? ((ILocaleString) value).getLocaleValue() : String.valueOf(value);
        if (type == String.class) {
            if (value instanceof Boolean) {
                return (Boolean) value ? "1" : "0";
            }
            return text;
        }
        if (type == OrmLocaleValue.class && value instanceof java.util.Map) {
            OrmLocaleValue locale = new OrmLocaleValue();
            for (java.util.Map.Entry<?, ?> entry : ((java.util.Map<?, ?>) value).entrySet()) {
                locale.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
            return locale;
        }
        if (type == OrmLocaleValue.class) {
            return value instanceof ILocaleString ? new OrmLocaleValue((ILocaleString) value) : new OrmLocaleValue(text);
        }
        if (type == Boolean.class) {
            return "1".equals(text) || "true".equalsIgnoreCase(text);
        }
        if (type == Long.class) {
            return text.isEmpty() ? null : value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text.trim());
        }
        if (type == Integer.class) {
            return text.isEmpty() ? null : value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text.trim());
        }
        if (type == BigDecimal.class) {
            return text.isEmpty() ? null : new BigDecimal(text.trim());
        }
        if (type == Date.class && value instanceof LocalDate) {
            return Date.from(((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        return value;
    }
}
