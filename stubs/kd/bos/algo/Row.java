/*
 * Stand-in for the host platform's data row: one result row, column names case-insensitive.
 */
package kd.bos.algo;

import java.util.Map;

public class Row {

    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    private Object get(String column) {
        return values.get(column.toLowerCase());
    }

    public Long getLong(String column) {
        Object value = get(column);
        return value == null ? null : ((Number) value).longValue();
    }

    public Integer getInteger(String column) {
        Object value = get(column);
        return value == null ? null : ((Number) value).intValue();
    }

    /** Flags are stored as '1' or '0'. */
    public Boolean getBoolean(String column) {
        return "1".equals(getString(column));
    }

    public String getString(String column) {
        Object value = get(column);
        return value == null ? null : value.toString();
    }
}
