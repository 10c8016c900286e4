// Stand-in of the host platform; see README.md.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

/** JSON conversion, through fastjson. */
public class SerializationUtils {
    public static <T> T fromJsonString(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static String toJsonString(Object value) {
        return JSON.toJSONString(value);
    }
}
