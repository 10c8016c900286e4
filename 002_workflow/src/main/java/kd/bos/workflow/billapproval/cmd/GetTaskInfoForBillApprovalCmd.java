/*
 * Checks whether the current user may approve the selected bills through workflow, and returns the
 * outcome as a BillApprovalValidateResult. execute needs the bill map (business key to bill
 * number), the variable map and the invoke source all non-null. It queries displayed participant
 * rows for the business keys, grouped per key, then picks single or batch handling from the model
 * type and the total row count. Both handlers keep only AuditTask and YunzhijiaTask rows, check
 * the current user against participants and join task ids with commas; batch mode also derives a
 * decision type from the tasks' batch-op flags. Failures become a per-bill error map of bill
 * number, separator and message.
 */
package kd.bos.workflow.billapproval.cmd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.billapproval.WfAuditBillConstants;
import kd.bos.workflow.billapproval.dto.BillApprovalValidateResult;
import kd.bos.workflow.billapproval.dto.TaskInfoDto;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.util.WfCommonUtil;

/**
 * @Description:  流程单据审批获取待办任务信息
 * dataEntities:businesskey-->billno
 */
public class GetTaskInfoForBillApprovalCmd implements Serializable, Command<BillApprovalValidateResult> {

    private static Log log = LogFactory.getLog(GetTaskInfoForBillApprovalCmd.class);
    //任务中t_wf_task表的批量同意状态标识
    private static final String BATCH_APPROVAL_TRUE = "1-0";
    /**
     * Batch-op flag values read from the fbatchop column. getDecisionType counts "1-0" toward
     * approval, "1-1" toward both, "0-1" toward reject and "0-0" toward neither; any other value
     * is counted nowhere.
     */
    private static final String BATCH_APPROVAL_REJECT_TRUE = "1-1";
    private static final String BATCH_REJECT_TRUE = "0-1";
    private static final String BATCH_APPROVAL_REJECT_FALSE = "0-0";

    //decisionType值
    private static final String ALL_APPROVAL = "allapproval";  //全部批量同意
    private static final String ALL_REJECT = "allreject"; //全部批量驳回
    /**
     * Decision types produced by getDecisionType. UN_APPROVAL_AND_REJECT makes the batch handler
     * refuse the request; the other values are copied into the result.
     */
    private static final String ALL_APPROVAL_AND_REJECT = "allapprovalandreject";//=批量同意且批量驳回
    private static final String UN_APPROVAL_AND_REJECT = "unapprovalandreject";//不批量同意且不批量驳回

    /**
     * Only participant rows of these categories count as approvable. Other rows are dropped before
     * the participant check, and a bill left with none is reported as having no suitable task.
     */
    private static final List<String> CATEGORY = Arrays.asList("AuditTask", "YunzhijiaTask");//只处理审批任务和云之家任务

    //key-->businesskey,value-->billno
    private Map<String, String> dataEntities;
    /**
     * Caller parameters; only the model-type and operation-name keys are read, and the operation
     * name is substituted into messages.
     */
    private Map<String, String> variable;
    private String invokeFrom;

    /**
     * Stores the references as given; null checks happen later, in execute.
     */
    public GetTaskInfoForBillApprovalCmd(Map<String, String> dataEntities, Map<String, String> variable, String invokeFrom) {
        this.dataEntities = dataEntities;
        this.variable = variable;
        this.invokeFrom = invokeFrom;
    }

    @Override
    public BillApprovalValidateResult execute(CommandContext commandContext) {
        log.debug("enter GetTaskInfoForBillApprovalCmd.execute");
        // Any null input yields a null result rather than a failed result, so callers must handle
        // null.
        if (dataEntities != null && variable != null && invokeFrom != null) {
            return getBillApprovalValidateResult(dataEntities, variable, invokeFrom);
        }
        return null;
    }

