/*
 * Tests what happens when an approval page closes under the auto-execute-next-task feature. On PC,
 * the next task from the message center's to-handle list reopens in the same page. On mobile, the
 * next id in the page's custom list replaces the home page. When no task is left or the feature is
 * off, the page closes or the process assistant opens. Each test starts with three tasks for user
 * 1001, the user's flag on, and the flag's cache entry evicted, because TaskFeatureUtil caches the
 * flag per user. A global switch in wf_confcenter and the user's row in wf_taskattributerule
 * decide the feature, and a settings form writes that row.
 */
package kd.bos.workflow.autogonext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.workflow.autogonext.plugin.ApprovalBeforeClosedPlugin;
import kd.bos.workflow.autogonext.plugin.WfFeatureTaskRuleListPlugin;
import kd.bos.workflow.autogonext.util.TaskFeatureUtil;
import kd.bos.workflow.billapproval.plugin.callback.WfBillApprovalPageCloseCallBack;
import kd.bos.workflow.cache.WfFeaturesCacheHelper;
import kd.bos.workflow.config.WfFeatureConfigUtil;
import kd.bos.workflow.example.BillApprovalExample;
import kd.bos.workflow.taskcenter.plugin.util.ApprovalPluginUtil;

class AutoGoNextTaskTest {
    /**
     * Ids of the tasks on bills 1 to 3, refilled before each test.
     */
    private final long[] tasks = new long[3];
    /**
     * The to-handle list of the latest pcPage, kept so a test can set the list's page cache after
     * building the page.
     */
    private ListView toHandle;

    @BeforeEach
    void setUp() {
        // Emptied so that tasks, participants and settings from earlier tests cannot sway the
        // choice of next task.
        for (String table : List.of("t_wf_task", "t_wf_participant", "t_wf_hitask", "wf_confcenter", "wf_taskattributerule")) {
            DB.execute(DBRoute.workflow, "delete from " + table);
        }
        RequestContext.get().setCurrUserId(1001L);
        // Evicted because the flag is cached per user; otherwise a value from an earlier test
        // would be read.
        WfFeaturesCacheHelper.removeAutoGoNextTask("1001");
        for (int i = 0; i < tasks.length; i++) {
            // Each task has batch setting "1-0", handler 1001, and business key "1" to "3".
            tasks[i] = BillApprovalExample.addTask(BillApprovalExample.ENTITY, String.valueOf(i + 1), "1-0", 1001L);
        }
        setting(1001L, "1");
    }

    /**
     * Deletes before inserting, so the user has at most one autoExe row; "1" turns the flag on and
     * "0" turns it off.
     */
    private static void setting(long userId, String autoExe) {
        DB.execute(DBRoute.workflow, "delete from wf_taskattributerule where userid = ?", userId);
        DB.execute(DBRoute.workflow, "insert into wf_taskattributerule (userid, type, autoexenexttask) values (?, 'autoExe', ?)", userId, autoExe);
    }

    private static void config(String key, String value) {
        DB.execute(DBRoute.workflow, "insert into wf_confcenter (key, value) values (?, ?)", key, value);
    }

    /** The approval page of the task, opened from the message center whose to-handle list holds the rows, selecting the given ones. */
    private BaseView pcPage(long current, long[] rows, long... selected) {
        FormShowParameter center = new FormShowParameter();
        center.setFormId("wf_msg_center");
        BaseView msgCenter = new BaseView(center, null, null);
        toHandle = new ListView(new FormShowParameter(), "wf_task", msgCenter);
        msgCenter.addView(toHandle);
        // Links the list to the message center by its page id under menupageid.
        msgCenter.getPageCache().put("menupageid", toHandle.getPageId());
        // rows fills the whole list in order; selected only marks which of those rows are chosen.
        for (long row : rows) {
            toHandle.getCurrentListAllRowCollection().add(new ListSelectedRow(row, null));
        }
        for (long row : selected) {
            toHandle.getSelectedRows().add(new ListSelectedRow(row, null));
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("wf_approvalpage_bac");
        // The next page carries this close callback over; the PC test checks its action id.
        parameter.setCloseCallBack(new CloseCallBack(WfBillApprovalPageCloseCallBack.class.getName(), WfBillApprovalPageCloseCallBack.WFBILLAPPROVALPAGE));
        return page(parameter, "wf_msg_center", msgCenter, current);
    }

    private static BaseView page(FormShowParameter parameter, String parentFormId, BaseView parent, long current) {
        // Marks the page as being in the approval scene for the current task and adds the closing
        // plugin; without approvalScene the page simply closes, as the feature-off test shows.
        parameter.setParentFormId(parentFormId);
        BaseView page = new BaseView(parameter, null, parent);
        page.getPageCache().put("approvalScene", "true");
        page.getPageCache().put("taskid", String.valueOf(current));
        page.addPlugin(new ApprovalBeforeClosedPlugin());
        return page;
    }

    private BaseView mobilePage(long current, Long... next) {
        // The next tasks travel in the autoExeNextTaskList custom param, copied into an ArrayList;
        // mobile pages get no parent view.
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.ReplaceHomePage);
        parameter.setCustomParam("autoExeNextTaskList", new ArrayList<Object>(List.of(next)));
        return page(parameter, "wf_mobilelist_mob", null, current);
    }

