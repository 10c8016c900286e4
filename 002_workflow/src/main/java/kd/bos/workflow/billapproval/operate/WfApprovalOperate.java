/*
 * Starts workflow approval for the bill open in an edit page or for the rows selected in a list,
 * and reports why approval cannot start when it cannot. invokeOperation builds a map from primary
 * key to bill number and adds operation name, model type and selection count to the option's
 * variables. It passes both to GetTaskInfoForBillApprovalCmd, whose result drives one of two
 * branches: openApprovalPage opens the single or batch approval form through FeatureService, or
 * showErrorMessage shows a tip or the operation-result form. When there are more than five errors,
 * a serialized OperationResult is also written to the page cache under "operationresult" for the
 * result page's detail view.
 */
package kd.bos.workflow.billapproval.operate;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.bec.engine.utils.StandardTips;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.entity.validate.ValidateResultCollection;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.list.ListView;
import kd.bos.workflow.billapproval.WfAuditBillConstants;
import kd.bos.workflow.billapproval.cmd.GetTaskInfoForBillApprovalCmd;
import kd.bos.workflow.billapproval.dto.BillApprovalValidateResult;
import kd.bos.workflow.engine.WfCommandUtil;
import kd.bos.workflow.engine.impl.util.CoordinateRecordUtil;
import kd.bos.workflow.feature.FeatureService;
import kd.bos.workflow.service.impl.ServiceFactory;
import kd.bos.workflow.util.WfComConfigurationUtil;
import kd.bos.workflow.util.WfCommonUtil;

/**
 * 流程审批操作（单个审批与批量审批）
 *
 */
public class WfApprovalOperate extends FormOperate {

    @Override
    public OperationResult invokeOperation() {
        IFormView view = getView();
        String modelType = view.getFormShowParameter().getFormConfig().getModelType();
        // The four mobile model types are rejected before the selection is read, so a mobile page
        // never reaches the workflow command.
        if ("mobilebase".equalsIgnoreCase(modelType) || "mobilebill".equalsIgnoreCase(modelType) || "mobileform".equalsIgnoreCase(modelType) || "mobilelist".equalsIgnoreCase(modelType)) {
            view.showTipNotification(ResManager.loadKDString("移动端不支持“流程审批”操作。", "WfApprovalOperate_1", "bos-wf-feature", new Object[0]), 3000);
            return null;
        }
        // Only a null selection is rejected here; an empty but non-null collection continues with
        // a count of 0 and an empty key map.
        ListSelectedRowCollection chooseData = getListSelectedData();
        if (null == chooseData) {
            StandardTips.view(view).notSelectRow();
            return null;
        }
        try {
            int chooseSize = 0;
            String entityNumber = getEntityNumber(view);
            Map<String, String> dataEntities = null;
            // On a bill edit page the count is fixed at 1 and the key comes from the model's data
            // entity, not from the list selection.
            if (WfAuditBillConstants.OP_FROM_BILL.equalsIgnoreCase(modelType)) {
                chooseSize = 1;
                // 获取表的主键
                dataEntities = buildDataEntityForEditPage();
            } else {
                // For list pages the count is the number of selected rows, which can exceed the
                // map size when two rows share a primary key.
                chooseSize = chooseData.size();
                // 获取表的主键
                dataEntities = buildDataEntity(chooseData);
            }
            // 流程所需变量
            Map<String, String> variables = getOption().getVariables();
            // When the option has no variables map, nothing is added and the command receives null
            // variables.
            if (variables != null) {
                //操作名称
                variables.put(WfAuditBillConstants.OPERATE_NAME, getOperateName().toString());
                //模型类型
                variables.put(WfAuditBillConstants.MODELTYPEFORWF, modelType);
                //选择单据个数
                variables.put(WfAuditBillConstants.CHOOSE_SIZE, String.valueOf(chooseSize));
            }
            // 获取流程审批的公共服务
            FeatureService featureService = ServiceFactory.getService(FeatureService.class);
            // 后台获取流程待办任务信息
            BillApprovalValidateResult validateResult = WfCommandUtil.getCommandExecutor()
                    .execute(new GetTaskInfoForBillApprovalCmd(dataEntities, variables, WfAuditBillConstants.INVOKE_FROM_NEW_OP));
            // A null result from the command ends the operation without any message.
            if (validateResult != null) {
                if (validateResult.isSuccess()) {
                    // 打开审批页面
                    openApprovalPage(featureService, validateResult, variables);
                } else {
                    // 显示错误信息
                    showErrorMessage(entityNumber, validateResult, dataEntities, view, chooseSize);
                }
            }
            // Every path of this method returns null, including the early exits and the exception
            // handler.
            return null;
        } catch (Exception e) {
            // The exception message fills the %s placeholder. This also covers a
            // NumberFormatException from parsing task ids in checkBatchApproval.
            view.showErrorNotification(String.format(ResManager.loadKDString("“流程审批”操作发生异常，原因：%s",
                    "WfApprovalOperate_2", "bos-wf-feature", new Object[0]), e.getMessage()));
            return null;
        }
    }

