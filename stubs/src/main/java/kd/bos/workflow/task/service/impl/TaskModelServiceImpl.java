// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.task.service.impl;

import kd.bos.workflow.engine.task.TaskInfo;
import kd.bos.workflow.task.TaskModelExternalService;

/**
 * The task module's service. The link starts with
 * the setting domain.contextUrl unless the environment is empty.
 */
public class TaskModelServiceImpl implements TaskModelExternalService {
    @Override
    public String getFormServiceLink(TaskInfo task, boolean isEnvEmpty) {
        String urlHeader = isEnvEmpty ? "" : System.getProperty("domain.contextUrl", "");
        return String.format("%s/index.html?formId=%s&pkId=%s", urlHeader, task.getEntityNumber(), task.getBusinessKey());
    }
}
