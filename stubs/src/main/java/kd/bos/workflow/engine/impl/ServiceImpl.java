// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.impl;

/** The base of the engine's services. */
public class ServiceImpl {
}
