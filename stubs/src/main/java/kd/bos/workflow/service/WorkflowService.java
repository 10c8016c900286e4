package kd.bos.workflow.service;

import kd.bos.workflow.engine.TaskService;

/** Stand-in of the host's workflow engine (see README): the engine's service. */
public interface WorkflowService {
    TaskService getTaskService();
}
