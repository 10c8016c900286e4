// Stand-in of the host's task center; see README.md.
package kd.bos.workflow.taskcenter.plugin.util;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.workflow.engine.TaskService;
import kd.bos.workflow.engine.task.TaskInfo;

/**
 * The approval page of a to-handle task. A task that
 * cannot be handled gives a parameter with the custom param errorInfo.
 */
public class WorkflowTCDataPluginUtil {
    public static Object getApprovalParameter(Long taskId, CloseCallBack closeCallBack, IFormView view) {
        FormShowParameter parameter = new FormShowParameter();
        TaskInfo task = new TaskService().findTaskByIdAndType(taskId, TaskService.TO_HANDLE);
        if (task == null || Boolean.FALSE.equals(task.isActive())) {
            parameter.setCustomParam("errorInfo", task == null ? "taskIsNotExist" : "taskIsFrozen");
            return parameter;
        }
        parameter.setFormId(task.getProcessingPage() == null ? "wf_approvalpage_bac" : task.getProcessingPage());
        parameter.setCustomParam("taskId", taskId);
        parameter.setCustomParam("type", TaskService.TO_HANDLE);
        parameter.setCustomParam("businessKey", task.getBusinessKey());
        parameter.setCustomParam("entityNumber", task.getEntityNumber());
        parameter.setCloseCallBack(closeCallBack);
        return parameter;
    }
}
