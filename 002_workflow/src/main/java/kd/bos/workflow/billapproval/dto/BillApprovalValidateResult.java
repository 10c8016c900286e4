/*
 * Carries the outcome of validating bills for approval; the constructors set only success and,
 * optionally, approvalType, and the other fields are filled through setters.
 */
package kd.bos.workflow.billapproval.dto;

import java.io.Serializable;
import java.util.Map;

/**
 * @Description: 流程审批校验结果：成功时带任务id（逗号分隔）与审批类型（1单个审批，2批量审批），
 * 失败时带提示信息或按业务主键的错误信息
 */
public class BillApprovalValidateResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    /**
     * Stays 0 with the one-argument constructor, which is neither single (1) nor batch (2).
     */
    private int approvalType;
    /**
     * One message for the whole request; in the command tests, a mixed batch setting fills this
     * and leaves errorInfo null.
     */
    private String errorMessage;
    //key-->businesskey,value-->billno + 提示信息
    private Map<String, String> errorInfo;
    /**
     * Left null on failure; the command tests split it on commas.
     */
    private String taskIds;
    /**
     * The command tests see allapproval, allreject and allapprovalandreject here.
     */
    private String decisionType;

    /**
     * Takes a Boolean and unboxes it, so passing null throws NullPointerException.
     */
    public BillApprovalValidateResult(Boolean success) {
        this.success = success;
    }

    public BillApprovalValidateResult(Boolean success, int approvalType) {
        this.success = success;
        this.approvalType = approvalType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getApprovalType() {
        return approvalType;
    }

    public void setApprovalType(int approvalType) {
        this.approvalType = approvalType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Map<String, String> getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(Map<String, String> errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(String taskIds) {
        this.taskIds = taskIds;
    }

    public String getDecisionType() {
        return decisionType;
    }

    public void setDecisionType(String decisionType) {
        this.decisionType = decisionType;
    }
}
