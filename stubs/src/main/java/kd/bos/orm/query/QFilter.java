// Stand-in of the host platform; see README.md.
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * One ORM condition, turned into a parameterised SQL
 * condition. The property is a column name of the entity's table.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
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

    /** The SQL condition; its values are added to params in the order of their marks. */
    public String toSql(List<Object> params) {
        if ("in".equalsIgnoreCase(cp)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singleton(value);
            if (values.isEmpty()) {
                return "1 = 0";
            }
            params.addAll(values);
            return property + " in (" + values.stream().map(v -> "?").collect(Collectors.joining(",")) + ")";
        }
        params.add(value);
        return property + " " + cp + " ?";
    }

    /** " where a and b" for the given filters, or "" when there are none. */
    public static String toWhere(QFilter[] filters, List<Object> params) {
        if (filters == null || filters.length == 0) {
            return "";
        }
        return " where " + Arrays.stream(filters).map(f -> f.toSql(params)).collect(Collectors.joining(" and "));
    }
}