    /**
     * 显示错误信息
     * @param entityNumber
     * @param validateResult
     * @param view
     * @param dataEntities
     * @param chooseSize
     */
    private void showErrorMessage(String entityNumber, BillApprovalValidateResult validateResult, Map<String, String> dataEntities, IFormView view, int chooseSize) {
        // A non-empty error message takes priority over the per-bill error map. When both are
        // missing, nothing is shown.
        if (validateResult != null) {
            if (WfCommonUtil.isNotEmpty(validateResult.getErrorMessage())){
                view.showTipNotification(validateResult.getErrorMessage(), 3000);
            } else {
                if (validateResult.getErrorInfo() != null) {
                    // 显示业务处理结果页面
                    showOperationResult(entityNumber, validateResult, chooseSize, dataEntities);
                    return;
                }
            }
        }
    }

    /**
     * 打开审批页面
     * @param featureService 流程审批公共服务
     * @param validateResult 校验结果
     * @param variables 流程所需变量
     */
    private void openApprovalPage(FeatureService featureService, BillApprovalValidateResult validateResult, Map<String, String> variables) {
        FormShowParameter formShowParameter = null;
        // Task ids arrive as one comma-separated string; for example, "101,102" splits into two
        // ids.
        String taskIds = validateResult.getTaskIds();
        String[] taskIdArray = taskIds.split(",");
        // Approval type 1 opens the single approval page and uses only the first id, even if the
        // string holds several.
        if (validateResult.getApprovalType() == 1) {
            //单个审批
            Long taskId = Long.valueOf(taskIdArray[0]);
            formShowParameter = featureService.getWfBillApprovalPageParameter(variables, taskId, null);
        } else {
            // For any other approval type the batch page opens only if checkBatchApproval passes.
            // Otherwise formShowParameter stays null, and the tip shown by the check is the only
            // feedback.
            if (checkBatchApproval(taskIdArray)) {
                //批量同意和拒绝
                String decisionType = validateResult.getDecisionType();
                // The decision type is written into the same variables map that is handed to the
                // batch page, so the page reads it from there.
                if (variables != null) {
                    //审批意见：同意或拒绝
                    variables.put(WfAuditBillConstants.DECISION_TYPE, decisionType);
                }
                formShowParameter = featureService.getWfBillBatchApprovalPageParameter(variables, taskIds, null);
            }
        }
        if (formShowParameter != null) {
            getView().showForm(formShowParameter);
        }
    }

    /**
     * 获取表的主键 列表
     * @param chooseData
     * @return key=表的主键 value=单据编号
     */
    private Map<String, String> buildDataEntity(ListSelectedRowCollection chooseData) {
        // Each selected row adds its primary key as a string, mapped to its bill number; a
        // repeated key overwrites the earlier entry.
        Map<String, String> dataMap = new HashMap<>(8);
        for (int i = 0; i < chooseData.size(); i++) {
            String businessKey = chooseData.get(i).getPrimaryKeyValue().toString();
            String billNo = chooseData.get(i).getBillNo();
            dataMap.put(businessKey, billNo);
        }
        return dataMap;
    }

    /**
     * 获取表的主键 表单/列表fromTypeId=bill使用
     * @return key=表的主键 value=单据编号
     */
    private Map<String, String> buildDataEntityForEditPage() {
        Map<String, String> dataMap = new HashMap<>(8);
        // With no data entity the map stays empty. A null primary key is stored under the key "".
        DynamicObject dataEntity = getView().getModel().getDataEntity();
        String billno = "";
        if (dataEntity != null) {
            billno = dataEntity.getString("billno");
            String pk = dataEntity.getPkValue() != null ? dataEntity.getPkValue().toString() : "";
            dataMap.put(pk, billno);
        }
        return dataMap;
    }

    /**
     * 获取单据主实体编码
     * @param view
     * @return
     */
    private String getEntityNumber(IFormView view) {
        // The first view type that matches wins; a view of none of these types yields "".
        String entityNumber = "";
        if (view instanceof ListView) {
            entityNumber = ((ListView) view).getEntityTypeId();
        } else if (view instanceof BillView) {
            entityNumber = ((BillView) view).getEntityId();
        } else if (view instanceof BaseView) {
            entityNumber = ((BaseView) view).getEntityId();
        }
        return entityNumber;
    }

