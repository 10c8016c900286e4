/*
 * Builds the show parameters that open workflow approval pages for bills. The single-task method
 * looks the task up by id as a to-handle task. If the task is missing, its bill is gone or the
 * task is frozen, it returns a parameter holding only an "errorInfo" custom param; otherwise it
 * chooses the processing page form, fills the task's context into custom params and opens it in a
 * new main tab. The batch method opens the modal batch page with the task ids, decision type and
 * selection size. Both fall back to the matching close callback class when the caller passes none.
 */
package kd.bos.workflow.billapproval.service;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.billapproval.WfAuditBillConstants;
import kd.bos.workflow.billapproval.plugin.callback.WfBillApprovalPageCloseCallBack;
import kd.bos.workflow.billapproval.plugin.callback.WfBillBatchApprovalPageCloseCallBack;
import kd.bos.workflow.engine.WFMultiLangConstants;
import kd.bos.workflow.engine.impl.ServiceImpl;
import kd.bos.workflow.engine.task.TaskInfo;
import kd.bos.workflow.feature.FeatureService;
import kd.bos.workflow.service.WorkflowService;
import kd.bos.workflow.service.impl.ServiceFactory;
import kd.bos.workflow.util.WfBOUtil;
import kd.bos.workflow.util.WfComMultiLangUtil;
import kd.bos.workflow.util.WfCommonUtil;

/**
 * @Description 工作流特性服务实现类
 */
public class WfBillApprovalServiceImpl extends ServiceImpl implements FeatureService {

    private static Log log = LogFactory.getLog(WfBillApprovalServiceImpl.class);

    @Override
    public FormShowParameter getWfBillApprovalPageParameter(Map<String, String> variables, Long taskId, CloseCallBack closeCallBack) {
        FormShowParameter parameter = new FormShowParameter();

        String ERROR_INFO = "errorInfo";
        // Used both as the task type for the lookup and as the "type" custom param passed to the
        // page.
        String TYPE = "toHandle";

        //根据任务id和类型查询任务信息
        TaskInfo entity = ServiceFactory.getService(WorkflowService.class).getTaskService()
                .findTaskByIdAndType(taskId, TYPE);
        if (entity == null) {
            // Error parameters have no form id or page id, so callers must read "errorInfo" before
            // showing them; this value is a code, while the other two errors carry display text.
            parameter.setCustomParam(ERROR_INFO, "taskIsNotExist");
            return parameter;
        }

        String entityNumber = entity.getEntityNumber();
        String businessKey = entity.getBusinessKey();
        //单据存在标记默认为存在
        if (WfCommonUtil.isNotEmpty(entityNumber) && WfCommonUtil.isNotEmpty(businessKey)) {
            boolean isBillExist = true;
            try {
                isBillExist = WfBOUtil.existByORM(entity.getEntityNumber(), entity.getBusinessKey());
            } catch (Exception e) {
                log.error(WfCommonUtil.getExceptionDetailStacktrace(e));
                isBillExist = false;
            }
            if (!isBillExist) {
                parameter.setCustomParam(ERROR_INFO, WFMultiLangConstants.getBillNotExistTip());
                return parameter;
            }
        }

        // 判断任务是否被冻结
        Boolean active = entity.isActive();
        if (StringUtils.isNotBlank(active) && !active) {
            parameter.setCustomParam(ERROR_INFO,
                    ResManager.loadKDString("该任务已被冻结，不能处理。", "WorkflowTCDataPluginUtil_1", "bos-wf-formplugin",
                            new Object[0]));
            return parameter;
        }


        String processingpage = entity.getProcessingPage();
        // An empty or old "wf_approvalpage" setting becomes "wf_approvalpage_bac".
        if (WfCommonUtil.isEmpty(processingpage) || processingpage.equals("wf_approvalpage")) {//旧的页面设置将抛弃,将默认赋值为wf_approvalpage_bac页面
            processingpage = "wf_approvalpage_bac";
        }

        HashMap<String, Object> customParams = new HashMap<String, Object>();
        customParams.put("taskId", taskId);
        customParams.put("type", TYPE);
        // Always true here, since a missing bill has already returned.
        customParams.put("billExist", Boolean.TRUE);
        ILocaleString caption = entity.getCaptionPC();
        // With no caption, one is built from the starter's name and the entity name, using an
        // empty multi-language value when the entity name is empty; "pCaption" is only set if the
        // result has a non-empty local value.
        if (null == caption || WfCommonUtil.isEmpty(caption)) {
            // 标题为空时，由发起人名称和实体名称组成标题
            ILocaleString entityNameLocal = entity.getEntityName();
            ILocaleString entityName =
                    WfCommonUtil.isNotEmpty(entityNameLocal) ? entityNameLocal : WfCommonUtil.getMultiLangValue("");
            caption = WfComMultiLangUtil.getMultiLangValueCaption(entity.getStartName(), entityName);
        }
        if (caption != null && !WfCommonUtil.isEmpty(caption.getLocaleValue())) {
            customParams.put("pCaption", caption.getLocaleValue());
        }

        if (!TYPE.equals(TYPE)) {
            customParams.put("onlyView", Boolean.TRUE);
        }
        // A "botp_convertop" page is swapped for "wf_approvalpage_bac" and opened view-only.
        if ("botp_convertop".equals(processingpage)) {
            processingpage = "wf_approvalpage_bac";
            customParams.put("onlyView", Boolean.TRUE);
        }
        if (entity.getControl() != null) {
            customParams.put("control", entity.getControl());
        }
        if (entity.getEntityNumber() != null) {
            customParams.put("entityNumber", entity.getEntityNumber());
        }
        if (entity.getBusinessKey() != null) {
            customParams.put("businessKey", entity.getBusinessKey());
        }
        if (entity.getProcessInstanceId() != null) {
            customParams.put("procInstId", entity.getProcessInstanceId());
        }
        // Unlike "procInstId" above, these four keys are always put, even with null values.
        customParams.put("processDefinitionId", entity.getProcessDefinitionId());
        customParams.put("processInstanceId", entity.getProcessInstanceId());
        customParams.put("category", entity.getCategory());
        customParams.put("taskdefinitionkey", entity.getTaskDefinitionKey());
        // A random page id makes each opened page distinct.
        parameter.setPageId(UUID.randomUUID().toString());
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setCustomParams(customParams);
        parameter.setFormId(processingpage);
        if (closeCallBack != null) {
            parameter.setCloseCallBack(closeCallBack);
        } else {
            // The default callback's action id is the constant WfBillApprovalPageCloseCallBack
            // switches on, so closing the page reaches its refresh logic.
            closeCallBack = new CloseCallBack(
                    WfBillApprovalPageCloseCallBack.class.getName(), WfBillApprovalPageCloseCallBack.WFBILLAPPROVALPAGE);

            parameter.setCloseCallBack(closeCallBack);
        }

        return parameter;
    }

