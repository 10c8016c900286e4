// Stand-in of the host platform; see README.md.
package kd.bos.dataentity.resource;

/** Language resources; the stand-in has only the given text. */
public class ResManager {
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
