// Stand-in of the host platform; see README.md.
package kd.bos.entity;

import java.util.Map;

import kd.bos.entity.property.FieldProp;

/**
 * An entity's metadata. The entity is the table named by
 * its number, its primary key the column id; entryEntity names the table of its entry rows, if any.
 */
public class MainEntityType {
    private final String name;
    private final Map<String, FieldProp> properties;
    private final String entryEntity;

    public MainEntityType(String name, Map<String, FieldProp> properties, String entryEntity) {
        this.name = name;
        this.properties = properties;
        this.entryEntity = entryEntity;
    }

    public String getName() {
        return name;
    }

    public Map<String, FieldProp> getProperties() {
        return properties;
    }

    public FieldProp getPrimaryKey() {
        return properties.get("id");
    }

    public String getEntryEntity() {
        return entryEntity;
    }
}
