package kd.bos.workflow.example;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.workflow.billapproval.operate.WfApprovalOperate;
import kd.bos.workflow.billapproval.plugin.BillBatchApprovalPlugin;

/**
 * Plays the host's part for bill approval ("流程审批") from a bill list: the engine's tables get the
 * to-handle tasks of the given bills, the list opens with those bills selected, the operation runs, and
 * where the batch approval page opened, OK is clicked on it.
 *
 * Arguments: [user id] bill... where a bill is businessKey:billNo:batchSetting[:handler's user id]; the
 * batch setting is the task's fbatchop (1-0, 0-1, 1-1 or 0-0), or "-" for a bill that is not in a
 * process. Without arguments: user 1001 and two bills whose tasks allow batch approval.
 */
public class BillApprovalExample {
    public static final String ENTITY = "wf_demo_bill";

    public static void main(String[] args) {
        List<String> bills = new ArrayList<>(List.of(args));
        long userId = !bills.isEmpty() && bills.get(0).matches("\\d+") ? Long.parseLong(bills.remove(0)) : 1001L;
        if (bills.isEmpty()) {
            bills = List.of("1:BX-001:1-0", "2:BX-002:1-0");
        }
        RequestContext.get().setCurrUserId(userId);
        createBillTable(ENTITY);
        ListView list = new ListView(new FormShowParameter(), ENTITY, null);
        list.getFormShowParameter().getFormConfig().setModelType("list");
        for (String bill : bills) {
            String[] part = bill.split(":");
            addBill(ENTITY, Long.parseLong(part[0]), part[1]);
            if (!"-".equals(part[2])) {
                addTask(ENTITY, part[0], part[2], part.length > 3 ? Long.parseLong(part[3]) : userId);
            }
            list.getSelectedRows().add(new ListSelectedRow(Long.valueOf(part[0]), part[1]));
        }
        System.out.println("User " + userId + " runs 流程审批 on " + bills);

        WfApprovalOperate operate = new WfApprovalOperate();
        operate.bind(list, list.getSelectedRows(), OperateOption.create(), "流程审批");
        operate.invokeOperation();
        print(list);

        for (FormShowParameter shown : list.getShownForms()) {
            if ("wf_bill_batchapprovalpage".equals(shown.getFormId())) {
                BaseView page = (BaseView) list.getView(shown.getPageId());
                page.addPlugin(new BillBatchApprovalPlugin());
                page.createNewData();
                System.out.println("Batch approval page: decision " + page.getModel().getValue("combo_decision") + ", opinion "
                    + page.getModel().getValue("msg_approval") + ", reject shown " + page.isVisible("reject")
                    + ", approve shown " + page.isVisible("approve") + "; OK clicked");
                list.getNotifications().clear();
                page.click("btnok");
                list.getNotifications().forEach(n -> System.out.println("List shows " + n));
                System.out.println("List refreshed " + list.getRefreshCount() + " time(s)");
            }
        }
    }

    private static void print(BaseView view) {
        view.getNotifications().forEach(n -> System.out.println("List shows " + n));
        view.getShownForms().forEach(f -> System.out.println("List opens form " + f.getFormId() + " " + f.getCustomParams()));
    }

    public static void createBillTable(String entityNumber) {
        DB.execute(DBRoute.basedata, "create table if not exists " + entityNumber + " (id bigint primary key, billno varchar(50))");
    }

    public static void addBill(String entityNumber, long id, String billNo) {
        DB.execute(DBRoute.basedata, "merge into " + entityNumber + " (id, billno) key (id) values (?, ?)", id, billNo);
    }

    /** A to-handle audit task of the bill for the user; returns the task's id. */
    public static long addTask(String entityNumber, String businessKey, String batchOp, long userId) {
        long taskId = ((Number) DB.query("select coalesce(max(id), 100000) + 1 next from (select fid id from t_wf_task"
            + " union all select ftaskid from t_wf_hitask) ids").get(0).get("next")).longValue();
        DB.execute(DBRoute.workflow, "insert into t_wf_task (fid, fbusinesskey, fentitynumber, fentityname, fstartname, fbatchop) values (?, ?, ?, ?, ?, ?)",
            taskId, businessKey, entityNumber, "报销单", "张三", batchOp);
        DB.execute(DBRoute.workflow, "insert into t_wf_participant (ftaskid, fuserid, fbusinesskey) values (?, ?, ?)", taskId, userId, businessKey);
        return taskId;
    }
}
