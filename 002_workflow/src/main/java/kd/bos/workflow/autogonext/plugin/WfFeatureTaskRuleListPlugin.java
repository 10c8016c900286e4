/*
 * Edits the current user's "automatically execute next task" setting, stored as a
 * wf_taskattributerule record of type autoExe. New data is filled from
 * TaskFeatureUtil.isAutoExeNextTask. The exit button saves any change and closes the form. After a
 * save, the cached value is cleared so the next read sees it.
 */
package kd.bos.workflow.autogonext.plugin;

import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Control;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.autogonext.util.TaskFeatureUtil;
import kd.bos.workflow.cache.WfFeaturesCacheHelper;
import kd.bos.workflow.design.plugin.AbstractWorkflowPlugin;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskCenterRuleEntity;
import kd.bos.workflow.engine.impl.persistence.entity.task.TaskCenterRuleEntityImpl;

public class WfFeatureTaskRuleListPlugin extends AbstractWorkflowPlugin {
    private static final String BTNEXIT = "btnexit";// 按钮--退出
    /**
     * Model field holding the checkbox value; the value is cast to Boolean when saved.
     */
    private static final String AUTOEXENEXTTASK = "autoexenexttask";// 自动执行下一条任务

    @Override
    public void initialize() {
        this.addClickListeners(BTNEXIT);
    }

    /**
     * 新建数据后触发
     */
    public void afterCreateNewData(EventObject e) {
        // 获取自动执行下一条任务
        this.getModel().setValue(AUTOEXENEXTTASK, TaskFeatureUtil.isAutoExeNextTask());
    }

    @Override
    public void click(EventObject evt) {

        String key = ((Control) evt.getSource()).getKey();

        switch (key) {
            case BTNEXIT:// 退出按钮
                // 高级设置中的选项有修改，则更新数据库中的数据
                advSetting();
                // advSetting runs before the close, so the setting is stored whenever the exit
                // button is used.
                this.getView().close();
                break;
            default:
                break;
        }
    }

    /**
     * 更新任务属性规则
     */
    private void advSetting() {
        // Looks up the user's existing autoExe rule; only the first match is used.
        Object autoExe = this.getModel().getValue(AUTOEXENEXTTASK);
        QFilter[] filters = new QFilter[] {new QFilter("userid", "=", RequestContext.get().getCurrUserId()),
            new QFilter("type", "=", "autoExe")};

        TaskCenterRuleEntity entity = null;
        List<TaskCenterRuleEntity> entities = getRepositoryService().findEntitiesByFilters("wf_taskattributerule",
            filters);
        if (null != entities && !entities.isEmpty()) {
            entity = entities.get(0);
        }
        // If the stored value already equals the form value, nothing is written.
        if (null != entity && autoExe.equals(entity.isAutoExeNextTask())) { // 没有修改
            return;
        }

        // 入库，没有数据则新建
        if (null == entity) {
            // A new rule gets the same timestamp for its creation and modification dates; an
            // existing rule only has its modification date refreshed.
            Date date = new Date();
            entity = new TaskCenterRuleEntityImpl();
            entity.setName(new LocaleString(
                ResManager.loadKDString("自动执行下一条任务", "WfFeatureTaskRuleListPlugin_0", "bos-wf-feature", new Object[0])));
            entity.setUserid(RequestContext.get().getCurrUserId());
            entity.setType("autoExe"); // 自动执行下一条任务
            entity.setCreateDate(date);
            entity.setModifyDate(date);
        } else {
            entity.setModifyDate(new Date());
        }
        entity.setAutoExeNextTask((Boolean)autoExe);

        // The per-user cache entry is then removed, so the next isAutoExeNextTask call re-queries
        // the saved rule.
        getRepositoryService().saveOrUpdateTaskCenterRule(entity);
        // 清理缓存
        WfFeaturesCacheHelper.removeAutoGoNextTask(RequestContext.get().getUserId());
    }
}
