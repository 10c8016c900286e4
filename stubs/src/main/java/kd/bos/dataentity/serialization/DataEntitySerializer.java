// Stand-in of the host platform; see README.md.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.LongProp;

/**
 * Data entities to and from JSON. A data entity is a JSON
 * object of its property values; other objects are written as JSON beans.
 */
public class DataEntitySerializer {
    public static String serializerToString(Object value, DataEntitySerializerOption option) {
        if (value instanceof DynamicObject) {
            return JSON.toJSONString(((DynamicObject) value).getValues());
        }
        return JSON.toJSONString(value);
    }

    /** Reads the type's properties from the JSON object; others are left out. */
    public static Object deSerializerFromString(String json, MainEntityType type) {
        JSONObject values = JSON.parseObject(json);
        DynamicObject object = new DynamicObject(type);
        for (FieldProp prop : type.getProperties().values()) {
            if (values.containsKey(prop.getName())) {
                object.set(prop.getName(), prop instanceof LongProp ? values.getLong(prop.getName()) : values.get(prop.getName()));
            }
        }
        return object;
    }
}
