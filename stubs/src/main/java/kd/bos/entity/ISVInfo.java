package kd.bos.entity;

/** Stand-in of the host platform (see README): the developer (ISV) this environment runs as. */
public class ISVInfo {
    private final String id;

    public ISVInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
