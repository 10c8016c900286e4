/*
 * Drives the batch approval page plugin the way a user would. open builds the page parameter with
 * WfBillApprovalServiceImpl, shows the page from the list, attaches BillBatchApprovalPlugin and
 * creates new data; tests then read fields and click btnok. Approved tasks move from t_wf_task to
 * t_wf_hitask with their decision and opinion. The list that opened the page receives the
 * notifications and the refresh, so assertions read the list rather than the page.
 */
package kd.bos.workflow.billapproval.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.workflow.billapproval.plugin.callback.WfBillApprovalPageCloseCallBack;
import kd.bos.workflow.billapproval.service.WfBillApprovalServiceImpl;
import kd.bos.workflow.example.BillApprovalExample;

class BillBatchApprovalPluginTest {
    static final String ENTITY = BillApprovalExample.ENTITY;
    private ListView list;

    @BeforeEach
    void setUp() {
        for (String table : List.of("t_wf_task", "t_wf_participant", "t_wf_hitask")) {
            DB.execute(DBRoute.workflow, "delete from " + table);
        }
        RequestContext.get().setCurrUserId(1001L);
        // A new list for each test, so its notifications and refresh count start empty and gather
        // only this test's page results.
        list = new ListView(new FormShowParameter(), ENTITY, null);
    }

    /** The batch approval page for the tasks, shown by the list the way the feature service builds it, after its new data. */
    private BaseView open(String taskIds, String decisionType) {
        // choosesize is fixed at "2" whatever the number of ids, and no close callback is passed.
        FormShowParameter parameter = new WfBillApprovalServiceImpl()
            .getWfBillBatchApprovalPageParameter(Map.of("decisiontype", decisionType, "choosesize", "2"), taskIds, null);
        list.showForm(parameter);
        BaseView page = (BaseView) list.getView(parameter.getPageId());
        // The plugin must be attached before createNewData, because the decision, opinion and
        // button visibility shown by the tests are read after data creation.
        page.addPlugin(new BillBatchApprovalPlugin());
        page.createNewData();
        return page;
    }

    @Test
    void okApprovesTheTasksAndTheListShowsSuccessAndRefreshes() {
        long first = BillApprovalExample.addTask(ENTITY, "1", "1-0", 1001L);
        long second = BillApprovalExample.addTask(ENTITY, "2", "1-0", 1001L);
        BaseView page = open(first + "," + second, "allapproval");

        page.click("btnok");

        // Both tasks are approved with the default opinion "同意" and leave the to-handle table.
        assertEquals(List.of(Map.of("fdecision", "approve", "fopinion", "同意"), Map.of("fdecision", "approve", "fopinion", "同意")),
            DB.query("select fdecision, fopinion from t_wf_hitask"));
        assertTrue(DB.query("select 1 from t_wf_task").isEmpty());
        assertTrue(page.isClosed());
        assertEquals(List.of("success: 操作成功。"), list.getNotifications());
        // One refresh for the whole batch, not one per task.
        assertEquals(1, list.getRefreshCount());
    }

    @Test
    void allRejectHidesApproveAndRejectsWithTheRejectOpinion() {
        long task = BillApprovalExample.addTask(ENTITY, "1", "0-1", 1001L);
        BaseView page = open(String.valueOf(task), "allreject");

        // allreject hides the approve option, preselects reject and fills the reject opinion "驳回".
        assertFalse(page.isVisible("approve"));
        assertTrue(page.isVisible("reject"));
        assertEquals("reject", page.getModel().getValue("combo_decision"));
        page.click("btnok");
        assertEquals(List.of(Map.of("fdecision", "reject", "fopinion", "驳回")), DB.query("select fdecision, fopinion from t_wf_hitask"));
    }

    @Test
    void otherDecisionTypesDefaultToApproveAndAChangedDecisionRewritesTheOpinion() {
        long task = BillApprovalExample.addTask(ENTITY, "1", "1-1", 1001L);
        BaseView page = open(String.valueOf(task), "allapprovalandreject");
        // For decision types other than allreject, batchoptype and the decision default to
        // approve.
        assertEquals("approve", page.getFormShowParameter().getCustomParam("batchoptype"));
        assertEquals("同意", page.getModel().getValue("msg_approval"));

        // Changing the decision replaces the opinion with the new decision's default text.
        page.getModel().setValue("combo_decision", "reject");
        assertEquals("驳回", page.getModel().getValue("msg_approval"));
        // An emptied opinion still lets the rejection go through, so only fdecision is checked.
        page.getModel().setValue("msg_approval", null);
        page.click("btnok");
        assertEquals(List.of(Map.of("fdecision", "reject")), DB.query("select fdecision from t_wf_hitask"));
    }

    @Test
    void failuresAreShownOnceEachInOneTipWithoutRefresh() {
        long mine = BillApprovalExample.addTask(ENTITY, "1", "1-0", 1001L);
        long other = BillApprovalExample.addTask(ENTITY, "2", "1-0", 2002L);
        // The other user's task id is passed twice. The single tip names it once, and the failure
        // suppresses both the success message and the refresh, even though the user's own task was
        // in the batch.
        BaseView page = open(mine + "," + other + "," + other, "allapproval");

        page.click("btnok");

        assertEquals(List.of("tip: 您不是任务" + other + "的当前处理人。"), list.getNotifications());
        assertEquals(0, list.getRefreshCount());
    }

    @Test
    void theApprovalPageCallbackRefreshesOnlyWhenClosedFromTheApprovalPage() {
        long task = BillApprovalExample.addTask(ENTITY, "1", "1-0", 1001L);
        FormShowParameter parameter = new WfBillApprovalServiceImpl().getWfBillApprovalPageParameter(Map.of(), task, null);
        list.showForm(parameter);
        // Closing the single approval page by itself does not refresh the list.
        list.getView(parameter.getPageId()).close();
        assertEquals(0, list.getRefreshCount());

        // A refresh happens only when the list's parameter carries closefromapprovalpage "true"
        // and the callback receives the WFBILLAPPROVALPAGE action id.
        list.getFormShowParameter().setCustomParam("closefromapprovalpage", "true");
        new WfBillApprovalPageCloseCallBack().closedCallBack(
            new kd.bos.form.events.ClosedCallBackEvent(list, WfBillApprovalPageCloseCallBack.WFBILLAPPROVALPAGE, null));
        assertEquals(1, list.getRefreshCount());
    }
}
