// Stand-in of the host platform; see README.md.
package kd.bos.dataentity.entity;

import java.util.Map;

/** A text with one value per language. */
public interface ILocaleString extends Map<String, String> {
    /** The value in the current language. */
    String getLocaleValue();
}