    private static BillApprovalValidateResult getBillApprovalValidateResult(Map<String, String> dataEntities,
                                                                            Map<String, String> variable, String invokeFrom) {

        // Starts as success; a handler's result replaces it, or it is switched to failure when no
        // bill has task rows.
        BillApprovalValidateResult approvalDocumentListResult = new BillApprovalValidateResult(Boolean.TRUE);

        Set<String> businessKeys = dataEntities.keySet();
        //查询流程中的任务
        Map<String, List<TaskInfoDto>> approvalTaskInfo = collectTaskInfo(businessKeys);
        // Id of the logged-in user, compared against participant user ids.
        Long currentUserId = RequestContext.get().getCurrUserId();

        String openFrom = variable.get(WfAuditBillConstants.MODELTYPEFORWF);
        String operateName = variable.get(WfAuditBillConstants.OPERATE_NAME);
        // collectTaskInfo never returns null, so an empty map here means none of the selected
        // bills has a matching task row.
        if (approvalTaskInfo != null && approvalTaskInfo.size() > 0) {
            // Model type "bill" always goes to the batch handler, even for one task. openFrom is
            // passed on, and the batch handler tests it before switching a single task to approval
            // type 1.
            if (WfAuditBillConstants.OP_FROM_BILL.equalsIgnoreCase(openFrom)) {
                //模型类型为单据时走批量审批界面
                approvalDocumentListResult = getOpenBatchApprovalPage(approvalTaskInfo, currentUserId, dataEntities, invokeFrom, operateName, openFrom);
            } else {
                // Counts raw rows across all bills before the category filter. Two rows on one
                // bill, for example two participants, already select the batch path.
                List<TaskInfoDto> allTask = new ArrayList<>(16);
                for (Map.Entry<String, List<TaskInfoDto>> entry : approvalTaskInfo.entrySet()) {
                    allTask.addAll(entry.getValue());
                }
                if (allTask.size() > 1) {
                    approvalDocumentListResult = getOpenBatchApprovalPage(approvalTaskInfo, currentUserId,
                            dataEntities, invokeFrom, operateName, null);
                } else {
                    // Reached only with exactly one row overall, so the single handler sees one
                    // bill with one task.
                    approvalDocumentListResult = getOpenApprovalPage(approvalTaskInfo, currentUserId, dataEntities, invokeFrom, operateName);
                }
            }
        } else {
            // No selected bill is in the task map here, so buildErrorInfo adds an entry for each
            // of them.
            String showTips = getMessageByType(WfAuditBillConstants.NOT_IN_PROCESS, operateName);
            Map<String, String> errorInfo = new HashMap<>(dataEntities .size());
            buildErrorInfo(showTips, approvalTaskInfo, errorInfo, dataEntities);
            buildErrorResult(approvalDocumentListResult, 1, errorInfo);
        }
        return approvalDocumentListResult;

    }

