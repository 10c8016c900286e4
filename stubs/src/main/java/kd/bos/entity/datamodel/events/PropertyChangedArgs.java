// Stand-in of the host platform; see README.md.
package kd.bos.entity.datamodel.events;

/** A user changed a field. */
public class PropertyChangedArgs {
    private final String propertyName;
    private final ChangeData[] changeSet;

    public PropertyChangedArgs(String propertyName, ChangeData... changeSet) {
        this.propertyName = propertyName;
        this.changeSet = changeSet;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public ChangeData[] getChangeSet() {
        return changeSet;
    }
}
