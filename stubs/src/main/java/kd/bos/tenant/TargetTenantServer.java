// Stand-in of another tenant of the host platform; see README.md.
package kd.bos.tenant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The target of cross-tenant calls: an
 * HTTP server on the loopback address and a free port. It issues tokens to the one client it knows,
 * verifies them, accepts workflow calls only with a token it issued (header accesstoken) and keeps
 * their bodies, and serves the bills it holds at /kapi/v2/bill/query (header access_token; parameters
 * entityNumber, id and optional fields, in the query for GET or the JSON body for POST).
 */
public class TargetTenantServer implements AutoCloseable {
    private final HttpServer server;
    private final String appId;
    private final String appSecret;
    private final String userName;
    private final String accountId;
    private final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final Map<String, JSONObject> bills = new ConcurrentHashMap<>();
    private volatile boolean workflowUnavailable;

    public TargetTenantServer(String appId, String appSecret, String userName, String accountId) throws IOException {
        this.appId = appId;
        this.appSecret = appSecret;
        this.userName = userName;
        this.accountId = accountId;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/kapi/oauth2/getToken", this::getToken);
        server.createContext("/kapi/oauth2/verifyToken", this::verifyToken);
        server.createContext("/kapi/v2/wf/", this::workflowCall);
        server.createContext("/kapi/v2/bill/query", this::queryBill);
        server.start();
    }

    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void putBill(String entityNumber, Map<String, Object> bill) {
        bills.put(entityNumber + "/" + bill.get("id"), new JSONObject(new HashMap<>(bill)));
    }

    /** The workflow calls accepted, each as {"path":..,"body":..}. */
    public List<JSONObject> getReceived() {
        return received;
    }

    public Set<String> getIssuedTokens() {
        return issuedTokens;
    }

    /** Makes every issued token inactive. */
    public void revokeTokens() {
        issuedTokens.clear();
    }

    /** While set, workflow calls are answered 503, as by a tenant whose workflow service is down. */
    public void setWorkflowUnavailable(boolean workflowUnavailable) {
        this.workflowUnavailable = workflowUnavailable;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void getToken(HttpExchange exchange) throws IOException {
        JSONObject body = JSON.parseObject(read(exchange));
        if (!appId.equals(body.getString("client_id")) || !appSecret.equals(body.getString("client_secret"))
            || !userName.equals(body.getString("username")) || !accountId.equals(body.getString("accountId"))) {
            reply(exchange, 200, error("401", "invalid client"));
            return;
        }
        String token = UUID.randomUUID().toString();
        issuedTokens.add(token);
        reply(exchange, 200, success(new JSONObject(Map.of("access_token", token))));
    }

    private void verifyToken(HttpExchange exchange) throws IOException {
        String token = JSON.parseObject(read(exchange)).getString("token");
        reply(exchange, 200, success(new JSONObject(Map.of("active", token != null && issuedTokens.contains(token)))));
    }

    private void workflowCall(HttpExchange exchange) throws IOException {
        String body = read(exchange);
        if (!issuedTokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("accesstoken")))) {
            reply(exchange, 401, error("401", "invalid token"));
            return;
        }
        if (workflowUnavailable) {
            reply(exchange, 503, error("503", "workflow service unavailable"));
            return;
        }
        JSONObject call = new JSONObject();
        call.put("path", exchange.getRequestURI().getPath());
        call.put("body", JSON.parse(body));
        received.add(call);
        reply(exchange, 200, success(null));
    }

    private void queryBill(HttpExchange exchange) throws IOException {
        String body = read(exchange);
        if (!issuedTokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("access_token")))) {
            reply(exchange, 401, error("401", "invalid token"));
            return;
        }
        JSONObject params = "POST".equals(exchange.getRequestMethod()) ? JSON.parseObject(body) : new JSONObject();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        JSONObject bill = bills.get(params.getString("entityNumber") + "/" + params.getString("id"));
        if (bill == null) {
            reply(exchange, 200, error("404", "bill not found"));
            return;
        }
        JSONObject data = (JSONObject) bill.clone();
        String fields = params.getString("fields");
        if (fields != null && !fields.isBlank()) {
            List<String> names = List.of(fields.replace(" ", "").split(","));
            data.keySet().removeIf(key -> !"id".equals(key) && !names.contains(key));
        }
        reply(exchange, 200, success(data));
    }

    private static JSONObject success(Object data) {
        JSONObject result = new JSONObject();
        result.put("status", true);
        result.put("errorCode", "0");
        result.put("data", data);
        return result;
    }

    private static JSONObject error(String errorCode, String message) {
        JSONObject result = new JSONObject();
        result.put("status", false);
        result.put("errorCode", errorCode);
        result.put("message", message);
        return result;
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