    @Override
    public FormShowParameter getWfBillBatchApprovalPageParameter(Map<String, String> variables, String taskIds, CloseCallBack closeCallBack) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wf_bill_batchapprovalpage");
        parameter.setPageId(UUID.randomUUID().toString());
        parameter.getOpenStyle().setShowType(ShowType.Modal);

        HashMap<String, Object> customParams = new HashMap<>(8);
        customParams.put("taskIds", taskIds);

        // The decision type is passed only when present; BillBatchApprovalPlugin reads it to fix
        // the decision combo.
        if (variables != null && variables.get(WfAuditBillConstants.DECISION_TYPE) != null) {
            customParams.put(WfAuditBillConstants.DECISION_TYPE, variables.get(WfAuditBillConstants.DECISION_TYPE));
        }

        if (variables != null) {
            // With variables given but no selection size, "0" is passed; with null variables the
            // key is absent.
            customParams.put(WfAuditBillConstants.CHOOSE_SIZE, variables.get(WfAuditBillConstants.CHOOSE_SIZE)==null?"0":variables.get(WfAuditBillConstants.CHOOSE_SIZE));
        }

        parameter.setCustomParams(customParams);
        if (closeCallBack == null) {
            // Uses the action id WfBillBatchApprovalPageCloseCallBack dispatches on, so its result
            // tips and refresh run on close.
            closeCallBack = new CloseCallBack(
                    WfBillBatchApprovalPageCloseCallBack.class.getName(), WfBillBatchApprovalPageCloseCallBack.WFBILLBATCHAPPROVALPAGE);

            parameter.setCloseCallBack(closeCallBack);
        } else {
            parameter.setCloseCallBack(closeCallBack);
        }

        return parameter;
    }
}
