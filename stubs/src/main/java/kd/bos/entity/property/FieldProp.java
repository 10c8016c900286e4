package kd.bos.entity.property;

/** Stand-in of the host platform (see README): a property of an entity, a column of its table. */
public class FieldProp {
    private final String name;

    public FieldProp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
