// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.impl.persistence.entity.task;

import java.util.Date;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

/** A user's task-center rule, a row of wf_taskattributerule. */
public interface TaskCenterRuleEntity extends Entity {
    ILocaleString getName();

    void setName(ILocaleString name);

    Long getUserid();

    void setUserid(Long userid);

    String getType();

    void setType(String type);

    Boolean isAutoExeNextTask();

    void setAutoExeNextTask(Boolean autoExeNextTask);

    Date getCreateDate();

    void setCreateDate(Date createDate);

    Date getModifyDate();

    void setModifyDate(Date modifyDate);
}
