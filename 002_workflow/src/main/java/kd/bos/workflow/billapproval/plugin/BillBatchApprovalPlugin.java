/*
 * Drives the batch approval form: when its data is created it reads the task ids and decision type
 * passed in the show parameters, fixes the decision combo to approve or reject when the decision
 * type asks for all of one kind, and records the chosen operation as the custom param
 * "batchoptype". The task ids are copied under the lower-case key "taskids" and into the page
 * cache. Clicking the OK button re-copies the ids and takes "batchoptype" from the combo's current
 * value. Any field change whose new value reads approve or reject rewrites the approval message.
 * Each handler calls its parent last.
 */
package kd.bos.workflow.billapproval.plugin;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.workflow.billapproval.WfAuditBillConstants;
import kd.bos.workflow.taskcenter.plugin.ApprovalPageBatchPlugin;
import kd.bos.workflow.util.WfCommonUtil;

public class BillBatchApprovalPlugin extends ApprovalPageBatchPlugin implements ClickListener {
    private static final String TASKIDS = "taskIds";
    private static final String DECISION = "combo_decision";
    private static final String DECISION_APPROVAL = "approve";
    private static final String DECISION_REJECT = "reject";
    private static final String BOTH_BATCH = "bothBatch";
    private static final String TASKIDS_LOW = "taskids";
    private static final String APPROVE = "approve";
    private static final String MSG_APPROVAL = "msg_approval";
    private static final String BTNOK = "btnok";

    @Override
    public void afterCreateNewData(EventObject e) {
        String taskIdsStr = (String) this.getView().getFormShowParameter().getCustomParam(TASKIDS);
        String decisionType = (String) this.getView().getFormShowParameter().getCustomParam(WfAuditBillConstants.DECISION_TYPE);
        // With no decision type neither branch runs, so the combo, the message and "batchoptype"
        // are not set here.
        if (WfCommonUtil.isNotEmpty(decisionType)) {
            if (WfAuditBillConstants.ALL_APPROVAL.equalsIgnoreCase(decisionType)) {
                // All-approve hides the "reject" control and presets the combo, so the user can
                // only approve; the all-reject branch below mirrors this.
                this.getView().setVisible(false, new String[]{"reject"});
                this.getView().getModel().setValue(DECISION, APPROVE);
                this.getView().getFormShowParameter().setCustomParam("batchoptype", APPROVE);
            } else if (WfAuditBillConstants.ALL_REJECT.equalsIgnoreCase(decisionType)) {
                this.getView().setVisible(false, new String[]{"approve"});
                this.getView().getModel().setValue(DECISION, DECISION_REJECT);
                this.getView().getFormShowParameter().setCustomParam("batchoptype", DECISION_REJECT);
            }else {
                this.getView().getFormShowParameter().setCustomParam("batchoptype", APPROVE);
                this.getView().getModel().setValue(MSG_APPROVAL,ResManager.loadKDString("同意", "BillBatchApprovalPlugin_0", "bos-wf-feature", new Object[0]));
            }
        }

        // Written even when the ids are null, while the page cache below only takes a non-empty
        // value.
        this.getView().getFormShowParameter().setCustomParam(TASKIDS_LOW, taskIdsStr);

        if (WfCommonUtil.isNotEmpty(taskIdsStr)) {
            this.getPageCache().put(TASKIDS, taskIdsStr);
        }

        super.afterCreateNewData(e);
    }

    @Override
    public void initialize() {
        super.initialize();
    }



    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        // The combo value overrides the "batchoptype" set at creation, so switching from approve
        // to reject before OK sends reject; a null combo keeps the earlier value.
        if (BTNOK.equalsIgnoreCase(key)) {
            String taskIdsStr = (String) this.getView().getFormShowParameter().getCustomParam(TASKIDS);
            this.getView().getFormShowParameter().setCustomParam(TASKIDS_LOW, taskIdsStr);
            Object decision = this.getModel().getValue(DECISION);
            if (decision != null) {
                this.getView().getFormShowParameter().setCustomParam("batchoptype", decision.toString());
            }
        }

        // Runs for every clicked control, after the params above are refreshed.
        super.click(evt);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // The changed property is not checked. Any change whose first new value reads "approve" or
        // "reject" (case ignored) rewrites msg_approval. The change set must be non-empty; a null
        // first new value, such as a cleared field, rewrites nothing.
        ChangeData[] changeData = e.getChangeSet();
        Object newValue = changeData[0].getNewValue();
        if (newValue != null && newValue.toString().equalsIgnoreCase(APPROVE)) {
            this.getView().getModel().setValue(MSG_APPROVAL, ResManager.loadKDString("同意", "BillBatchApprovalPlugin_0", "bos-wf-feature", new Object[0]));
        }

        if (newValue != null && newValue.toString().equalsIgnoreCase(DECISION_REJECT)) {
            this.getModel().setValue(MSG_APPROVAL, ResManager.loadKDString("驳回", "BillBatchApprovalPlugin_1", "bos-wf-feature", new Object[0]));
        }

        super.propertyChanged(e);
    }

}