    /**
     * @Param approvalTaskInfo :  商业主键，流程任务信息
     * @Param currentUserId: 当前操作人ID
     * @Param dataEntities: 商业主键，单据编码
     * @Param invokeFrom: 调用的入口
     * @Return 组织查询到的数据，将任务处理结果封装为BillApprovalValidateResult类型，是否有错误信息，任务id等信息
     */
    private static BillApprovalValidateResult getOpenApprovalPage(Map<String, List<TaskInfoDto>> approvalTaskInfo,
                                                                  Long currentUserId, Map<String, String> dataEntities, String invokeFrom, String operateName) {

        //单个任务的审批
        BillApprovalValidateResult result = new BillApprovalValidateResult(Boolean.TRUE, 1);
        // Error entries are keyed by business key; each failing branch below also marks the result
        // failed with approval type 1.
        Map<String, String> errorInfo = new HashMap<>(approvalTaskInfo.size());
        //主键为businessKey
        for (Map.Entry<String, List<TaskInfoDto>> entry : approvalTaskInfo.entrySet()) {
            List<TaskInfoDto> tasks = entry.getValue();
            String businessKey = entry.getKey();
            //没有任务的场景显示“当前单据没有待审批的流程任务”
            if (tasks != null && tasks.size() > 0) {
                List<TaskInfoDto> filterTask = new ArrayList<>(16);
                //当前单据有审批任务，筛选Category合规的审批任务，只显示审批任务和云之家任务
                for (TaskInfoDto task : tasks) {
                    if (CATEGORY.contains(task.getCategory())) {
                        filterTask.add(task);
                    }
                }
                if (filterTask.size() > 0) {
                    //单据有多个节点的审批任务，检查是否都是当前人的审批任务
                    Set<Long> participant = filterTask.stream().map(r -> r.getUserId()).collect(Collectors.toSet());
                    //不是当前人的审批任务，显示“xx，您不是流程的当前处理人，不能进行xxx。”,是当前人的任务，记录任务id
                    if (participant != null && participant.contains(currentUserId) && participant.size() == 1) {
                        result.setTaskIds(buildTaskIds(filterTask));
                    } else {
                        //不是任务当前处理人
                        String showTips = getMessageByType(WfAuditBillConstants.NOT_TASK_PARTICIPANTS, operateName);
                        buildErrorResultForSingle(showTips, businessKey, errorInfo, result, dataEntities);
                    }
                } else {
                    //"当前单据没有待审批的流程任务。"
                    String showTips = getMessageByType(WfAuditBillConstants.NO_SUITABLE_TASK, operateName);
                    buildErrorResultForSingle(showTips, businessKey, errorInfo, result, dataEntities);
                }
            } else {
                //"当前单据没有待审批的流程任务。"
                String showTips = getMessageByType(WfAuditBillConstants.NO_TASK_SCENE, operateName);
                buildErrorResultForSingle(showTips, businessKey, errorInfo, result, dataEntities);
            }
        }
        //检查单子集体流程中的问题,有些单子没有进入流程
        if (dataEntities.size() > approvalTaskInfo.size()) {
            //xxx不在流程中，不能进行流程审批。
            String showTips = getMessageByType(WfAuditBillConstants.NOT_IN_PROCESS, operateName);
            // Adds an entry for each selected bill without task rows and marks the result failed;
            // task ids set earlier remain in the result.
            buildErrorInfo(showTips, approvalTaskInfo, errorInfo, dataEntities);
            buildErrorResult(result, 1, errorInfo);
        }
        return result;
    }

