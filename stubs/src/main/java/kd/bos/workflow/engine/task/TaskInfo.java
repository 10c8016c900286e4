// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.task;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;

/** A task, read from a row of t_wf_task. */
public class TaskInfo {
    private final Long id;
    private final String entityNumber;
    private final String businessKey;
    private final Boolean active;
    private final String processingPage;
    private final ILocaleString captionPC;
    private final ILocaleString entityName;
    private final String startName;
    private final String control;
    private final Long processInstanceId;
    private final Long processDefinitionId;
    private final String category;
    private final String taskDefinitionKey;

    public TaskInfo(Row row) {
        id = row.getLong("fid");
        entityNumber = row.getString("fentitynumber");
        businessKey = row.getString("fbusinesskey");
        active = row.getBoolean("factive");
        processingPage = row.getString("fprocessingpage");
        captionPC = row.getString("fcaptionpc") == null ? null : new LocaleString(row.getString("fcaptionpc"));
        entityName = row.getString("fentityname") == null ? null : new LocaleString(row.getString("fentityname"));
        startName = row.getString("fstartname");
        control = row.getString("fcontrol");
        processInstanceId = row.getLong("fprocinstid");
        processDefinitionId = row.getLong("fprocdefid");
        category = row.getString("fcategory");
        taskDefinitionKey = row.getString("ftaskdefkey");
    }

    public Long getId() {
        return id;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public Boolean isActive() {
        return active;
    }

    public String getProcessingPage() {
        return processingPage;
    }

    public ILocaleString getCaptionPC() {
        return captionPC;
    }

    public ILocaleString getEntityName() {
        return entityName;
    }

    public String getStartName() {
        return startName;
    }

    public String getControl() {
        return control;
    }

    public Long getProcessInstanceId() {
        return processInstanceId;
    }

    public Long getProcessDefinitionId() {
        return processDefinitionId;
    }

    public String getCategory() {
        return category;
    }

    public String getTaskDefinitionKey() {
        return taskDefinitionKey;
    }
}
