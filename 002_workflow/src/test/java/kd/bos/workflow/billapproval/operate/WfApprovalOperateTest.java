/*
 * Exercises the bill approval operation from list and bill views against the workflow tables. Each
 * test seeds bills, tasks and participants through BillApprovalExample. It then runs
 * WfApprovalOperate bound to a view and its selected rows. Finally it checks which form the view
 * opened and with which custom parameters, or which notifications it raised instead. Tasks must be
 * added before run or invoke, because the operation reads them only when it is invoked.
 */
package kd.bos.workflow.billapproval.operate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.workflow.billapproval.plugin.callback.WfBillApprovalPageCloseCallBack;
import kd.bos.workflow.billapproval.plugin.callback.WfBillBatchApprovalPageCloseCallBack;
import kd.bos.workflow.example.BillApprovalExample;

class WfApprovalOperateTest {
    static final String ENTITY = BillApprovalExample.ENTITY;

    @BeforeEach
    void setUp() {
        // Emptying every table, wf_confcenter included, keeps one test's rows out of the next. A
        // leftover maxBatchDealCount row would refuse the batch page elsewhere. The emptied task
        // tables also restart the ids that addTask derives from the largest existing id.
        for (String table : List.of("t_wf_task", "t_wf_participant", "t_wf_hitask", "t_wf_coordinaterecord", "wf_confcenter")) {
            DB.execute(DBRoute.workflow, "delete from " + table);
        }
        // The table is created only if missing, so bills from earlier tests remain. addBill merges
        // by id, so reusing ids 1 and 2 rewrites those rows instead of failing.
        BillApprovalExample.createBillTable(ENTITY);
        // Tasks below are added with handler 1001, which makes the current user their handler.
        RequestContext.get().setCurrUserId(1001L);
    }

    /** The list with the given bills selected, after the operation ran on it. */
    private ListView run(String modelType, long... billIds) {
        // The model type picks the path: "list" reaches the approval pages, while "mobilelist"
        // only yields a tip, as the mobile test shows.
        ListView list = new ListView(new FormShowParameter(), ENTITY, null);
        list.getFormShowParameter().getFormConfig().setModelType(modelType);
        // Each id gets a bill and a selected row numbered "BX-" plus the id. Failure messages
        // quote that number, so id 7 appears as "BX-7".
        for (long id : billIds) {
            BillApprovalExample.addBill(ENTITY, id, "BX-" + id);
            list.getSelectedRows().add(new ListSelectedRow(id, "BX-" + id));
        }
        invoke(list, list.getSelectedRows());
        return list;
    }

    /**
     * bind has to run before invokeOperation. Its last argument is the operation name that the
     * tips quote.
     */
    private static void invoke(BaseView view, ListSelectedRowCollection rows) {
        WfApprovalOperate operate = new WfApprovalOperate();
        operate.bind(view, rows, OperateOption.create(), "流程审批");
        operate.invokeOperation();
    }

    @Test
    void twoBillsAllowingBatchApprovalOpenTheBatchPageWithBothTasks() {
        // Both tasks carry batch setting "1-0", which leads to decisiontype "allapproval". The
        // bill-page test gets "allapprovalandreject" from "1-1".
        long first = BillApprovalExample.addTask(ENTITY, "1", "1-0", 1001L);
        long second = BillApprovalExample.addTask(ENTITY, "2", "1-0", 1001L);

        ListView list = run("list", 1, 2);

        assertEquals(1, list.getShownForms().size());
        FormShowParameter page = list.getShownForms().get(0);
        assertEquals("wf_bill_batchapprovalpage", page.getFormId());
        // taskIds is one comma-joined string whose order is not fixed, so it is compared as a set.
        assertEquals(Set.of(first + "", second + ""), Set.of(((String) page.getCustomParam("taskIds")).split(",")));
        assertEquals("allapproval", page.getCustomParam("decisiontype"));
        assertEquals("2", page.getCustomParam("choosesize"));
        assertEquals(WfBillBatchApprovalPageCloseCallBack.class.getName(), page.getCloseCallBack().getClassName());
    }

    @Test
    void oneTaskOpensTheSingleApprovalPage() {
        // With batch setting "0-0", the single task opens wf_approvalpage_bac with the task id as
        // a long. The caption joins the starter and entity names that addTask writes, giving
        // "张三-报销单".
        long task = BillApprovalExample.addTask(ENTITY, "1", "0-0", 1001L);

        FormShowParameter page = run("list", 1).getShownForms().get(0);

        assertEquals("wf_approvalpage_bac", page.getFormId());
        assertEquals(task, page.getCustomParam("taskId"));
        assertEquals("张三-报销单", page.getCustomParam("pCaption"));
        assertEquals(WfBillApprovalPageCloseCallBack.WFBILLAPPROVALPAGE, page.getCloseCallBack().getActionId());
    }

