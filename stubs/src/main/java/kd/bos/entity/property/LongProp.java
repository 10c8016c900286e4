package kd.bos.entity.property;

/** Stand-in of the host platform (see README): a long integer property. */
public class LongProp extends FieldProp {
    public LongProp(String name) {
        super(name);
    }
}