    /**
     * @Param approvalTaskInfo :  商业主键，流程任务信息
     * @Param currentUserId: 当前操作人ID
     * @Param dataEntities: 商业主键，单据编码
     * @Param invokeFrom: 调用的入口
     * @Param openFrom: 模型标识，区别于从单据列表进来的
     * @Return 组织查询到的数据，将任务处理结果封装为BillApprovalValidateResult类型，是否有错误信息，任务id等信息
     */
    private static BillApprovalValidateResult getOpenBatchApprovalPage(Map<String, List<TaskInfoDto>> approvalTaskInfo,
                                                                       Long currentUserId, Map<String, String> dataEntities, String invokeFrom, String operateName, String openFrom) {

        // Approval type 2 marks batch mode; errors per business key accumulate in errorDataMap.
        BillApprovalValidateResult result = new BillApprovalValidateResult(Boolean.TRUE, 2);
        Map<String, String> errorDataMap = new HashMap<>(8);
        //所有单子都在流程中
        if (approvalTaskInfo.size() == dataEntities.size()) {
            //待审批的List集合
            List<TaskInfoDto> afterFilterTask = new ArrayList<>(16);
            List<TaskInfoDto> filterCategoryTasks;
            String businessKey;
            for (Map.Entry<String, List<TaskInfoDto>> entry : approvalTaskInfo.entrySet()) {
                // A fresh list per bill, so the category filter and the error decision are made
                // bill by bill.
                filterCategoryTasks = new ArrayList<>(16);
                businessKey = entry.getKey();
                List<TaskInfoDto> taskInfoDtoList = entry.getValue();
                for (TaskInfoDto taskInfo : taskInfoDtoList) {
                    if (CATEGORY.contains(taskInfo.getCategory())) {
                        filterCategoryTasks.add(taskInfo);
                    }
                }
                if (filterCategoryTasks.size() > 0) {
                    //获取当前处理人的任务
                    List<TaskInfoDto> filterParticipantTasks = getFilterTaskByParticipant(currentUserId, filterCategoryTasks);
                    // A bill counts if the user holds at least one of its matching tasks, and only
                    // those tasks are added. Unlike the single handler, other participants on the
                    // same bill do not block it.
                    if (filterParticipantTasks.size() > 0) {
                        afterFilterTask.addAll(filterParticipantTasks);
                    } else {
                        String showTips = getMessageByType(WfAuditBillConstants.NOT_TASK_PARTICIPANTS, operateName);
                        String errorMessage = dataEntities.get(businessKey) + WfAuditBillConstants.SPLIT_CHAR + showTips;
                        errorDataMap.put(businessKey, errorMessage);
                    }

                } else {
                    String showTips = getMessageByType(WfAuditBillConstants.NO_SUITABLE_TASK, operateName);
                    String errorMessage = dataEntities.get(businessKey) + WfAuditBillConstants.SPLIT_CHAR + showTips;
                    errorDataMap.put(businessKey, errorMessage);
                }

            }
            //存在有的单不是当前处理人的任务，有的可以处理的情况
            if (afterFilterTask.size() > 0 && errorDataMap.size() > 0) {
                // Mixed outcome: some bills are usable and some are not. The whole request fails
                // with the per-bill errors, and no task ids or decision type are set.
                buildErrorResult(result, 2, errorDataMap);
                return result;
            }
            //一个都不符合条件 ，提示所有节点不符合处理
            if (afterFilterTask.size() == 0) {
                // Every bill already has an error entry from the loop. The message passed here is
                // only used for bills absent from the task map.
                String showTips = getMessageByType(WfAuditBillConstants.NO_SUITABLE_TASK, operateName);
                buildErrorInfo(showTips, approvalTaskInfo, errorDataMap, dataEntities);
                buildErrorResult(result, 2, errorDataMap);
                return result;
            }
            //判断是全部是批量同意还是批量驳回还是不批量同意且不批量驳回
            String decisionType = getDecisionType(afterFilterTask);
            // Decision type is derived only from the current user's filtered tasks, not from the
            // other participants' rows.
            if (decisionType.equalsIgnoreCase(UN_APPROVAL_AND_REJECT)) {
                //不允许批量处理
                String showTips = getMessageByType(WfAuditBillConstants.CANNOT_BATCH_APPROVAL, operateName);
                // Refusal uses one overall message instead of per-bill errors, and the approval
                // type stays 2.
                result.setSuccess(false);
                result.setErrorMessage(showTips);
                return result;
            } else {
                result.setDecisionType(decisionType);
                result.setTaskIds(buildTaskIds(afterFilterTask));
                // With no model type, a single remaining task drops back to approval type 1. For
                // example, rows for users 7 and 8 on one bill took the batch path, but after
                // filtering for user 7 one task is left. With model type "bill", the approval type
                // stays 2.
                if (afterFilterTask.size() == 1 && WfCommonUtil.isEmpty(openFrom)) {
                    result.setApprovalType(1);
                }
            }

        } else {
            //存在单据没有进入流程
            String showTips = getMessageByType(WfAuditBillConstants.IN_PROCESS_PART, operateName);
            // Reached when the task map and the selection differ in count; bills without rows are
            // reported with the partial-process message and no task filtering is done.
            buildErrorInfo(showTips, approvalTaskInfo, errorDataMap, dataEntities);
            buildErrorResult(result, 2, errorDataMap);
        }
        return result;
    }


    /**
     * @Param currentUserId: 当前操作人ID
     * @Param taskInfoDtoList: 流程任务
     * @Return 将流程任务按当前处理人过滤
     */
    private static List<TaskInfoDto> getFilterTaskByParticipant(Long currentUserId, List<TaskInfoDto> taskInfoDtoList) {

        List<TaskInfoDto> filterTaskParticipants = new ArrayList<>(taskInfoDtoList.size());
        for (TaskInfoDto task : taskInfoDtoList) {
            // Compares primitive values, so equal ids held in distinct Long objects still match.
            if (currentUserId.longValue() == task.getUserId().longValue()) {
                filterTaskParticipants.add(task);
            }
        }
        return filterTaskParticipants;
    }


