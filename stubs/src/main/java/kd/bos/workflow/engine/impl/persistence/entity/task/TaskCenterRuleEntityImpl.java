// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine.impl.persistence.entity.task;

import java.util.Date;

import kd.bos.dataentity.entity.ILocaleString;

/** A user's task-center rule. */
public class TaskCenterRuleEntityImpl implements TaskCenterRuleEntity {
    private Long id;
    private ILocaleString name;
    private Long userid;
    private String type;
    private Boolean autoExeNextTask;
    private Date createDate;
    private Date modifyDate;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public ILocaleString getName() {
        return name;
    }

    @Override
    public void setName(ILocaleString name) {
        this.name = name;
    }

    @Override
    public Long getUserid() {
        return userid;
    }

    @Override
    public void setUserid(Long userid) {
        this.userid = userid;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Boolean isAutoExeNextTask() {
        return autoExeNextTask;
    }

    @Override
    public void setAutoExeNextTask(Boolean autoExeNextTask) {
        this.autoExeNextTask = autoExeNextTask;
    }

    @Override
    public Date getCreateDate() {
        return createDate;
    }

    @Override
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    @Override
    public Date getModifyDate() {
        return modifyDate;
    }

    @Override
    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }
}
