/*
 * Decides, when an approval page is about to close, whether to open the user's next pending task
 * in its place instead of simply closing. beforeClosed first checks the page's approval scene, the
 * user's auto-next setting and a configuration switch. It then branches on the parent form: from
 * the PC message center it picks the next row of the parent to-do list, and from the mobile list
 * it takes the next id from a list passed in the custom parameters. Both paths query the pending
 * tasks through getApprovalInfo and take the first hit. The chosen parameter is linked to the same
 * parent and given this plugin again, so each following task repeats the step when it closes.
 */
package kd.bos.workflow.autogonext.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.autogonext.util.TaskFeatureUtil;
import kd.bos.workflow.design.plugin.AbstractWorkflowPlugin;
import kd.bos.workflow.engine.impl.cmd.task.dataquery.params.ProcessDataEntityQueryParams;
import kd.bos.workflow.taskcenter.plugin.util.ApprovalPluginUtil;
import kd.bos.workflow.taskcenter.plugin.util.WorkflowTCDataPluginUtil;
import kd.bos.workflow.util.WfComConfigurationUtil;
import kd.bos.workflow.util.WfCommonUtil;

/**
 * <p><b>功能描述：</b></p>
 * 审批页面关闭前插件：开启自动执行下一条任务时打开下一条待办，否则移动端返回流程助手主界面
 */
public class ApprovalBeforeClosedPlugin extends AbstractWorkflowPlugin {

    /**
     * Must equal this class's full name: formatFormShowParameter registers it on every next form
     * so that form runs the same logic when it closes.
     */
    public static final String PLUGIN_NAME = "kd.bos.workflow.autogonext.plugin.ApprovalBeforeClosedPlugin";
    /**
     * beforeClosed opens a next task only when this cached value is non-empty and not "false".
     */
    public static final String CACHEKEY_APPROVALSCENE = "approvalScene";// 当前审批页面的关联场景
    /**
     * Custom parameter holding the candidate task ids on mobile; the handled id is removed from it
     * and the list is passed on to the next page.
     */
    public static final String AUTOEXENEXTTASKLIST = "autoExeNextTaskList";// 待办待执行的任务Id集合

    public void beforeClosed(BeforeClosedEvent e) {

        String approvalScene = this.getPageCache().get(CACHEKEY_APPROVALSCENE);
        String parentFormId = this.getView().getFormShowParameter().getParentFormId();
        ShowType showType = this.getView().getFormShowParameter().getOpenStyle().getShowType();

        // All four conditions must hold to continue automatically. Otherwise a mobile page opened
        // from the mobile list that replaced the home page returns to the process assistant and
        // cancels the close, and every other page closes normally.
        if (WfCommonUtil.isEmpty(approvalScene) || "false".equals(approvalScene) || !TaskFeatureUtil.isAutoExeNextTask()
            || !WfComConfigurationUtil.isUpdateTaskToParticipantComplete()) {
            if ("wf_mobilelist_mob".equals(parentFormId)) {
                if (ShowType.ReplaceHomePage.equals(showType)) {
                    ApprovalPluginUtil.showProcessAssistantPage(this.getView());
                    e.setCancel(true);
                }
            }
            return;
        }
        FormShowParameter formShowParameter = null;
        boolean isPC = true;
        // An exception while finding the next task is only logged and leaves formShowParameter
        // null, so the fallback below applies. Any other parent form id also leaves it null with
        // isPC true, so the page closes normally.
        try {
            if ("wf_msg_center".equals(parentFormId)) {
                formShowParameter = getNextFormShowParameterForPC();
            } else if ("wf_mobilelist_mob".equals(parentFormId)) {
                isPC = false;
                formShowParameter = getNextFormShowParameterForMob();
            }
        } catch (Exception e1) {
            logger.info(WfCommonUtil.getExceptionDetailStacktrace(e1));
        }
        // No next task: PC lets the close proceed, while mobile falls back to the process
        // assistant as in the disabled case.
        if (null == formShowParameter) {
            if (isPC) {
                return;
            } else {
                if (ShowType.ReplaceHomePage.equals(showType)) {
                    ApprovalPluginUtil.showProcessAssistantPage(this.getView());
                    e.setCancel(true);
                }
                return;
            }
        }
        formatFormShowParameter(formShowParameter);

        // Every page-cache entry except the one keyed by FormShowParameter's simple name is
        // removed before the next form is shown. The PC path reuses this page id for the next
        // form, so entries such as taskid would otherwise still describe the task just handled.
        Set<String> keySet = this.getPageCache().getAll().keySet();
        keySet.remove(FormShowParameter.class.getSimpleName());
        if (null != keySet && !keySet.isEmpty()) {
            this.getPageCache().batchRemove(new ArrayList<String>(keySet));
        }
        // 弹出
        this.getView().showForm(formShowParameter);
        // 关闭
        e.setCancel(true);
    }

