// Stand-in of the host's workflow engine; see README.md.
package kd.bos.workflow.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.impl.cmd.task.dataquery.params.ProcessDataEntityQueryParams;
import kd.bos.workflow.engine.task.TaskInfo;

/**
 * The task service. A to-handle task is a row of
 * t_wf_task with its participants in t_wf_participant; a handled task moves to t_wf_hitask.
 */
public class TaskService {
    public static final String TO_HANDLE = "toHandle";

    public TaskInfo findTaskByIdAndType(Long taskId, String type) {
        if (!TO_HANDLE.equals(type)) {
            return null;
        }
        List<Map<String, Object>> rows = DB.query("select * from t_wf_task where fid = ?", taskId);
        return rows.isEmpty() ? null : new TaskInfo(new Row(rows.get(0)));
    }

    /**
     * A page of the user's displayed to-handle tasks as maps of taskId and formId (the PC or mobile
     * approval page, by end type). Filters and order name the columns taskid, source, priority,
     * createdate and taskstate.
     */
    public List<Map<String, Object>> getProcessAssistantData(ProcessDataEntityQueryParams params) {
        List<Map<String, Object>> result = new ArrayList<>();
        if (!TO_HANDLE.equals(params.getType())) {
            return result;
        }
        String page = "mobile".equals(params.getEndType()) ? "t.fprocessingmobilepage" : "coalesce(t.fprocessingpage, 'wf_approvalpage_bac')";
        List<Object> sqlParams = new ArrayList<>();
        sqlParams.add(params.getUserId());
        String sql = "select * from (select t.fid taskid, t.fsource source, t.fpriority priority, t.fcreatedate createdate,"
            + " t.ftaskstate taskstate, " + page + " formid from t_wf_task t where t.fisdisplay = '1' and exists"
            + " (select 1 from t_wf_participant p where p.ftaskid = t.fid and p.fuserid = ? and p.ftype = 'participant')) q"
            + QFilter.toWhere(params.getqFilters().toArray(new QFilter[0]), sqlParams)
            + " order by " + (params.getOrderBy() == null ? "taskid" : params.getOrderBy()) + " limit ? offset ?";
        sqlParams.add(params.getPageSize());
        sqlParams.add(params.getPageIndex() * params.getPageSize());
        for (Map<String, Object> row : DB.query(sql, sqlParams.toArray())) {
            Map<String, Object> task = new HashMap<>();
            task.put("taskId", new Row(row).getLong("taskid"));
            task.put("formId", row.get("formid"));
            result.add(task);
        }
        return result;
    }

    /** Approves or rejects the tasks as the user; returns a message for each task that could not be handled. */
    public List<String> batchHandle(List<Long> taskIds, long userId, String decision, String opinion) {
        List<String> failList = new ArrayList<>();
        for (Long taskId : taskIds) {
            TaskInfo task = findTaskByIdAndType(taskId, TO_HANDLE);
            if (!"approve".equals(decision) && !"reject".equals(decision)) {
                failList.add(String.format("任务%s：未知的审批决策%s。", taskId, decision));
            } else if (task == null) {
                failList.add(String.format("任务%s不存在或已被处理。", taskId));
            } else if (Boolean.FALSE.equals(task.isActive())) {
                failList.add(String.format("任务%s已被冻结，不能处理。", taskId));
            } else if (DB.query("select 1 from t_wf_participant where ftaskid = ? and fuserid = ? and ftype = 'participant'", taskId, userId).isEmpty()) {
                failList.add(String.format("您不是任务%s的当前处理人。", taskId));
            } else {
                DB.execute(DBRoute.workflow, "insert into t_wf_hitask (ftaskid, fbusinesskey, fuserid, fdecision, fopinion) values (?, ?, ?, ?, ?)",
                    taskId, task.getBusinessKey(), userId, decision, opinion);
                DB.execute(DBRoute.workflow, "delete from t_wf_participant where ftaskid = ?", taskId);
                DB.execute(DBRoute.workflow, "delete from t_wf_task where fid = ?", taskId);
            }
        }
        return failList;
    }
}
