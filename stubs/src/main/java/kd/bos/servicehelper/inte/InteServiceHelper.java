// Stand-in of the host platform; see README.md.
package kd.bos.servicehelper.inte;

import java.util.ArrayList;
import java.util.List;

import kd.bos.inte.api.EnabledLang;

/** The enabled languages, as the host sets them (Chinese by default). */
public class InteServiceHelper {
    private static List<EnabledLang> enabledLangs = List.of(new EnabledLang("zh_CN"));

    public static List<EnabledLang> getEnabledLang() {
        return new ArrayList<>(enabledLangs);
    }

    public static void setEnabledLang(List<EnabledLang> langs) {
        enabledLangs = List.copyOf(langs);
    }
}