    /**
     * @Param showTips: 转换后的提示信息
     * @Param pk: 商业主键
     * @Param errorInfo: 错误提示map，key为商业主键，value为单据编码+：+showtips
     * @Param result: 返回结果包装类
     * @Param dataEntities: 候选单据列表（key为主键，value为单据编码）
     */
    private static void buildErrorResultForSingle(String showTips, String pk, Map<String, String> errorInfo, BillApprovalValidateResult result, Map<String, String> dataEntities) {
        String billNo = dataEntities.get(pk);
        errorInfo.put(pk, billNo + WfAuditBillConstants.SPLIT_CHAR + showTips);
        // Marks the result failed with approval type 1 and stores the shared map, so entries added
        // later also appear in the result.
        buildErrorResult(result, 1, errorInfo);
    }

    /**
     * @Param errorMessage: 错误提示信息
     * @Param approvalTaskInfo: 商业主键，流程任务信息
     * @Param errorInfo: 错误提示map，key为商业主键，value为单据编码+：+showtips
     * @Param dataEntities: 候选单据列表（key为主键，value为单据编码）
     */
    private static void buildErrorInfo(String errorMessage, Map<String, List<TaskInfoDto>> approvalTaskInfo, Map<String, String> errorInfo, Map<String, String> dataEntities) {
        // Adds entries only for selected bills absent from the task map. Existing entries for
        // other keys are kept; an entry with the same key is overwritten.
        Set<String> inProcessPks = approvalTaskInfo.keySet();
        for (Map.Entry<String, String> item : dataEntities.entrySet()) {
            if (!inProcessPks.contains(item.getKey())) {
                //xx不在流程中，不能进行流程审批
                String showTips = item.getValue() + WfAuditBillConstants.SPLIT_CHAR + errorMessage;
                errorInfo.put(item.getKey(), showTips);
            }
        }
    }

    /**
     * @Param result: 返回结果包装类
     * @Param approvalType:审批类型
     * @Param errorInfo: 错误提示map，key为商业主键，value为单据编码+：+showtips
     */

    private static void buildErrorResult(BillApprovalValidateResult result, int approvalType,
                                         Map<String, String> errorInfo) {
        //返回错误结果
        result.setSuccess(Boolean.FALSE);
        // Stores the map reference itself, so entries put into it afterwards are visible through
        // the result.
        result.setApprovalType(approvalType);
        result.setErrorInfo(errorInfo);

    }


    /**
     * @Param type: 提示信息枚举
     * @Return 包装后的提示信息
     */
    private static String getMessageByType(String type, String operateName) {
        // An unknown type code returns the empty string.
        String showTips = "";
        switch (type) {
            //xx，您不是流程的当前处理人，不能进行xxx。
            case WfAuditBillConstants.NOT_TASK_PARTICIPANTS:
                // operateName fills the %s placeholder; String.format prints a null name as
                // "null".
                showTips = String.format(ResManager.loadKDString("您不是流程的当前处理人，不能进行%s。", "WfApprovalOperate_4", "bos-wf-feature"), operateName);
                break;
            //当前单据没有待审批的流程任务。
            case WfAuditBillConstants.NO_SUITABLE_TASK:
                showTips = ResManager.loadKDString("当前单据没有待审批的流程任务。", "WfApprovalOperate_5" , "bos-wf-feature");
                break;
            // Same resource key and text as NO_SUITABLE_TASK.
            case WfAuditBillConstants.NO_TASK_SCENE:
                showTips = ResManager.loadKDString("当前单据没有待审批的流程任务。", "WfApprovalOperate_5" , "bos-wf-feature");
                break;
            // Same resource key and text as NOT_IN_PROCESS.
            case WfAuditBillConstants.IN_PROCESS_PART:
                showTips = ResManager.loadKDString("单据未进入流程，不能进行流程审批。", "WfApprovalOperate_6", "bos-wf-feature");
                break;
            //单据未进入流程，不能进行流程审批。
            //xx不在流程中，不能进行流程审批。
            case WfAuditBillConstants.NOT_IN_PROCESS:
                showTips = ResManager.loadKDString("单据未进入流程，不能进行流程审批。", "WfApprovalOperate_6", "bos-wf-feature");
                break;
            case WfAuditBillConstants.CANNOT_BATCH_APPROVAL:
                showTips = ResManager.loadKDString("选择的数据中，包含未开启流程批量同意或批量驳回功能的数据，不能批量处理，请联系流程管理员进行配置。", "WfApprovalOperate_8", "bos-wf-feature");
                break;
            default:
        }
        return showTips;
    }