    /**
     * 获取要跳转的下一个目标页对象
     * 
     * @return
     */
    private FormShowParameter getNextFormShowParameterForMob() {
        // 相当于待办页面发送过来的任务Id列表集合
        List<Object> taskIdsList = (List<Object>) this.getView().getFormShowParameter().getCustomParams()
            .get(AUTOEXENEXTTASKLIST);
        // No list means the page was not opened with candidate ids, so there is nothing to
        // continue to.
        if (null == taskIdsList || taskIdsList.isEmpty()) {
            return null;
        }
        // 获取旧的当前行任务Id
        String currentSelectRow = this.getPageCache().get("taskid");
        // Long.parseLong makes this remove(Object), dropping the matching id rather than an index.
        // A missing or non-numeric cached id throws here, which beforeClosed catches and logs.
        taskIdsList.remove(Long.parseLong(currentSelectRow));// 除掉已经处理过的
        if (null == taskIdsList || taskIdsList.isEmpty()) {
            return null;
        }
        // 获取任务集合中的下一个任务
        List<Map<String, Object>> result = this.getApprovalInfo(null, "mobile", taskIdsList);
        if (null == result || result.isEmpty()) {
            return null;
        }
        // Only the first row is used. The query keeps only the current user's pending WF tasks
        // among the remaining ids, so the first row is the next task to open.
        Long taskId = (Long) result.get(0).get("taskId");
        String formId = (String) result.get(0).get("formId");

        FormShowParameter formShowParameter = new MobileFormShowParameter();
        // These are this view's own custom parameters, which still hold the trimmed id list. The
        // next page therefore receives the list without the task just handled and can repeat the
        // step on its own close.
        Map<String, Object> para = this.getView().getFormShowParameter().getCustomParams();
        para.put("taskId", taskId);
        para.put("type", "toHandle");
        formShowParameter.getCustomParams().putAll(para);
        formShowParameter.setFormId(formId);
        // Replacing the home page also makes the next page satisfy the ReplaceHomePage checks in
        // beforeClosed.
        formShowParameter.getOpenStyle().setShowType(ShowType.ReplaceHomePage);// openStyleShowType

        return formShowParameter;
    }

    /**
     * 查询待办任务的审批信息
     * 
     * @param orderBy
     * @param endType
     * @return
     */
    private List<Map<String, Object>> getApprovalInfo(String orderBy, String endType, List<Object> taskIds) {
        // Builds a pending-task ("toHandle") query for the current user. orderBy is null on
        // mobile, and on PC it is the list's ordering.
        ProcessDataEntityQueryParams processDataEntityQueryParams = new ProcessDataEntityQueryParams(
            RequestContext.get().getCurrUserId(), 0, 1, "toHandle", orderBy);
        processDataEntityQueryParams.setEndType(endType);

        List<QFilter> qFilters = new ArrayList<>();
        // Restricts the query to the candidate ids and to tasks whose source is WF.
        qFilters.add(new QFilter("taskid", "in", taskIds));
        qFilters.add(new QFilter("source", "=", "WF"));

        processDataEntityQueryParams.setqFilters(qFilters);
        return this.getTaskService().getProcessAssistantData(processDataEntityQueryParams);
    }

    /**
     * 设置参数的属性
     * 
     * @param formShowParameter
     */
    private void formatFormShowParameter(FormShowParameter formShowParameter) {
        FormShowParameter parameter = this.getView().getFormShowParameter();

        // 重要，需要重新设置TargetKey
        formShowParameter.getOpenStyle().setTargetKey(null);
        // Copying the close callback and parent ids ties the next form to the same parent as this
        // page. This keeps the parentFormId checks in beforeClosed matching for it.
        formShowParameter.setCloseCallBack(parameter.getCloseCallBack());
        formShowParameter.setParentFormId(parameter.getParentFormId());
        formShowParameter.setParentPageId(parameter.getParentPageId());
        formShowParameter.addCustPlugin(PLUGIN_NAME);

    }