    /**
     * 显示业务处理结果页面
     */
    private void showOperationResult(String entityNumber, BillApprovalValidateResult validateResult, int chooseSize, Map<String, String> dataEntities) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bos_operationresult");
        parameter.setPageId(UUID.randomUUID().toString());
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        //错误提示
        JSONArray jsonArray = new JSONArray();
        //失败数量
        int errorSize = 0;
        HashMap<String, Object> customParams = new HashMap<>(8);
        // Each error map entry becomes one message in the array, so errorSize equals the number of
        // entries.
        for (Map.Entry<String, String> errorMessage : validateResult.getErrorInfo().entrySet()) {
            jsonArray.add(errorMessage.getValue());
            errorSize++;
        }
        //单选
        if (chooseSize == 1) {
            // With a single bill, the first error text is shown as a notification and the result
            // page is not opened.
            getView().showErrorNotification(jsonArray.get(0).toString());
            return;
        }
        // The success count is always 0, because any failed check stops the whole operation. For
        // example, 3 bills with 2 errors give "共3条单据，…成功0条，失败2条".
        customParams.put("title", String.format(ResManager.loadKDString("共%1$s条单据，%2$s成功%3$s条，失败%4$s条",
                "WfApprovalOperate_9", "bos-wf-feature", new Object[0]), chooseSize, getOperateName(), 0,
                errorSize));
        customParams.put("errorMsg", jsonArray);
        customParams.put("message", ResManager.loadKDString("警告：存在校验未通过的数据，流程审批操作将不会执行。", "WfApprovalOperate_11", "bos-wf-feature",
                new Object[0]));
        //大于5条显示详情按钮
        if (errorSize > 5) {
            customParams.put("hasMore", true);
            customParams.put("pkNumbers", validateResult.getErrorInfo());
            customParams.put("operateName", getOperateName().toString());
            IPageCache pageCache = (IPageCache) getView().getService(IPageCache.class);
            OperationResult operationResult = buildOperationResult(entityNumber, validateResult, dataEntities);
            // Complex properties are included so that the nested validation results survive
            // serialization into the page cache.
            DataEntitySerializerOption option = new DataEntitySerializerOption();
            option.setIncludeComplexProperty(true);
            String serialResult = DataEntitySerializer.serializerToString(operationResult, option);
            pageCache.put("operationresult", serialResult);
        }
        parameter.setCustomParams(customParams);
        getView().showForm(parameter);
    }

    /**
     * 构建OperationResult对象
     *
     * @param entityNumber
     * @param billApprovalValidateResult
     * @param dataEntities
     * @return
     */
    private OperationResult buildOperationResult(String entityNumber, BillApprovalValidateResult billApprovalValidateResult,
                                                 Map<String, String> dataEntities) {
        // Each error entry becomes its own fatal ValidateResult, keyed by primary key with a row
        // index counting from 0, and all of them are grouped under the operation name.
        OperationResult operationResult = new OperationResult();
        ValidateResultCollection validateResultCollection = new ValidateResultCollection();
        String title = getOperateName().toString();
        Map<String, String> errorInfo = billApprovalValidateResult.getErrorInfo();
        // When errorInfo is null the loop is skipped and a new OperationResult is returned with
        // none of its fields set here.
        if (billApprovalValidateResult != null && errorInfo != null) {
            int i = 0;
            for (Map.Entry<String, String> item : errorInfo.entrySet()) {
                ValidationErrorInfo info = new ValidationErrorInfo("", item.getKey(), i++, 0, "errorcode_001",
                        title, item.getValue(), ErrorLevel.FatalError);
                info.setEntityKey(entityNumber);
                info.setSubRowIndex(0);
                ValidateResult validateResult = new ValidateResult();
                validateResult.addErrorInfo(info);
                validateResult.setValidatorKey(title);
                validateResult.setSuccess(Boolean.FALSE);
                validateResult.setMessage(ResManager.loadKDString("数据校验发现错误。",
                        "WfApprovalOperate_10", "bos-wf-feature", new Object[0]));
                validateResultCollection.addValidateError(title, validateResult);
            }
            operationResult.setValidateResult(validateResultCollection);
            // The bill count comes from the primary-key map, not from the number of errors.
            operationResult.setBillCount(dataEntities.size());
            operationResult.setSuccess(false);
        }
        return operationResult;
    }

    /**
     * 针对选择的单据，统计有多少个待审批的任务
     */
    private boolean checkBatchApproval(String[] taskId) {
        // The limit comes from configuration. A count equal to the limit is allowed; one more
        // triggers the tip and returns false.
        int maxCount = WfComConfigurationUtil.getMaxBatchDealCount();
        if (taskId.length > maxCount) {
            getView().showTipNotification(String.format(ResManager.loadKDString("最多可批量处理%s条任务。",
                    "WorkflowTCDataPlugin_58", "bos-wf-formplugin", new Object[0]), maxCount));
            return false;
        } else {
            List<Long> taskIds = new ArrayList<>(taskId.length);
            for (String id : taskId) {
                // Ids are parsed here, so a non-numeric id throws and is reported by the catch
                // block in invokeOperation.
                taskIds.add(Long.parseLong(id));
            }
            // 包含协办记录的任务不能批量审批
            boolean isContainCoordinateRecored = CoordinateRecordUtil.getIsContainCoordinateRecored(taskIds);
            // Any task that has a coordinate record blocks the whole batch, and the tip uses the
            // configured name for that task kind.
            if (isContainCoordinateRecored) {
                getView().showTipNotification(String.format(ResManager.loadKDString("当前包含“%s”任务，无法批量审批。",
                        "WorkflowTCDataPlugin_21", "bos-wf-formplugin", new Object[0]), WfComConfigurationUtil.getCoordinateName()), 3000);
                return false;
            }
        }
        return true;
    }
}
