// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.impl.persistence.entity;

/** A persistent entity of the engine. */
public interface Entity {
    Long getId();

    void setId(Long id);
}