    /**
     * @Param taskList: 流程任务
     * @Return taskId字符串
     */
    private static String buildTaskIds(List<TaskInfoDto> taskList) {
        String taskIdStr = "";
        // Ids are deduplicated through a set, so the joined order is not fixed; for example, tasks
        // 101, 102, 101 give "101,102" in either order. Both callers pass only non-empty lists,
        // which the get(0) branch relies on.
        if (taskList.size() > 1) {
            Set<String> taskIds = taskList.stream().map(r -> r.getTaskId().toString()).collect(Collectors.toSet());
            taskIdStr = taskIds.stream().collect(Collectors.joining(","));
        } else {
            taskIdStr = taskList.get(0).getTaskId().toString();
        }
        return taskIdStr;
    }

    /**
     * @Param dataEntities: 前台传过来的单据列表（key业务主键，value单据编码）
     * @Param businessKeys: 查询流程中的任务获得businessKey
     * @Param invokeFrom: 调用来源
     * @Return 按调用来源筛选出的需要提示的BillNo
     */
    private static List<String> buildBillNos(Map<String, String> dataEntities, Set<String> businessKeys,
                                             String invokeFrom) {
        // Both key sets come from the selection. The new-op source collects bill numbers of
        // selected bills not in businessKeys, the audit-op source those in it, and any other
        // source gives an empty list.
        List<String> billnoList = new ArrayList<>(16);
        Set<String> chooseBusinessKeys = dataEntities.keySet();
        Set<String> tipsBusinessKeys = new HashSet<>(8);
        if (WfAuditBillConstants.INVOKE_FROM_NEW_OP.equalsIgnoreCase(invokeFrom)) {
            tipsBusinessKeys = chooseBusinessKeys.stream()
                    .filter(e -> !businessKeys.contains(e))
                    .collect(Collectors.toSet());
        } else if (WfAuditBillConstants.INVOKE_FROM_AUDIT_OP.equalsIgnoreCase(invokeFrom)) {
            tipsBusinessKeys = chooseBusinessKeys.stream()
                    .filter(businessKeys::contains)
                    .collect(Collectors.toSet());
        }
        for (Map.Entry<String, String> item : dataEntities.entrySet()) {
            for (String pk : tipsBusinessKeys) {
                // Matching ignores case, so a key that differs only in case still yields its bill
                // number.
                if (pk.equalsIgnoreCase(item.getKey())) {
                    billnoList.add(item.getValue());
                }
            }
        }
        return billnoList;
    }

    /**
     * @Param taskInfoDtoList: 待办任务
     * @Return 待办任务的批量操作类型
     */
    private static String getDecisionType(List<TaskInfoDto> taskInfoDtoList) {
        String result = "";
        int approvalSize = 0;
        int rejectSize = 0;
        int approvalAndRejectSize = 0;
        int approvalAndRejectNoSize = 0;
        int allTaskSize = taskInfoDtoList.size();
        // Tallies each task's flag into one of four counters; the checks below compare these
        // counters with the list size.
        for (TaskInfoDto taskInfoDto : taskInfoDtoList) {
            if (BATCH_APPROVAL_TRUE.equalsIgnoreCase(taskInfoDto.getBatchOp())) {
                approvalSize++;
            } else if (BATCH_APPROVAL_REJECT_TRUE.equalsIgnoreCase(taskInfoDto.getBatchOp())) {
                approvalAndRejectSize++;
            } else if (BATCH_REJECT_TRUE.equalsIgnoreCase(taskInfoDto.getBatchOp())) {
                rejectSize++;
            } else {
                if (BATCH_APPROVAL_REJECT_FALSE.equalsIgnoreCase(taskInfoDto.getBatchOp())) {
                    approvalAndRejectNoSize++;
                }
            }
        }
        //全部批量同意
        if (allTaskSize == approvalSize
                || (approvalSize + approvalAndRejectSize == allTaskSize && allTaskSize != approvalAndRejectSize)) {
            // Approve-all applies when every flag is 1-0, or flags mix 1-0 and 1-1 with at least
            // one 1-0. For example, [1-0, 1-1] gives allapproval, while [1-1, 1-1] falls through
            // to allapprovalandreject. An empty list would also give allapproval, but the batch
            // handler only calls with tasks.
            result = ALL_APPROVAL;
        }//全部批量驳回
        else if (allTaskSize == rejectSize
                || (rejectSize + approvalAndRejectSize == allTaskSize && allTaskSize != approvalAndRejectSize)) {
            // Mirror rule for reject: for example, [0-1, 1-1] gives allreject.
            result = ALL_REJECT;
        } else if (allTaskSize == approvalAndRejectSize) {
            result = ALL_APPROVAL_AND_REJECT;
        } else {
            // Anything else refuses batch handling, such as a 0-0 flag, an unknown value, or a mix
            // of 1-0 and 0-1. For example, [1-0, 0-1] gives 1+0≠2 for approval, 1+0≠2 for reject
            // and 0≠2 for both, so the result is unapprovalandreject.
            result = UN_APPROVAL_AND_REJECT;
        }
        return result;
    }


