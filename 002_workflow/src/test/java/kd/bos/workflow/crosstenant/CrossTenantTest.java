/*
 * Runs the cross-tenant code against a local TargetTenantServer. setUp starts the server,
 * registers a random target tenant id for its URL in t_wf_crosstenant and makes sure the bill
 * table exists. CrossTenantUtil fetches a token per tenant, verifies a cached one with the target
 * before reusing it, and reports failures as KDException codes. CrossTenantStartAndEndProcess
 * posts workflow calls with that token, and BusinessObjectQueryHelper builds bill page URLs and
 * fetches bills for "CT" contexts. tearDown closes the server, so every test has a fresh target.
 */
package kd.bos.workflow.crosstenant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDException;
import kd.bos.extension.ExtensionFactory;
import kd.bos.tenant.TargetTenantServer;
import kd.bos.workflow.cache.WfFeaturesCacheHelper;
import kd.bos.workflow.engine.crosstenant.CrossTenantInfo;
import kd.bos.workflow.example.BillApprovalExample;
import kd.bos.workflow.example.DemoHttpBusinessObjectQuery;
import kd.bos.workflow.exception.WFEngineException;
import kd.bos.workflow.relservice.BusinessObjectQueryHelper;
import kd.bos.workflow.relservice.biz.BusinessObjectQuery;
import kd.bos.workflow.relservice.biz.context.BusinessObjectQueryContext;

class CrossTenantTest {
    /**
     * The same entity number serves as the local table name and as the bill stored on the target.
     */
    static final String ENTITY = "ct_demo_bill";
    private TargetTenantServer target;
    /**
     * Each test uses a new random tenant id, so tokens cached for other tests' tenants are not
     * reused.
     */
    private CrossTenantInfo info;

    /** The integrator's query of the example, over POST. */
    public static class PostQuery extends DemoHttpBusinessObjectQuery {
        @Override
        protected String getRequestType() {
            return REQUESTTYPE_POST;
        }

        @Override
        protected Map<String, Object> getBody(String businessKey, String entityNumber, String fields) {
            // Map.of rejects null values and fields may be null, so fields is put into a mutable
            // copy separately.
            Map<String, Object> body = new HashMap<>(Map.of("entityNumber", entityNumber, "id", businessKey));
            body.put("fields", fields);
            return body;
        }

        @Override
        protected Map<String, Object> getParam(String businessKey, String entityNumber, String fields) {
            return null;
        }
    }

    @BeforeEach
    void setUp() throws IOException {
        // The tenant row written by tenant() has to match these credentials: app "app", user
        // "admin", account "acct". With the wrong secret the target refuses the token.
        target = new TargetTenantServer("app", "secret", "admin", "acct");
        info = new CrossTenantInfo();
        info.setTargetTenantId(UUID.randomUUID().toString());
        // The URL is stored with a trailing slash, yet the first test expects targetTenantUrl
        // without it.
        tenant(info.getTargetTenantId(), target.getUrl() + "/", "secret");
        DB.execute(DBRoute.basedata, "create table if not exists " + ENTITY + " (id bigint primary key, billno varchar(50), amount int)");
    }

    @AfterEach
    void tearDown() {
        target.close();
    }

    private static void tenant(String tenantId, String url, String secret) {
        // fnologinthirdappid "nologin" is the appId that later shows up in the bill page sign-in
        // URL.
        DB.execute(DBRoute.workflow, "insert into t_wf_crosstenant (ftargettenantid, ftargettenanturl, fappid, fnologinthirdappid, fappsecret,"
            + " fusername, faccountid, flanguage) values (?, ?, 'app', 'nologin', ?, 'admin', 'acct', 'zh_CN')", tenantId, url, secret);
    }

    private BusinessObjectQueryContext context() {
        BusinessObjectQueryContext context = new BusinessObjectQueryContext();
        context.setDataSourceType("CT");
        // Data source type "CT" selects the cross-tenant path, and the tenant info travels as JSON
        // under "crossTenantInfo".
        context.addExtraQueryParam("crossTenantInfo", JSONObject.toJSONString(info));
        return context;
    }

    @Test
    void aCachedTokenIsReusedWhileActiveAndRenewedAfterwards() {
        // Captures CrossTenantUtil's log messages during the first fetch to check that none
        // contains the secret.
        List<String> logged = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) { logged.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        Logger.getLogger(CrossTenantUtil.class.getName()).addHandler(handler);
        Map<String, String> first = CrossTenantUtil.getCrossTenantTorken(info);
        Logger.getLogger(CrossTenantUtil.class.getName()).removeHandler(handler);
        assertFalse(logged.isEmpty());
        assertTrue(logged.stream().noneMatch(message -> message.contains("secret")), logged.toString());
        assertEquals(target.getUrl(), first.get("targetTenantUrl"));
        // The second call reuses the cached token because the target still reports it active, so
        // only one token was issued.
        assertEquals(first.get("token"), CrossTenantUtil.getCrossTenantTorken(info).get("token"));
        assertEquals(1, target.getIssuedTokens().size());

        // After revocation the cached token fails verification and a new one is fetched. It is
        // then the only token the target holds.
        target.revokeTokens();
        String renewed = CrossTenantUtil.getCrossTenantTorken(info).get("token");
        assertNotEquals(first.get("token"), renewed);
        assertEquals(java.util.Set.of(renewed), target.getIssuedTokens());
    }

