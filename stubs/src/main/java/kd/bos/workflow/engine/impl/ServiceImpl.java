package kd.bos.workflow.engine.impl;

/** Stand-in of the host's workflow engine (see README): the base of the engine's services. */
public class ServiceImpl {
}
