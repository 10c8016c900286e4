// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.service;

import kd.bos.workflow.engine.TaskService;

/** The engine's service. */
public interface WorkflowService {
    TaskService getTaskService();
}
