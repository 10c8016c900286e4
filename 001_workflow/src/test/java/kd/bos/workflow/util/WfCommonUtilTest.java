/*
 * Tests workflow utility helpers through their observable results. The checks cover id normalising
 * and emptiness tests, locale-string trimming, JSON and SQL string helpers, and service-node
 * liveness. They also cover remote calls and operations under the timeout marker, the enabled
 * languages, and service lookup by class or by name. The tests that change the service-node
 * registry or the enabled languages restore them in finally blocks.
 */
package kd.bos.workflow.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.govern.timeout.TimeoutHandleFactory;
import kd.bos.inte.api.EnabledLang;
import kd.bos.lang.Lang;
import kd.bos.login.service.DispatchServiceHelper;
import kd.bos.monitor.service.LivingServiceUtils;
import kd.bos.mservice.ServiceInfoFactory;
import kd.bos.mservice.monitor.ServiceInfo;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.workflow.devopos.WorkflowDevopsService;
import kd.bos.workflow.engine.impl.WorkflowDevopsServiceImpl;
import kd.bos.workflow.feature.FeatureService;
import kd.bos.workflow.service.impl.ServiceFactory;
import kd.bos.workflow.task.TaskModelExternalService;

class WfCommonUtilTest {

    @Test
    void idsAndEmptyChecks() {
        // Zero, all-zero text, blank text and Integer 0 all become null, and "7" becomes Long 7.
        // Text that is not numeric throws NumberFormatException instead of giving null.
        assertNull(WfCommonUtil.normalizeId(0L));
        assertNull(WfCommonUtil.normalizeId("00"));
        assertNull(WfCommonUtil.normalizeId(" "));
        assertNull(WfCommonUtil.normalizeId((Object) Integer.valueOf(0)));
        assertEquals(7L, WfCommonUtil.normalizeId((Object) "7"));
        assertThrows(NumberFormatException.class, () -> WfCommonUtil.normalizeId("x"));
        // isEmpty treats blank text and 0L as empty. isEmptyString looks only at text: 0 is not
        // empty, a blank StringBuilder is, and a plain Object is not.
        assertTrue(WfCommonUtil.isEmpty(" "));
        assertTrue(WfCommonUtil.isEmpty(0L));
        assertFalse(WfCommonUtil.isEmptyString(0));
        assertTrue(WfCommonUtil.isEmptyString(new StringBuilder(" ")));
        assertTrue(WfCommonUtil.isNotEmptyString(new Object()));
        // A LocaleString that holds only a blank value is empty; adding a non-blank en_US value
        // makes it non-empty.
        LocaleString blank = new LocaleString(" ");
        assertTrue(WfCommonUtil.isEmpty(blank));
        blank.put("en_US", "x");
        assertTrue(WfCommonUtil.isNotEmpty(blank));
    }

    @Test
    void textJsonAndSqlHelpers() {
        LocaleString text = new LocaleString("abcdef");
        // The text is trimmed in place: the same object comes back with its value cut to 3
        // characters.
        assertSame(text, WfCommonUtil.subILocaleString(text, 3));
        assertEquals("abc", text.getLocaleValue());
        assertEquals("?,?,?", WfCommonUtil.getQuestionMarkList(3));
        // strAppend gives the first string, then each later part preceded by the separator.
        assertEquals("acct.wf.features.a.b", WfCommonUtil.strAppend("acct.wf.features", ".", "a", "b"));
        // "Yes" counts as true, while the number 1 and a missing key both count as false.
        Map<String, Object> map = WfCommonUtil.getValueFromMapJson("{\"force\":\"Yes\",\"off\":1}");
        assertTrue(WfCommonUtil.getBooleanValueFromJson(map, "force"));
        assertFalse(WfCommonUtil.getBooleanValueFromJson(map, "off"));
        assertFalse(WfCommonUtil.getBooleanValueFromJson(map, "missing"));
        // An empty object and malformed JSON both give null, not an empty map.
        assertNull(WfCommonUtil.getValueFromMapJson("{}"));
        assertNull(WfCommonUtil.getValueFromMapJson("["));
    }

