/*
 * Tests GetTaskInfoForBillApprovalCmd run through the engine's command executor for user 1001. The
 * tests check which bills pass, what decision type the tasks' batch settings give, and when
 * approval is single (1) or batch (2). Bills are passed as business key to bill number, and tasks
 * come from BillApprovalExample with a batch setting and a handler. The task tables are emptied
 * before each test. A failure is reported either as one message or per business key, as the bill
 * number, a spaced colon and the message.
 */
package kd.bos.workflow.billapproval.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.workflow.billapproval.dto.BillApprovalValidateResult;
import kd.bos.workflow.engine.WfCommandUtil;
import kd.bos.workflow.example.BillApprovalExample;

class GetTaskInfoForBillApprovalCmdTest {
    static final String ENTITY = BillApprovalExample.ENTITY;
    /**
     * Expected messages, matched exactly: not the current handler, no pending approval task, and
     * not entered into a process.
     */
    static final String NOT_HANDLER = "您不是流程的当前处理人，不能进行流程审批。";
    static final String NO_TASK = "当前单据没有待审批的流程任务。";
    static final String NOT_IN_PROCESS = "单据未进入流程，不能进行流程审批。";

    @BeforeEach
    void setUp() {
        for (String table : List.of("t_wf_task", "t_wf_participant", "t_wf_hitask")) {
            DB.execute(DBRoute.workflow, "delete from " + table);
        }
        RequestContext.get().setCurrUserId(1001L);
    }

    /** Runs the command through the engine for the bills keyed 1..n, from a list unless modelType says otherwise. */
    private static BillApprovalValidateResult run(String modelType, int bills) {
        // A LinkedHashMap keeps keys 1 to n in order, each mapped to bill number BX- plus the key.
        Map<String, String> dataEntities = new LinkedHashMap<>();
        for (int i = 1; i <= bills; i++) {
            dataEntities.put(String.valueOf(i), "BX-" + i);
        }
        Map<String, String> variables = new HashMap<>();
        // "list" or "bill" decides whether one bill counts as single or batch approval.
        variables.put("modeltypeforwf", modelType);
        variables.put("operatename", "流程审批");
        return WfCommandUtil.getCommandExecutor().execute(new GetTaskInfoForBillApprovalCmd(dataEntities, variables, "invokefromnewop"));
    }

    private static void task(String businessKey, String batchOp, long userId) {
        BillApprovalExample.addTask(ENTITY, businessKey, batchOp, userId);
    }

    @Test
    void decisionTypeFollowsTheBatchSettingsOfAllTasks() {
        // Both tasks allow batch approve but only one allows batch reject, so the decision is
        // allapproval.
        task("1", "1-0", 1001L);
        task("2", "1-1", 1001L);
        assertEquals("allapproval", run("list", 2).getDecisionType());

        // Now both allow reject but only one allows approve, giving allreject.
        DB.execute(DBRoute.workflow, "update t_wf_task set fbatchop = '0-1' where fbusinesskey = '1'");
        assertEquals("allreject", run("list", 2).getDecisionType());

        DB.execute(DBRoute.workflow, "update t_wf_task set fbatchop = '1-1'");
        assertEquals("allapprovalandreject", run("list", 2).getDecisionType());

        // A bill that allows neither leaves no shared choice: the request fails as batch with one
        // message and no per-bill info.
        DB.execute(DBRoute.workflow, "update t_wf_task set fbatchop = '0-0' where fbusinesskey = '1'");
        BillApprovalValidateResult mixed = run("list", 2);
        assertFalse(mixed.isSuccess());
        assertEquals(2, mixed.getApprovalType());
        assertEquals("选择的数据中，包含未开启流程批量同意或批量驳回功能的数据，不能批量处理，请联系流程管理员进行配置。", mixed.getErrorMessage());
        assertNull(mixed.getErrorInfo());
    }

