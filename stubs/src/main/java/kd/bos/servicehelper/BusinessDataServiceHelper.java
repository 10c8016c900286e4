// Stand-in of the host platform; see README.md.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/**
 * Loads data entities from their tables. Entry rows are
 * loaded into the property named by the entry table, ordered by id.
 */
public class BusinessDataServiceHelper {

    public static DynamicObject loadSingle(Object pk, String entityNumber) {
        return loadSingle(pk, EntityMetadataCache.getDataEntityType(entityNumber), -1, -1);
    }

    /** Only the primary key and the listed fields (comma separated). */
    public static DynamicObject loadSingle(Object pk, String entityNumber, String fields) {
        return loadSingle(pk, EntityMetadataCache.getSubDataEntityType(entityNumber, Arrays.asList(fields.split(","))), -1, -1);
    }

    /** With at most entryLimit entry rows from entryStart on; -1 means no bound. */
    public static DynamicObject loadSingle(Object pk, MainEntityType type, int entryStart, int entryLimit) {
        List<DynamicObject> found = load(type, new QFilter[] {new QFilter(type.getPrimaryKey().getName(), "=", pk)});
        if (found.isEmpty()) {
            return null;
        }
        DynamicObject object = found.get(0);
        if (type.getEntryEntity() != null) {
            MainEntityType entryType = EntityMetadataCache.getDataEntityType(type.getEntryEntity());
            String sql = "select * from " + type.getEntryEntity() + " where parentid = ? order by id"
                + (entryLimit < 0 ? "" : " limit " + entryLimit) + " offset " + Math.max(entryStart, 0);
            List<DynamicObject> entries = new ArrayList<>();
            for (Map<String, Object> row : DB.query(sql, object.getPkValue())) {
                entries.add(toObject(entryType, row));
            }
            object.set(type.getEntryEntity(), entries);
        }
        return object;
    }

    /** Keyed by primary key; selectFields names the fields besides the primary key. */
    public static Map<Object, DynamicObject> loadFromCache(String entityNumber, String selectFields, QFilter[] filters) {
        MainEntityType type = EntityMetadataCache.getSubDataEntityType(entityNumber, Arrays.asList(selectFields.split(",")));
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject object : load(type, filters)) {
            result.put(object.getPkValue(), object);
        }
        return result;
    }

    static List<DynamicObject> load(MainEntityType type, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        String sql = "select " + String.join(",", type.getProperties().keySet()) + " from " + type.getName()
            + QFilter.toWhere(filters, params);
        return DB.query(sql, params.toArray()).stream().map(row -> toObject(type, row)).collect(Collectors.toList());
    }

    private static DynamicObject toObject(MainEntityType type, Map<String, Object> row) {
        DynamicObject object = new DynamicObject(type);
        row.forEach(object::set);
        return object;
    }
}