    @Test
    void closingOnPcOpensTheNextTaskOfTheListInTheSamePage() {
        // Raising the third task's priority makes it, not the second, the next task when no list
        // order is stored.
        DB.execute(DBRoute.workflow, "update t_wf_task set fpriority = 5 where fid = ?", tasks[2]);
        BaseView page = pcPage(tasks[0], tasks);
        // The comment in the cache has to be cleared along with the rest when the next task opens.
        page.getPageCache().put("comment", "done");

        page.close();

        // Instead of closing, the page shows the next task in the current form under the same page
        // id, with the same callback and the closing plugin, so the chain repeats on the next
        // close; the page cache ends empty.
        assertFalse(page.isClosed());
        FormShowParameter next = page.getShownForms().get(0);
        assertEquals(tasks[2], next.getCustomParam("taskId"));
        assertEquals(ShowType.InCurrentForm, next.getOpenStyle().getShowType());
        assertEquals(page.getPageId(), next.getPageId());
        assertEquals(WfBillApprovalPageCloseCallBack.WFBILLAPPROVALPAGE, next.getCloseCallBack().getActionId());
        assertTrue(next.getCustPlugins().contains(ApprovalBeforeClosedPlugin.PLUGIN_NAME));
        assertEquals(Map.of(), page.getPageCache().getAll());
    }

    @Test
    void onPcTheListOrderAndTheSelectionChooseTheNextTask() {
        BaseView ordered = pcPage(tasks[0], tasks);
        DB.execute(DBRoute.workflow, "update t_wf_task set ftaskstate = 'b' where fid = ?", tasks[1]);
        DB.execute(DBRoute.workflow, "update t_wf_task set fpriority = 5, ftaskstate = 'a' where fid = ?", tasks[2]);
        // The stored list order handlestate desc outranks priority: the second task, in state b,
        // comes before the third, in state a.
        toHandle.getPageCache().put("pc_filterSqlOrderBy", "handlestate desc");
        ordered.close();
        assertEquals(tasks[1], ordered.getShownForms().get(0).getCustomParam("taskId"));

        // With the first two tasks selected, only the selection is walked, so task 1 follows task
        // 0.
        BaseView selected = pcPage(tasks[0], tasks, tasks[0], tasks[1]);
        selected.close();
        assertEquals(tasks[1], selected.getShownForms().get(0).getCustomParam("taskId"));

        // Closing the last selected task shows nothing and closes the page, even though task 2 is
        // still in the list.
        BaseView lastSelected = pcPage(tasks[1], tasks, tasks[0], tasks[1]);
        lastSelected.close();
        assertTrue(lastSelected.isClosed() && lastSelected.getShownForms().isEmpty());
    }

    @Test
    void onMobileTheNextTaskReplacesTheHomePageThenTheAssistantComes() {
        // The current task can appear in the list; task 1 after it opens as a mobile approval page
        // that replaces the home page, and the old page stays open.
        BaseView page = mobilePage(tasks[0], tasks[0], tasks[1]);
        page.close();
        FormShowParameter next = page.getShownForms().get(0);
        assertInstanceOf(MobileFormShowParameter.class, next);
        assertEquals("wf_approvalpage_mob", next.getFormId());
        assertEquals(tasks[1], next.getCustomParam("taskId"));
        assertEquals(ShowType.ReplaceHomePage, next.getOpenStyle().getShowType());
        assertFalse(page.isClosed());

        // When the list ends with the current task, the process assistant opens.
        BaseView last = mobilePage(tasks[1], tasks[1]);
        last.close();
        assertEquals(ApprovalPluginUtil.PROCESS_ASSISTANT, last.getShownForms().get(0).getFormId());
        assertFalse(last.isClosed());
    }

