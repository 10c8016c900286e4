// Stand-in of the host platform; see README.md.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/** Existence queries on entity tables. */
public class QueryServiceHelper {

    public static boolean exists(String entityNumber, Object pk) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
        return exists(entityNumber, new QFilter[] {new QFilter(type.getPrimaryKey().getName(), "=", pk)});
    }

    public static boolean exists(String entityNumber, QFilter[] filters) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
        List<Object> params = new ArrayList<>();
        return !DB.query("select 1 from " + type.getName() + QFilter.toWhere(filters, params) + " limit 1", params.toArray()).isEmpty();
    }
}