    @Test
    void serviceNodesAreAliveByTheirShortenedIdAndTheMonitor() {
        // The instance id is 15 x's then 60 y's; the expected id drops the 15 leading characters,
        // leaving the ip, a semicolon and the 60 y's.
        String longId = "x".repeat(15) + "y".repeat(60);
        assertEquals("10.0.0.1;" + "y".repeat(60), WfCommonUtil.getServiceNodeIpInstanceId("10.0.0.1", longId));
        ServiceInfo node = new ServiceInfo("10.0.0.1", longId);
        ServiceInfoFactory.get().register(node);
        try {
            List<ServiceInfo> nodes = WfCommonUtil.getServiceNodes();
            String executor = WfCommonUtil.getServiceNodeIpInstanceId("10.0.0.1", longId);
            // The node stays dead until the monitor has a heartbeat for its full instance id. Only
            // the shortened executor form then matches; the ip with the full id does not. A null
            // node list gives false.
            assertFalse(WfCommonUtil.isServiceNodeAlive(nodes, executor));
            LivingServiceUtils.heartbeat(longId);
            assertTrue(WfCommonUtil.isServiceNodeAlive(nodes, executor));
            assertFalse(WfCommonUtil.isServiceNodeAlive(nodes, "10.0.0.1;" + longId));
            assertFalse(WfCommonUtil.isServiceNodeAlive(null, executor));
        } finally {
            ServiceInfoFactory.get().unregister(node);
        }
    }

    @Test
    void remoteCallsAndOperationsSetTheTimeoutMarkerEitherWay() {
        // Collects what the registered ListService receives.
        List<Object> received = new ArrayList<>();
        DispatchServiceHelper.register("wf", "ListService", received);
        // Cleared first, so the assertions prove that each call sets the marker itself.
        TimeoutHandleFactory.get().doTimeoutMarker(false);
        // The call reaches the list's add method with "hi" and returns its result, true.
        assertEquals(true, WfCommonUtil.invokeBOSServiceByAppId("wf", "ListService", "add", "hi"));
        assertEquals(List.of("hi"), received);
        assertTrue(TimeoutHandleFactory.get().isTimeoutMarker());
        TimeoutHandleFactory.get().doTimeoutMarker(false);
        // Calling an unregistered service throws IllegalStateException, yet the marker is still
        // set; the marker is set whether or not the call succeeds.
        assertThrows(IllegalStateException.class, () -> WfCommonUtil.invokeBOSServiceByAppId("wf", "Missing", "add", "hi"));
        assertTrue(TimeoutHandleFactory.get().isTimeoutMarker());

        DB.execute(DBRoute.basedata, "create table if not exists op_demo (id bigint primary key)");
        // merge keeps exactly one row with id 1 across repeated runs.
        DB.execute(DBRoute.basedata, "merge into op_demo key (id) values (1)");
        // Deleting ids 1 and 2 when only 1 exists: id 1 is listed as a success, the result as a
        // whole reports failure, and the row is gone.
        OperationResult deleted = WfCommonUtil.executeOperate("delete", "op_demo", new Object[] {1L, 2L}, OperateOption.create());
        assertEquals(List.of(1L), deleted.getSuccessPkIds());
        assertFalse(deleted.isSuccess());
        assertTrue(DB.query("select id from op_demo").isEmpty());
    }

    @Test
    void languagesComeFromTheEnabledOnes() {
        // Only these two languages are enabled, in this order; the setting is put back to zh_CN
        // alone in finally.
        InteServiceHelper.setEnabledLang(List.of(new EnabledLang("zh_CN"), new EnabledLang("en_US")));
        try {
            assertArrayEquals(new Lang[] {Lang.zh_CN, Lang.en_US}, WfComMultiLangUtil.getSupportLangs());
            LocaleString entity = new LocaleString("报销单");
            // For zh_CN, the caption joins the first argument and the entity text with a hyphen;
            // the entity has no en_US text, so en_US keeps only the first argument.
            assertEquals(Map.of("zh_CN", "张三-报销单", "en_US", "张三"), WfComMultiLangUtil.getMultiLangValueCaption("张三", entity));
            // Empty input maps every enabled language to an empty string.
            assertEquals(Map.of("zh_CN", "", "en_US", ""), WfCommonUtil.getMultiLangValue(""));
        } finally {
            InteServiceHelper.setEnabledLang(List.of(new EnabledLang("zh_CN")));
        }
    }

    @Test
    void servicesAreFoundByClassOrNameOncePerClass() {
        // The same instance comes back by class and by simple name, and WorkflowService and
        // IWorkflowCoreService resolve to one instance.
        FeatureService byClass = ServiceFactory.getService(FeatureService.class);
        assertSame(byClass, ServiceFactory.getService("FeatureService"));
        assertSame(ServiceFactory.getService("WorkflowService"), ServiceFactory.getService("IWorkflowCoreService"));
        // An unknown name throws a RuntimeException whose message is the name followed by a
        // not-found text.
        RuntimeException missing = assertThrows(RuntimeException.class, () -> ServiceFactory.getService("NoSuchService"));
        assertEquals("NoSuchService对应的服务实现未找到。", missing.getMessage());
        assertInstanceOf(WorkflowDevopsServiceImpl.class, WorkflowDevopsService.create());
        assertInstanceOf(TaskModelExternalService.class, TaskModelExternalService.create());
    }
}