    @Test
    void aBillPageUsesItsCurrentBillAndTheBatchPage() {
        BillApprovalExample.addBill(ENTITY, 3, "BX-3");
        long task = BillApprovalExample.addTask(ENTITY, "3", "1-1", 1001L);
        // No rows are selected here, so the operation takes the bill from the model's data entity.
        // setDataEntity therefore has to run before invoke.
        BillView bill = new BillView(new FormShowParameter(), ENTITY, null);
        bill.getFormShowParameter().getFormConfig().setModelType("bill");
        ((BaseView.Model) bill.getModel()).setDataEntity(BusinessDataServiceHelper.loadSingle(3L, ENTITY));

        invoke(bill, new ListSelectedRowCollection());

        FormShowParameter page = bill.getShownForms().get(0);
        assertEquals("wf_bill_batchapprovalpage", page.getFormId());
        assertEquals(task + "", page.getCustomParam("taskIds"));
        // Batch setting "1-1" yields "allapprovalandreject", and one task gives choosesize "1".
        assertEquals("allapprovalandreject", page.getCustomParam("decisiontype"));
        assertEquals("1", page.getCustomParam("choosesize"));
    }

    @Test
    void mobileAndMissingSelectionOnlyGiveTheirTips() {
        ListView mobile = run("mobilelist", 1);
        assertEquals(List.of("tip: 移动端不支持“流程审批”操作。"), mobile.getNotifications());

        ListView none = new ListView(new FormShowParameter(), ENTITY, null);
        none.getFormShowParameter().getFormConfig().setModelType("list");
        // A null selection on a list yields only the select-data tip, and no page is opened.
        invoke(none, null);
        assertEquals(List.of("tip: 请选择要执行操作的数据。"), none.getNotifications());
        assertTrue(mobile.getShownForms().isEmpty() && none.getShownForms().isEmpty());
    }

    @Test
    void failuresShowAsOneErrorOrAsTheOperationResultForm() {
        ListView one = run("list", 7);
        // Bill 7 has no task. With a single bill selected, its failure is one error notification
        // prefixed with its number.
        assertEquals(List.of("error: BX-7 :  单据未进入流程，不能进行流程审批。"), one.getNotifications());

        // Only bill 1 gets a task. With two bills the outcome goes to bos_operationresult, whose
        // title counts 2 bills, 0 successes and 1 failure, and hasMore stays unset.
        BillApprovalExample.addTask(ENTITY, "1", "1-0", 1001L);
        FormShowParameter result = run("list", 1, 2).getShownForms().get(0);
        assertEquals("bos_operationresult", result.getFormId());
        assertEquals("共2条单据，流程审批成功0条，失败1条", result.getCustomParam("title"));
        assertEquals(null, result.getCustomParam("hasMore"));
    }

    @Test
    void moreThanFiveFailuresAddTheDetailsAndTheSerializedResult() {
        // Six bills without tasks give more than five failures. The result page then gets hasMore
        // and all six numbers in pkNumbers, and the full result is serialized into the page cache
        // under "operationresult".
        ListView list = run("list", 11, 12, 13, 14, 15, 16);

        Map<String, Object> params = list.getShownForms().get(0).getCustomParams();
        assertEquals(true, params.get("hasMore"));
        assertEquals(6, ((Map<?, ?>) params.get("pkNumbers")).size());
        String serialized = list.getPageCache().get("operationresult");
        assertNotNull(serialized);
        assertTrue(serialized.contains("BX-16 :  单据未进入流程，不能进行流程审批。") && serialized.contains("\"billCount\":6"), serialized);
    }

    @Test
    void theBatchPageIsRefusedAboveTheMaximumOrWithACoordinateRecord() {
        BillApprovalExample.addTask(ENTITY, "1", "1-0", 1001L);
        long second = BillApprovalExample.addTask(ENTITY, "2", "1-0", 1001L);
        // A maxBatchDealCount of 1 lets two tasks exceed the limit, and the tip names the limit
        // instead of opening the page.
        DB.execute(DBRoute.workflow, "insert into wf_confcenter (key, value) values ('maxBatchDealCount', '1')");
        ListView tooMany = run("list", 1, 2);
        assertEquals(List.of("tip: 最多可批量处理1条任务。"), tooMany.getNotifications());

        // The limit row is removed so that this second case is refused only by the coordinate
        // record.
        DB.execute(DBRoute.workflow, "delete from wf_confcenter");
        // A coordinate record by user 1002 on just one of the two tasks is enough to refuse batch
        // approval.
        DB.execute(DBRoute.workflow, "insert into t_wf_coordinaterecord (ftaskid, fuserid) values (?, ?)", second, 1002L);
        ListView coordinated = run("list", 1, 2);
        assertEquals(List.of("tip: 当前包含“协办”任务，无法批量审批。"), coordinated.getNotifications());
        assertTrue(tooMany.getShownForms().isEmpty() && coordinated.getShownForms().isEmpty());
    }
}
