// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.service.impl;

import kd.bos.workflow.engine.TaskService;
import kd.bos.workflow.service.WorkflowService;

/** The engine's service. */
public class WorkflowServiceImpl implements WorkflowService {
    private final TaskService taskService = new TaskService();

    @Override
    public TaskService getTaskService() {
        return taskService;
    }
}
