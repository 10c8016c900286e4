/*
 * Plain serializable holder for one pending task row, with no logic beyond its getters and
 * setters.
 */
package kd.bos.workflow.billapproval.dto;

import java.io.Serializable;

/**
 * @Description: 单据的待办任务：处理人、任务、批量操作标识（t_wf_task.fbatchop）与任务类别
 */
public class TaskInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so unset ids stay null.
     */
    private Long userId;
    private Long taskId;
    /**
     * A text pair such as "1-0"; in the command tests, the first digit allows batch approve and
     * the second allows batch reject.
     */
    private String batchOp;
    private String category;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getBatchOp() {
        return batchOp;
    }

    public void setBatchOp(String batchOp) {
        this.batchOp = batchOp;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
