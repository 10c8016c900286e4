// Stand-in of the host platform; see README.md.
package kd.bos.form;

import java.util.List;
import java.util.Map;

/** The texts a page keeps between requests. */
public interface IPageCache {
    String get(String key);

    void put(String key, String value);

    void remove(String key);

    /** A copy of all entries. */
    Map<String, String> getAll();

    void batchRemove(List<String> keys);
}
