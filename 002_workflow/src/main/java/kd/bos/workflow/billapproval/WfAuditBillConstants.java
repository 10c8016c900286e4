/*
 * Shared string keys and flag values for the bill-approval workflow code. They include keys read
 * from the caller's parameter maps (such as model type and operation name), error-type codes that
 * the approval command turns into localized messages, decision-type values, invoke-source markers,
 * and the separator placed between a bill number and its message. The command looks values up by
 * these keys and switches on the error codes, so each literal must stay distinct and unchanged.
 */
package kd.bos.workflow.billapproval;

/**
 * @Description: 单据审批常量值
 */

public class WfAuditBillConstants {
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    //参数
    public static final String TASK_INFO = "taskinfo";
    //OpenFormUi中的customParam参数，为模型类型
    public static final String OP_FROM_BILL = "bill";
    //可用状态
    public static final String ENABLE = "enabled";
    //参数变量（Map类型）modeltypeforwf:模型类型key，值为：orm、basf等
    public static final String MODELTYPEFORWF = "modeltypeforwf";
    //参数变量（Map类型）optionvariables
    public static final String OPTIONVARIABLES = "optionvariables";
    public static final String OPERATEKEY = "operatekey";

    //OpenFormUi中的customParam参数，校验是否为流程处理是否需要关闭单据审批页面，初始化提示信息后需要关闭页面
    public static final String IS_WFBILLAPPROVALPAGE_CLOSECALLBACK = "iswfbillapprovalpageclosecallback";
    public static final String CLOSEFROMAPPROVALPAGE = "closefromapprovalpage";
    //OpenFormUi中的customParam参数，流程处理需要打开单据审批页面
    public static final String ISOPENWFBILLAPPROVALPAGE = "isopenwfbillapprovalpage";

    //在流程中不受影响的流程名称
    public static final String IGNORE_INPROCESS = "ignoreinprocess";

    //对应缓存业务标识值
    public static final String OPEN_APPROVALPAGE = "singlebill_openapprovalpage";
    public static final String OPEN_BATCH_APPROVALPAGE = "multibill_openbatchapprovalpage";
    public static final String DECISION_TYPE = "decisiontype";
    public static final String DESCRIPTION = "description";

    //错误类型
    public static final String NO_SUITABLE_TASK = "nosuitabletask"; //当前单据没有待审批的任务
    public static final String NOT_TASK_PARTICIPANTS = "nottaskparticipants"; //您不是任务当前处理人，不能进行操作
    public static final String NO_TASK_SCENE = "notaskscene"; //当前单据没有待审批的任务
    public static final String IN_PROCESS_PART = "inprocesspart"; //部分单据未进入流程，不能进行流程审批
    public static final String SHOW_TIPS = "showtips";  //提示信息前缀
    public static final String IN_PROCESS_DATA = "inprocessdata";
    public static final String CHOOSE_SIZE = "choosesize";
    public static final String CANNOT_BATCH_APPROVAL = "cannotbatchapproval"; //"选择的数据中，包含未开启流程批量同意或批量驳回功能的数据，不能批量处理，请联系流程管理员进行配置"
    public static final String NOT_IN_PROCESS = "notinprocess"; //单据未进入流程，不能进行流程审批。

    //decisionType值
    public static final String ALL_APPROVAL = "allapproval";  //全部批量同意
    public static final String ALL_REJECT = "allreject"; //全部批量驳回

    /**
     * Invoke-source markers, compared ignoring case by the command's bill-number helper. The
     * new-op marker selects bills outside the workflow; the audit-op marker selects bills inside
     * it.
     */
    public static final String INVOKE_FROM_AUDIT_OP = "invokefromauditop";
    public static final String INVOKE_FROM_NEW_OP = "invokefromnewop";

    public static final String OPERATE_NAME = "operatename";
    /**
     * Separator between a bill number and its message in the error entries the command builds; for
     * example, bill number B1 and message M become "B1 :  M".
     */
    public static final String SPLIT_CHAR = " :  ";


}
