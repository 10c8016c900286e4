// Stand-in of the host platform; see README.md.
package kd.bos.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.LongProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

/**
 * Entity metadata read from the database's catalogue.
 * A BIGINT column becomes a LongProp; a table named entity + "_entry" holds the entry rows.
 */
public class EntityMetadataCache {
    private static final String COLUMNS =
        "select column_name, data_type from information_schema.columns where table_schema = 'public' and table_name = ? order by ordinal_position";

    public static MainEntityType getDataEntityType(String entityNumber) {
        List<Map<String, Object>> columns = entityNumber == null ? List.of() : DB.query(COLUMNS, entityNumber.toLowerCase());
        if (columns.isEmpty()) {
            throw new KDException(new ErrorCode("bos.entityNotFound", "实体%s不存在。"), entityNumber);
        }
        Map<String, FieldProp> properties = new LinkedHashMap<>();
        for (Map<String, Object> column : columns) {
            String name = column.get("column_name").toString();
            properties.put(name, "bigint".equalsIgnoreCase(String.valueOf(column.get("data_type"))) ? new LongProp(name) : new FieldProp(name));
        }
        String entryTable = entityNumber.toLowerCase() + "_entry";
        return new MainEntityType(entityNumber.toLowerCase(), properties, DB.query(COLUMNS, entryTable).isEmpty() ? null : entryTable);
    }

    /** The entity's type with only its primary key and the given properties; an unknown one is an error. */
    public static MainEntityType getSubDataEntityType(String entityNumber, Collection<String> propertyNames) {
        MainEntityType type = getDataEntityType(entityNumber);
        Map<String, FieldProp> properties = new LinkedHashMap<>();
        properties.put("id", type.getPrimaryKey());
        for (String name : propertyNames) {
            FieldProp prop = type.getProperties().get(name.trim().toLowerCase());
            if (prop == null) {
                throw new KDException(new ErrorCode("bos.propertyNotFound", "实体%s没有属性%s。"), entityNumber, name);
            }
            properties.put(prop.getName(), prop);
        }
        return new MainEntityType(type.getName(), properties, null);
    }
}
