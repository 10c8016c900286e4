// Stand-in of the host platform; see README.md.
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.context.RequestContext;

/** A text with one value per language. */
public class LocaleString extends HashMap<String, String> implements ILocaleString {

    public LocaleString() {
    }

    /** The value for the current language. */
    public LocaleString(String value) {
        put(RequestContext.get().getLang(), value);
    }

    /** The current language's value, else the Chinese one, else any. */
    @Override
    public String getLocaleValue() {
        String value = get(RequestContext.get().getLang());
        if (value == null) {
            value = get("zh_CN");
        }
        return value != null || isEmpty() ? value : values().iterator().next();
    }

    @Override
    public String toString() {
        return getLocaleValue();
    }
}