    @Test
    void oneTaskFromAListIsSingleAndFromABillPageIsBatch() {
        task("1", "1-0", 1001L);
        // One bill from a list is single approval; the same bill from a bill page is batch, with
        // the same task ids.
        BillApprovalValidateResult fromList = run("list", 1);
        assertTrue(fromList.isSuccess());
        assertEquals(1, fromList.getApprovalType());

        BillApprovalValidateResult fromBill = run("bill", 1);
        assertTrue(fromBill.isSuccess());
        assertEquals(2, fromBill.getApprovalType());
        assertEquals(fromList.getTaskIds(), fromBill.getTaskIds());
    }

    @Test
    void aSingleBillFailsForAnotherHandlerOrWithoutAnAuditTask() {
        // The task belongs to 2002, so user 1001 is told it is not the handler; note the two
        // spaces after the colon.
        task("1", "1-0", 2002L);
        BillApprovalValidateResult otherUser = run("list", 1);
        assertFalse(otherUser.isSuccess());
        assertEquals(Map.of("1", "BX-1 :  " + NOT_HANDLER), otherUser.getErrorInfo());

        // Making 1001 a participant only in the CirculationTask category still leaves no approval
        // task.
        DB.execute(DBRoute.workflow, "update t_wf_participant set fuserid = 1001, fcategory = 'CirculationTask'");
        assertEquals(Map.of("1", "BX-1 :  " + NO_TASK), run("list", 1).getErrorInfo());
    }

    @Test
    void aTaskSharedWithAnotherHandlerFallsBackToTheSingleApprovalPage() {
        task("1", "1-0", 1001L);
        // Adding 2002 as a second participant on the same task does not fail the check: the bill
        // succeeds as single approval with exactly one task id.
        DB.execute(DBRoute.workflow, "insert into t_wf_participant (ftaskid, fuserid, fbusinesskey) select fid, 2002, fbusinesskey from t_wf_task");
        BillApprovalValidateResult result = run("list", 1);
        assertTrue(result.isSuccess());
        assertEquals(1, result.getApprovalType());
        assertEquals(1, result.getTaskIds().split(",").length);
    }

    @Test
    void aBatchWithSomeBillsFailingListsOnlyThoseAndNoTasks() {
        task("1", "1-0", 1001L);
        task("2", "1-0", 2002L);
        // Bill 2 has another handler, so only bill 2 is listed, and no task ids come back for bill
        // 1 either.
        BillApprovalValidateResult mixed = run("list", 2);
        assertFalse(mixed.isSuccess());
        assertEquals(Map.of("2", "BX-2 :  " + NOT_HANDLER), mixed.getErrorInfo());
        assertNull(mixed.getTaskIds());

        DB.execute(DBRoute.workflow, "update t_wf_participant set fuserid = 2002");
        assertEquals(Map.of("1", "BX-1 :  " + NOT_HANDLER, "2", "BX-2 :  " + NOT_HANDLER), run("list", 2).getErrorInfo());

        // Bill 3 has no task at all; with three keys the type is batch, 2.
        BillApprovalValidateResult partly = run("list", 3);
        assertEquals(2, partly.getApprovalType());
        assertEquals(Map.of("3", "BX-3 :  " + NOT_IN_PROCESS), partly.getErrorInfo());
    }

    @Test
    void withoutVariablesTheCommandGivesNothing() {
        // Null variables make the command return null.
        assertNull(WfCommandUtil.getCommandExecutor().execute(new GetTaskInfoForBillApprovalCmd(Map.of("1", "BX-1"), null, "invokefromnewop")));
        // With no tasks at all, two bills from a list get type 1, not 2, and each is reported as
        // not in process.
        BillApprovalValidateResult none = run("list", 2);
        assertEquals(1, none.getApprovalType());
        assertEquals(Map.of("1", "BX-1 :  " + NOT_IN_PROCESS, "2", "BX-2 :  " + NOT_IN_PROCESS), none.getErrorInfo());
    }
}
