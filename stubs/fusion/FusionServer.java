/* Stand-in for the fusion server (build, tests and the example only): an HTTP server on 127.0.0.1 that
 * answers init, login and order creation for one registered game with {"result":…,"msg":…,"data":{…}}. */
package fusion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FusionServer {
    /** The orders created, by order id: each the request's fields. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Set<String> players = ConcurrentHashMap.newKeySet();
    private final HttpServer server;
    private final String appId;
    private final String appKey;
    private final String qq;
    private final String phone;

    /** Serves the game appId/appKey, whose customer service is reached at qq and phone. */
    public FusionServer(int appId, String appKey, String qq, String phone) throws IOException {
        this.appId = String.valueOf(appId);
        this.appKey = appKey;
        this.qq = qq;
        this.phone = phone;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = new HashMap<>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] nameValue = pair.split("=", 2);
            request.put(nameValue[0], nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        JSONObject data = new JSONObject();
        String error;
        try {
            error = answer(exchange.getRequestURI().getPath().substring(1), request, data);
        } catch (Exception e) {
            error = "bad request: " + e.getMessage();
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("result", error == null);
        reply.put("msg", error == null ? "ok" : error);
        reply.put("data", data);
        byte[] body = new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Fills data for the request and returns null, or returns why the request is refused. */
    private String answer(String path, Map<String, String> request, JSONObject data) throws Exception {
        if (!appId.equals(request.get("appid")) || !appKey.equals(request.get("appkey"))) {
            return "unknown app id or key";
        }
        if (path.equals("init")) {
            String sessid = UUID.randomUUID().toString();
            sessions.add(sessid);
            data.put("sessid", sessid).put("token", UUID.randomUUID().toString()).put("qq", qq).put("phone", phone);
            return null;
        }
        if (!sessions.contains(request.get("sessid"))) {
            return "session not issued";
        }
        if (path.equals("login")) {
            String uid = new JSONArray(request.get("data")).getJSONObject(0).optString("uid");
            if (uid.isEmpty()) {
                return "no uid";
            }
            // A player's first login is sent to the player page to confirm the account.
            String valid = players.add(uid) ? url() + "valid?uid=" + uid : "";
            data.put("uid", uid).put("uname", uid).put("gametoken", UUID.randomUUID().toString())
                    .put("time", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("userurl", url() + "user?uid=" + uid).put("orderurl", url() + "order?uid=" + uid)
                    .put("gameurl", url() + "game?uid=" + uid).put("valid", valid);
            return null;
        }
        if (path.equals("pay")) {
            String uid = request.get("uid");
            if (uid == null || uid.isEmpty()) {
                return "no uid";
            }
            try {
                if (new BigDecimal(request.get("amount")).signum() <= 0) {
                    return "amount must be positive";
                }
            } catch (NumberFormatException e) {
                return "amount is not a number";
            }
            String orderid = appId + "-" + (orders.size() + 1);
            orders.put(orderid, request);
            data.put("uid", uid).put("orderid", orderid).put("payself", "0").put("purl", url() + "pay?orderid=" + orderid);
            return null;
        }
        return "unknown request " + path;
    }
}