    @Test
    void withTheFeatureOffThePageClosesOrAMobilePageGoesToTheAssistant() {
        // With the global updateTaskToParticipantComplete switch false, a PC page just closes and
        // shows nothing.
        config("updateTaskToParticipantComplete", "false");
        BaseView pc = pcPage(tasks[0], tasks);
        pc.close();
        assertTrue(pc.isClosed() && pc.getShownForms().isEmpty());

        // With the switch cleared but the user's flag set to 0 and evicted, a mobile page goes to
        // the assistant even though a next task is listed.
        DB.execute(DBRoute.workflow, "delete from wf_confcenter");
        setting(1001L, "0");
        WfFeaturesCacheHelper.removeAutoGoNextTask("1001");
        BaseView mobile = mobilePage(tasks[0], tasks[1]);
        mobile.close();
        assertFalse(mobile.isClosed());
        assertEquals(ApprovalPluginUtil.PROCESS_ASSISTANT, mobile.getShownForms().get(0).getFormId());

        // Without the approvalScene marker, the page simply closes.
        BaseView noScene = pcPage(tasks[0], tasks);
        noScene.getPageCache().remove("approvalScene");
        noScene.close();
        assertTrue(noScene.isClosed());
    }

    @Test
    void theUserFlagIsReadBehindTheGlobalSwitchAndCached() {
        assertTrue(TaskFeatureUtil.isAutoExeNextTask());
        setting(1001L, "0");
        // The new value 0 is not seen until the cached flag is evicted.
        assertTrue(TaskFeatureUtil.isAutoExeNextTask());
        WfFeaturesCacheHelper.removeAutoGoNextTask("1001");
        assertFalse(TaskFeatureUtil.isAutoExeNextTask());

        setting(1001L, "1");
        WfFeaturesCacheHelper.removeAutoGoNextTask("1001");
        // The global autoGoNextTask set to false turns the flag off even though the user's row
        // says 1.
        config("autoGoNextTask", "false");
        assertFalse(TaskFeatureUtil.isAutoExeNextTask());

        // The approval-for-document-list switch is off by default and reads true once configured.
        assertFalse(WfFeatureConfigUtil.isOpenApprovalForDocumentList());
        config(WfFeatureConfigUtil.APPROVALFORDOCUMENTLIST, "true");
        assertTrue(WfFeatureConfigUtil.isOpenApprovalForDocumentList());
    }

    @Test
    void theSettingsFormShowsTheFlagAndSavesItOnExitWhenChanged() {
        // With no row for the user, the form shows false.
        DB.execute(DBRoute.workflow, "delete from wf_taskattributerule");
        BaseView form = new BaseView(new FormShowParameter(), null, null);
        form.addPlugin(new WfFeatureTaskRuleListPlugin());
        form.createNewData();
        assertEquals(false, form.getModel().getValue("autoexenexttask"));

        // Setting true and exiting closes the form and inserts the user's row with type and name,
        // and the flag then reads true.
        form.getModel().setValue("autoexenexttask", true);
        form.click("btnexit");
        assertTrue(form.isClosed());
        assertEquals(List.of(Map.of("userid", 1001L, "type", "autoExe", "autoexenexttask", "1", "name", "自动执行下一条任务")),
            DB.query("select userid, type, autoexenexttask, name from wf_taskattributerule"));
        assertTrue(TaskFeatureUtil.isAutoExeNextTask());

        BaseView again = new BaseView(new FormShowParameter(), null, null);
        again.addPlugin(new WfFeatureTaskRuleListPlugin());
        again.createNewData();
        // The flag was cached as true above, yet reads false after this save, so saving also
        // refreshes the cached flag.
        again.getModel().setValue("autoexenexttask", false);
        again.click("btnexit");
        assertEquals(List.of(Map.of("autoexenexttask", "0")), DB.query("select autoexenexttask from wf_taskattributerule"));
        assertFalse(TaskFeatureUtil.isAutoExeNextTask());

        // The stored row is changed to 1 directly. The form then loads true, so setting true is no
        // change and nothing is saved. The cached false remains.
        DB.execute(DBRoute.workflow, "update wf_taskattributerule set autoexenexttask = '1'");
        BaseView unchanged = new BaseView(new FormShowParameter(), null, null);
        unchanged.addPlugin(new WfFeatureTaskRuleListPlugin());
        unchanged.createNewData();
        unchanged.getModel().setValue("autoexenexttask", true);
        unchanged.click("btnexit");
        assertFalse(TaskFeatureUtil.isAutoExeNextTask());
    }
}
