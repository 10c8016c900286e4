package kd.bos.dataentity.resource;

/** Stand-in of the host platform (see README): language resources; the stand-in has only the given text. */
public class ResManager {
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
