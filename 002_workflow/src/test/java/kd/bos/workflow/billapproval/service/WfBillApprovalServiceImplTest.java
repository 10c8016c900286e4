/*
 * Checks how the feature service builds the single approval page parameter for one to-handle task.
 * Problems are reported in the errorInfo custom param, while the caption, form id and view mode
 * come from task columns. setUp adds bill 1 with a "1-0" task for user 1001. Each test then edits
 * t_wf_task or the bill table and rebuilds the parameter through page(), which reads the current
 * rows on every call.
 */
package kd.bos.workflow.billapproval.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.workflow.example.BillApprovalExample;
import kd.bos.workflow.feature.FeatureService;
import kd.bos.workflow.service.impl.ServiceFactory;

class WfBillApprovalServiceImplTest {
    static final String ENTITY = BillApprovalExample.ENTITY;
    /**
     * The service is looked up by its interface through ServiceFactory rather than constructed.
     */
    private final FeatureService service = ServiceFactory.getService(FeatureService.class);
    private long task;

    @BeforeEach
    void setUp() {
        for (String table : List.of("t_wf_task", "t_wf_participant")) {
            DB.execute(DBRoute.workflow, "delete from " + table);
        }
        BillApprovalExample.createBillTable(ENTITY);
        BillApprovalExample.addBill(ENTITY, 1, "BX-1");
        task = BillApprovalExample.addTask(ENTITY, "1", "1-0", 1001L);
    }

    private FormShowParameter page() {
        return service.getWfBillApprovalPageParameter(Map.of(), task, null);
    }

    @Test
    void aTaskThatCannotBeHandledGivesItsErrorInfoOnly() {
        // An id with no task gives the key "taskIsNotExist" rather than a message.
        assertEquals("taskIsNotExist", service.getWfBillApprovalPageParameter(Map.of(), -1L, null).getCustomParam("errorInfo"));

        // An inactive task gives the frozen-task message.
        DB.execute(DBRoute.workflow, "update t_wf_task set factive = false");
        assertEquals("该任务已被冻结，不能处理。", page().getCustomParam("errorInfo"));

        // Once the bill row is gone, errorInfo is set and no form id is given, so there is no page
        // to open.
        DB.execute(DBRoute.basedata, "delete from " + ENTITY + " where id = 1");
        FormShowParameter deleted = page();
        assertEquals("单据不存在，可能已被删除。", deleted.getCustomParam("errorInfo"));
        assertNull(deleted.getFormId());
    }

    @Test
    void theCaptionComesFromThePcCaptionElseFromStarterAndEntityName() {
        assertEquals("张三-报销单", page().getCustomParam("pCaption"));
        // Without an entity name the caption is just the starter name. fcaptionpc, once set,
        // replaces the whole caption.
        DB.execute(DBRoute.workflow, "update t_wf_task set fentityname = null");
        assertEquals("张三", page().getCustomParam("pCaption"));
        DB.execute(DBRoute.workflow, "update t_wf_task set fcaptionpc = '报销单待审批'");
        assertEquals("报销单待审批", page().getCustomParam("pCaption"));
    }

    @Test
    void theProcessingPageAndTheCallerCallbackAreUsed() {
        // fprocessingpage names the form to open, and onlyView stays unset for it.
        DB.execute(DBRoute.workflow, "update t_wf_task set fprocessingpage = 'wf_demo_approvalpage'");
        FormShowParameter own = page();
        assertEquals("wf_demo_approvalpage", own.getFormId());
        assertNull(own.getCustomParam("onlyView"));

        // botp_convertop falls back to wf_approvalpage_bac in view-only mode. The caller's
        // callback is set as the very same instance.
        DB.execute(DBRoute.workflow, "update t_wf_task set fprocessingpage = 'botp_convertop'");
        CloseCallBack callBack = new CloseCallBack("kd.bos.demo.CallBack", "demo");
        FormShowParameter convert = service.getWfBillApprovalPageParameter(Map.of(), task, callBack);
        assertEquals("wf_approvalpage_bac", convert.getFormId());
        assertEquals(true, convert.getCustomParam("onlyView"));
        assertSame(callBack, convert.getCloseCallBack());
    }
}