    /**
     * @Param businessKeys:业务主键
     * @Return taskinfoDto
     */
    private static Map<String, List<TaskInfoDto>> collectTaskInfo(Set<String> businessKeys) {
        String executeSql = "";
        Map<String, List<TaskInfoDto>> ret = new HashMap<>(8);
        StringBuilder sql = new StringBuilder();
        // Keys become positional parameters in set-iteration order, matching the expanded
        // placeholders one to one.
        Object[] params = businessKeys.toArray(new Object[businessKeys.size()]);
        sql.append("select  p.fuserid ,p.fcategory ,t.fbatchop ,p.ftaskid,p.fbusinesskey");
        // Filters on p columns in the WHERE clause drop task rows that have no participant, so
        // each returned row is one participant of one task.
        sql.append(" from t_wf_task t  left join  t_wf_participant p  on  t.fid =p.ftaskid");
        // This placeholder is expanded below into one per key. The expansion replaces every ? in
        // the text, so no other ? may appear in this SQL.
        sql.append(" where t.fbusinesskey in (?) ");
        sql.append(" and p.ftype='participant'");
        sql.append(" and p.ftaskid > 0 and p.fcompositetaskid = 0 and t.fisdisplay = '1' and t.fendtype != 'mobile' and p.fisdisplay = '1' ");
        //拼接参数
        executeSql = sql.toString().replaceAll("\\?", WfCommonUtil.getQuestionMarkList(businessKeys.size()));
        // try-with-resources closes the DataSet even when iteration fails.
        try (DataSet ds = DB.queryDataSet("GetTaskInfoForBillApprovalCmd.collectTaskInfo", DBRoute.workflow, executeSql, params)) {
            Iterator<Row> iter = ds.iterator();
            while (iter.hasNext()) {
                Row row = iter.next();
                TaskInfoDto taskInfoDto = new TaskInfoDto();
                taskInfoDto.setUserId(row.getLong("fuserid"));
                taskInfoDto.setTaskId(row.getLong("ftaskid"));
                taskInfoDto.setBatchOp(row.getString("fbatchop"));
                taskInfoDto.setCategory(row.getString("fcategory"));
                // Rows are grouped by the business key as the database returns it; a bill with
                // several tasks or participants gets several entries.
                String businessKey = row.getString("fbusinesskey");
                List<TaskInfoDto> taskInfoDtos = ret.get(businessKey);
                if (taskInfoDtos != null) {
                    taskInfoDtos.add(taskInfoDto);
                } else {
                    taskInfoDtos = new ArrayList<>();
                    taskInfoDtos.add(taskInfoDto);
                }
                // The put runs for every row: it stores the new list on a key's first row and
                // re-stores the same list afterwards.
                ret.put(businessKey, taskInfoDtos);
            }
        } catch (Exception e) {
            // The exception is logged and rethrown, so the caller never receives a partial map.
            log.error("GetTaskInfoForBillApprovalCmd.collectTaskInfo occurred exception:" + e.getMessage());
            throw e;
        }
        return ret;
    }
}
