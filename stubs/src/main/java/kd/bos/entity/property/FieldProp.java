// Stand-in of the host platform; see README.md.
package kd.bos.entity.property;

/** A property of an entity, a column of its table. */
public class FieldProp {
    private final String name;

    public FieldProp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
