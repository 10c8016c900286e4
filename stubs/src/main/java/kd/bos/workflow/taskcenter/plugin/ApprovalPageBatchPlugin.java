// Stand-in of the host's task center; see README.md.
package kd.bos.workflow.taskcenter.plugin;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.workflow.design.plugin.AbstractWorkflowPlugin;

/**
 * The batch approval page. OK handles the tasks of the
 * custom param "taskids" with the decision "batchoptype" and the opinion msg_approval as the current
 * user, returns {"success":..,"failList":[..]} to the parent and closes.
 */
public class ApprovalPageBatchPlugin extends AbstractWorkflowPlugin {
    private static final String BTNOK = "btnok";

    @Override
    public void initialize() {
        addClickListeners(BTNOK);
    }

    @Override
    public void click(EventObject evt) {
        if (!BTNOK.equals(((Control) evt.getSource()).getKey())) {
            return;
        }
        FormShowParameter parameter = getView().getFormShowParameter();
        String taskIds = (String) parameter.getCustomParam("taskids");
        List<Long> ids = taskIds == null ? List.of()
            : Arrays.stream(taskIds.split(",")).filter(s -> !s.isBlank()).map(s -> Long.valueOf(s.trim())).collect(Collectors.toList());
        Object opinion = getModel().getValue("msg_approval");
        List<String> failList = getTaskService().batchHandle(ids, RequestContext.get().getCurrUserId(),
            (String) parameter.getCustomParam("batchoptype"), opinion == null ? null : opinion.toString());
        JSONObject result = new JSONObject();
        result.put("success", failList.isEmpty());
        result.put("failList", failList);
        getView().returnDataToParent(result.toJSONString());
        getView().close();
    }
}