    @Test
    void aVerifyAnswerWithoutActiveFetchesANewToken() throws IOException {
        // A second server on loopback with port 0, so the system picks a free port. It answers
        // verifyToken without an active flag and getToken with "fresh".
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Map<String, String> answers = Map.of("/kapi/oauth2/verifyToken", "{\"data\":{}}", "/kapi/oauth2/getToken", "{\"data\":{\"access_token\":\"fresh\"}}");
        other.createContext("/", exchange -> {
            byte[] answer = answers.get(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        other.start();
        try {
            CrossTenantInfo silent = new CrossTenantInfo();
            silent.setTargetTenantId(UUID.randomUUID().toString());
            tenant(silent.getTargetTenantId(), "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + other.getAddress().getPort(), "secret");
            // The pre-cached token "old" for tenant and account "acct" forces the verify path. An
            // answer lacking active counts as not active, so "fresh" is fetched.
            WfFeaturesCacheHelper.putTenantToken(silent.getTargetTenantId(), "acct", "old");
            assertEquals("fresh", CrossTenantUtil.getCrossTenantTorken(silent).get("token"));
        } finally {
            other.stop(0);
        }
    }

    @Test
    void refusedCredentialsOrAnUnreachableTenantEndInKdException() {
        CrossTenantInfo refused = new CrossTenantInfo();
        refused.setTargetTenantId(UUID.randomUUID().toString());
        tenant(refused.getTargetTenantId(), target.getUrl(), "wrong");
        // The wrong secret makes the target refuse, which surfaces as crossTenantTokenGetError.
        KDException empty = assertThrows(KDException.class, () -> CrossTenantUtil.getCrossTenantTorken(refused));
        assertEquals("bos.wf.crossTenantTokenGetError", empty.getErrorCode().getCode());

        // A token is cached first, then the target is closed, so the verify call cannot connect
        // and crossTenantTokenCheckError is thrown instead.
        CrossTenantUtil.getCrossTenantTorken(info);
        target.close();
        KDException check = assertThrows(KDException.class, () -> CrossTenantUtil.getCrossTenantTorken(info));
        assertEquals("bos.wf.crossTenantTokenCheckError", check.getErrorCode().getCode());
    }

    @Test
    void startAndCompletionArePostedWithTheToken() {
        CrossTenantStartAndEndProcess handler = new CrossTenantStartAndEndProcess();
        handler.tryTriggerProcess(info, "1", "submit", ENTITY, Map.of("amount", 5));
        handler.completeCallActivity(info, 77L, Map.of("result", "ok"));

        // The target records requests in order, so index 0 is the start and index 1 the
        // completion.
        assertEquals("/kapi/v2/wf/tryTriggerProcess", target.getReceived().get(0).getString("path"));
        JSONObject start = target.getReceived().get(0).getJSONObject("body");
        assertEquals("1", start.getString("businesskey"));
        assertEquals("submit", start.getString("operation"));
        assertEquals(5, start.getJSONObject("variables").getIntValue("amount"));
        JSONObject complete = target.getReceived().get(1).getJSONObject("body");
        assertEquals(77L, complete.getLongValue("executionId"));
        assertEquals("ok", complete.getJSONObject("variablesForParent").getString("result"));

        // When the target's workflow is unavailable, completion fails with WFEngineException
        // rather than KDException.
        target.setWorkflowUnavailable(true);
        assertThrows(WFEngineException.class, () -> handler.completeCallActivity(info, 77L, Map.of()));
    }

    @Test
    void theBillPageUrlIsTheSignInRedirectForCrossTenantContexts() {
        String url = BusinessObjectQueryHelper.buildTrdBillShowPageURL("1", ENTITY, context());
        // The ticket differs on every call, so only the prefix is compared.
        assertTrue(url.startsWith(target.getUrl() + "?formId=" + ENTITY + "&pkId=1&accountId=acct&Status=2&appId=nologin&ticket="), url);

        BusinessObjectQueryContext local = new BusinessObjectQueryContext();
        local.setDataSourceType("LOCAL");
        // A LOCAL context yields "LOCAL" here, and a null context an empty string.
        assertEquals("LOCAL", BusinessObjectQueryHelper.buildTrdBillShowPageURL("1", ENTITY, local));
        assertEquals("", BusinessObjectQueryHelper.buildTrdBillShowPageURL("1", ENTITY, null));
    }

    @Test
    void aBillOfTheTargetIsFetchedOverGetOrPost() {
        target.putBill(ENTITY, Map.of("id", 1L, "billno", "CT-1", "amount", 300));
        // With null fields the default query returns the whole bill, and an id the target lacks
        // gives null.
        DynamicObject whole = BusinessObjectQueryHelper.findBusinessObject("1", ENTITY, null, context());
        assertEquals(Map.of("id", 1L, "billno", "CT-1", "amount", 300), whole.getValues());
        assertNull(BusinessObjectQueryHelper.findBusinessObject("2", ENTITY, null, context()));

        // Registering under CT_BO_ plus the entity number overrides the default query for this
        // entity only. Unregistering in finally restores the default for other tests.
        ExtensionFactory.register(BusinessObjectQuery.class, "CT_BO_" + ENTITY, PostQuery.class.getName());
        try {
            DynamicObject listed = BusinessObjectQueryHelper.findBusinessObject("1", ENTITY, "billno", context());
            assertEquals(Map.of("id", 1L, "billno", "CT-1"), listed.getValues());
        } finally {
            ExtensionFactory.unregister(BusinessObjectQuery.class, "CT_BO_" + ENTITY);
        }
    }
}
