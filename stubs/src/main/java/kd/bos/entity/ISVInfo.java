// Stand-in of the host platform; see README.md.
package kd.bos.entity;

/** The developer (ISV) this environment runs as. */
public class ISVInfo {
    private final String id;

    public ISVInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