    /**
     * 获取PC下，应该要切换的下一个任务的showParameter
     */
    private FormShowParameter getNextFormShowParameterForPC() {
        // The parent view's cache key "menupageid" gives the page id of the to-do list shown
        // inside it.
        IFormView parentView = this.getView().getParentView();// 父视图：我的工作工作流待办
        String listPageId = parentView.getPageCache().get("menupageid");// 主视图缓存

        IListView toHandleListView = (IListView) parentView.getView(listPageId);
        if (null == toHandleListView) {
            return null;
        }

        List<Object> taskIds = new ArrayList<>();
        ListSelectedRowCollection selectedRows = toHandleListView.getSelectedRows();
        // With more than one row selected, only the selected rows are candidates. Otherwise every
        // row of the current list is.
        boolean dealWithSelectedScene = selectedRows.size() > 1; // 是否是多选场景
        if (!dealWithSelectedScene) {
            selectedRows = toHandleListView.getCurrentListAllRowCollection();
        }
        if (null == selectedRows || selectedRows.isEmpty()) {
            return null;
        }
        // The handled task id may be cached as "taskid" or as "taskId", so both keys are tried.
        String currentSelectRow = this.getPageCache().get("taskid");
        if (null == currentSelectRow) {
            currentSelectRow = this.getPageCache().get("taskId");
        }

        // 收集当前任务之后的任务
        boolean findCurrentRow = false;
        Object selectedRowValue = null;
        // Collects only the rows after the current task. For rows A, B, C, D with B current,
        // taskIds becomes [C, D]. If the current id is not found, nothing is collected.
        for (ListSelectedRow row : selectedRows) {
            selectedRowValue = row.getPrimaryKeyValue();
            if (findCurrentRow) {
                taskIds.add(selectedRowValue);
            } else {
                if (null != selectedRowValue && selectedRowValue.toString().equals(currentSelectRow)) {
                    findCurrentRow = true;
                }
            }
        }
        // In multi-select, an empty result means the handled task was the last selected row, or
        // was not among them, so the page just closes.
        if (dealWithSelectedScene && taskIds.isEmpty()) { // 多选，没有找到，则关闭
            return null;
        }

        StringBuilder orderBy = new StringBuilder();
        String orderByStr = toHandleListView.getPageCache().get("pc_filterSqlOrderBy");
        // A list sort on handlestate is rewritten to taskstate before it is reused in the task
        // query.
        if (null != orderByStr && orderByStr.contains("handlestate")) {// 修复表头排序错误
            orderByStr = orderByStr.replace("handlestate", "taskstate");
        }
        // Keeps the list's own order first, then breaks ties by priority and creation date. For
        // example, "taskstate asc" gives "taskstate asc, PRIORITY desc, CREATEDATE desc", and an
        // empty value gives " PRIORITY desc, CREATEDATE desc".
        orderBy.append(WfCommonUtil.isEmpty(orderByStr) ? "" : orderByStr + ",").append(" PRIORITY desc, CREATEDATE desc");
        // 重新加载带排序依据的数据
        List<Map<String, Object>> result = getApprovalInfo(orderBy.toString(), "pc", taskIds);
        if (null == result || result.isEmpty()) {
            return null;
        }
        Long taskId = (Long) result.get(0).get("taskId");

        FormShowParameter formShowParameter = (FormShowParameter) WorkflowTCDataPluginUtil
            .getApprovalParameter(taskId, this.getView().getFormShowParameter().getCloseCallBack(), this.getView());
        // A non-empty errorInfo means the approval page for that task could not be prepared, so no
        // next form is opened.
        if (WfCommonUtil.isNotEmptyString(formShowParameter.getCustomParam("errorInfo"))) {
            return null;
        }
        // Showing the next form in the current form under this page id replaces the approval page
        // in place rather than opening a new tab.
        formShowParameter.getOpenStyle().setShowType(ShowType.InCurrentForm);
        formShowParameter.setPageId(this.getView().getPageId());

        return formShowParameter;
    }
}
