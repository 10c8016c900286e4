// Stand-in of the host platform; see README.md.
package kd.bos.entity.property;

/** A long integer property. */
public class LongProp extends FieldProp {
    public LongProp(String name) {
        super(name);
    }
}
