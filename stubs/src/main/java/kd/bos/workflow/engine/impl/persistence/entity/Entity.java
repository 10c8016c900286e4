package kd.bos.workflow.engine.impl.persistence.entity;

/** Stand-in of the host's workflow engine (see README): a persistent entity of the engine. */
public interface Entity {
    Long getId();

    void setId(Long id);
}
