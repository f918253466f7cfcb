// Stand-in platform server: a plain in-memory stand-in of the game platform's server, started in the
// test JVM on 127.0.0.1 with a free port. It answers the {"mid", "payload"} calls under
// server/mobile_api_new/, the backup home_api/* calls, the pay icons, the game page, the Pub/Sub publish
// that Track makes and the Google profile that GetNameInForeground reads. Answers come from the request
// and what it has stored; it checks nothing that the real server would sign.
package com.bravalio.platform.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {

    /** One request the server received: its mid (or home_api/NAME, GET /path, pubsub), payload and cookies. */
    public static class Request {
        public final String path;
        public final String mid;
        public final JSONObject payload;
        public final String cookie;

        Request(String path, String mid, JSONObject payload, String cookie) {
            this.path = path;
            this.mid = mid;
            this.payload = payload;
            this.cookie = cookie;
        }

        @Override
        public String toString() {
            return mid + " " + payload;
        }
    }

    private static class Account {
        String uid;
        String loginEmail;
        String password;
        String deviceId;
        String nickname;
        String tpCode;
        String bindEmail;
        final Map<String, String[]> tp = new LinkedHashMap<>();       // tp_code -> {tp_user_id, name}
        final Map<String, String> players = new LinkedHashMap<>();    // server id -> player id
        final Map<String, String> balances = new LinkedHashMap<>();   // payment_unique_id|currency_id -> amount
    }

    private static final Pattern PUBLISH = Pattern.compile(".*/projects/([^/]+)/topics/([^/:]+):publish$");
    private static final String[] TIERS = {"0.99", "1.99", "4.99", "9.99", "19.99", "49.99", "99.99"};

    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;
    private final Random random = new Random();
    private int nextId = 10001;

    private final List<Request> requests = new ArrayList<>();
    private final List<JSONObject> published = new ArrayList<>();
    private final Map<String, Object[]> failNext = new HashMap<>();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> accountByDevice = new HashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>();      // sid -> {uid, token}
    private final Map<String, String[]> codes = new HashMap<>();         // uid|purpose -> {code, address}
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, String[]> googleProfiles = new LinkedHashMap<>(); // token -> {id, name}, last put last
    private String lastCode;
    private String lastCodeEmail;
    private String lastOrderSn;
    private int fanCount;

    // ---------------------------------------------------------------- life and test hooks

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** "http://127.0.0.1:PORT/", the value for the platform, backup and pay URL tables. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The game page that the package info's micro_end_url names. */
    public String getGamePageUrl() {
        return baseUrl + "game/index.html";
    }

    /** The value for TrackConstant.publishURL: publishes go to {this}/projects/{p}/topics/{t}:publish. */
    public String getPubSubUrl() {
        return baseUrl + "v1";
    }

    /** The value for GetNameInForeground.profileURL (GET with "Authorization: Bearer TOKEN"). */
    public String getProfileUrl() {
        return baseUrl + "oauth2/v2/userinfo";
    }

    public synchronized List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<Request> getRequests(String mid) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.mid.equals(mid)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The last request with this mid, or null. */
    public synchronized Request getLastRequest(String mid) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).mid.equals(mid)) {
                return requests.get(i);
            }
        }
        return null;
    }

    public synchronized void clearRequests() {
        requests.clear();
        published.clear();
    }

    /** The next request with this mid (or "home_api/NAME") answers error_code with error_msg. */
    public synchronized void failNext(String mid, int errorCode, String errorMsg) {
        failNext.put(mid, new Object[]{errorCode, errorMsg});
    }

    /** The last verification code the server "sent" by e-mail, and the address it went to. */
    public synchronized String getLastVerificationCode() {
        return lastCode;
    }

    public synchronized String getLastVerificationEmail() {
        return lastCodeEmail;
    }

    /** Messages published to Pub/Sub: {project, topic, data (decoded), attributes, access_token}. */
    public synchronized List<JSONObject> getPublishedMessages() {
        return new ArrayList<>(published);
    }

    /** The Google profile answered for a bearer token (the account a sign-in stand-in was handed). */
    public synchronized void putGoogleProfile(String token, String id, String name) {
        googleProfiles.remove(token);
        googleProfiles.put(token, new String[]{id, name});
    }

    /** Creates an e-mail account as if registered earlier; returns its uid. */
    public synchronized String addEmailAccount(String loginEmail, String password) {
        Account a = newAccount("email", loginEmail);
        a.loginEmail = loginEmail;
        a.password = password;
        return a.uid;
    }

    /** A copy of what is stored for a user: uid, login_email, nickname, tp_code, bind_email, bindings, players. */
    public synchronized JSONObject getAccount(String uid) {
        Account a = accounts.get(uid);
        return a == null ? null : accountJson(a);
    }

    public synchronized void setVirtualBalance(String uid, String paymentUniqueId, String currencyId, String amount) {
        accounts.get(uid).balances.put(paymentUniqueId + "|" + currencyId, amount);
    }

    /** A copy of a stored order, or null. */
    public synchronized JSONObject getOrder(String orderSn) {
        JSONObject o = orders.get(orderSn);
        return o == null ? null : copy(o);
    }

    public synchronized String getLastOrderSn() {
        return lastOrderSn;
    }

    /** Marks an order paid, as the pay page does when the player completes it. */
    public synchronized void payOrder(String orderSn) {
        JSONObject o = orders.get(orderSn);
        if (o != null) {
            put(o, "status", "paid");
        }
    }

    public synchronized void setFanCount(int count) {
        fanCount = count;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        List<String> cookies = new ArrayList<>();
        String location = null;
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = readAll(ex.getRequestBody());
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            synchronized (this) {
                Matcher publish = PUBLISH.matcher(path);
                if (path.endsWith("/server/mobile_api_new/") || path.endsWith("/server/mobile_api_new")) {
                    JSONObject req = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    String mid = req.optString("mid");
                    JSONObject payload = req.optJSONObject("payload");
                    if (payload == null) {
                        payload = new JSONObject();
                    }
                    requests.add(new Request(path, mid, payload, cookie));
                    Object[] fail = failNext.remove(mid);
                    JSONObject answer = fail != null ? err((Integer) fail[0], (String) fail[1])
                            : mobile(mid, payload, parseCookies(cookie), cookies);
                    out = bytes(answer.toString());
                } else if (path.contains("/home_api/")) {
                    String name = path.substring(path.indexOf("/home_api/") + "/home_api/".length());
                    String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                    JSONObject payload = contentType != null && contentType.startsWith("multipart/form-data")
                            ? multipart(body, contentType) : jsonOrEmpty(body);
                    requests.add(new Request(path, "home_api/" + name, payload, cookie));
                    Object[] fail = failNext.remove("home_api/" + name);
                    JSONObject answer = fail != null
                            ? obj("error_code", fail[0], "error_msg", fail[1], "error", fail[0], "error_description", fail[1])
                            : homeApi(name, payload);
                    out = bytes(answer.toString());
                } else if (publish.matches()) {
                    JSONObject req = jsonOrEmpty(body);
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    // The bearer token is only kept for getPublishedMessages and is never checked,
                    // and any project and topic in the path are accepted, whereas Google Cloud
                    // Pub/Sub rejects a publish without valid credentials or to a topic that does
                    // not exist.
                    String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
                    requests.add(new Request(path, "pubsub", req, cookie));
                    JSONArray ids = new JSONArray();
                    JSONArray messages = req.optJSONArray("messages");
                    for (int i = 0; messages != null && i < messages.length(); i++) {
                        JSONObject m = messages.getJSONObject(i);
                        // A message with no data is stored as empty text even when it has no
                        // attributes either, whereas Pub/Sub rejects a message that has neither
                        // data nor attributes.
                        String data = new String(Base64.getMimeDecoder().decode(m.optString("data", "")), StandardCharsets.UTF_8);
                        published.add(obj("project", publish.group(1), "topic", publish.group(2), "data", data,
                                "attributes", m.has("attributes") ? m.get("attributes") : new JSONObject(), "access_token", token));
                        // Message IDs are the running count of published, so they start again at
                        // "1" after clearRequests and can repeat, unlike Pub/Sub, which assigns
                        // its own IDs that are unique within a topic.
                        ids.put(String.valueOf(published.size()));
                    }
                    out = bytes(obj("messageIds", ids).toString());
                } else {
                    requests.add(new Request(path, ex.getRequestMethod() + " " + path, queryJson(query, body), cookie));
                    if (path.startsWith("/assets/img/pay_method_img/") && path.endsWith(".png")) {
                        type = "image/png";
                        out = png(path.hashCode());
                    } else if (path.equals("/game/index.html")) {
                        type = "text/html; charset=utf-8";
                        out = bytes(gamePage());
                    } else if (path.equals("/game/api")) {
                        out = bytes(ok().toString());
                    } else if (path.equals("/pay/web")) {
                        String sn = queryJson(query, body).optString("order_sn");
                        payOrder(sn);
                        type = "text/html; charset=utf-8";
                        out = bytes("<html><body><p>Order " + sn + (orders.containsKey(sn) ? " paid." : " not found.")
                                + " You may close this page.</p></body></html>");
                    } else if (path.endsWith("userinfo")) {
                        String token = queryJson(query, body).optString("access_token");
                        String auth = ex.getRequestHeaders().getFirst("Authorization");
                        if (auth != null && auth.startsWith("Bearer ")) {
                            token = auth.substring(7).trim();
                        }
                        // Any token not given to putGoogleProfile gets 401, as Google's endpoint
                        // does for an invalid token, but a token that was put never expires here.
                        String[] profile = googleProfiles.get(token);
                        if (profile == null) {
                            status = 401;
                            out = bytes(obj("error", obj("code", 401, "message", "Invalid Credentials")).toString());
                        } else {
                            // Only id and name are answered, whereas Google's userinfo endpoint
                            // also returns fields such as email or picture when the token's scopes
                            // allow them.
                            out = bytes(obj("id", profile[0], "name", profile[1]).toString());
                        }
                    } else if (path.equals("/login/goo")) {
                        // browser sign-in: back to return_url with the last profile put for Google, or none (cancel)
                        String back = queryJson(query, body).optString("return_url");
                        String[] profile = null;
                        for (String[] p : googleProfiles.values()) {
                            profile = p;
                        }
                        location = back + (profile == null ? "" : "?id=" + enc(profile[0]) + "&name=" + enc(profile[1]));
                        status = 302;
                        out = new byte[0];
                    } else {
                        status = 404;
                        out = bytes(err(404, "not found: " + path).toString());
                    }
                }
            }
        } catch (Exception e) {
            status = 500;
            out = bytes(err(500, String.valueOf(e)).toString());
        }
        ex.getResponseHeaders().set("Content-Type", type);
        for (String c : cookies) {
            ex.getResponseHeaders().add("Set-Cookie", c);
        }
        if (location != null) {
            ex.getResponseHeaders().set("Location", location);
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    // ---------------------------------------------------------------- server/mobile_api_new/

    private JSONObject mobile(String mid, JSONObject p, Map<String, String> cookie, List<String> setCookies) throws JSONException {
        Account a;
        switch (mid) {
            case "get_game_package_info": {
                String deviceId = p.optString("device_id");
                if (deviceId.isEmpty()) {
                    deviceId = "dev" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                }
                JSONObject info = obj(
                        "fbAppId", "100000000000001",
                        "game_domain", baseUrl.substring("http://".length(), baseUrl.length() - 1),
                        "base64EncodedPublicKey", "",
                        "payment_id", "google",
                        "currency_name", "USD",
                        "isNeedFbPurchaseAmountTracking", "1",
                        "micro_end_url", getGamePageUrl(),
                        "line_channel_id", "1600000001",
                        "twitter_app_key", "standin-twitter-key",
                        "twitter_app_secret", "standin-twitter-secret",
                        "pubsub_info", obj("project_id", "standin-project", "topic", "sdk-track",
                                "access_token", "pubsub-" + p.optString("game_id")),
                        "game_api_url", baseUrl + "game/api",
                        "game_api_keyword", "error_code");
                return ok().put("device_id", deviceId).put("package_info", info);
            }
            case "anony": {
                a = deviceAccount(p.optString("device_id"));
                return login(a, false, setCookies);
            }
            case "auto_login": {
                a = null;
                String[] s = sessions.get(cookie.get("QQWSID"));
                if (s != null && s[0].equals(cookie.get("QQWUID")) && s[1].equals(cookie.get("QQWTOKEN"))) {
                    a = accounts.get(s[0]);
                }
                boolean isReg = a == null && !accountByDevice.containsKey(p.optString("device_id"));
                if (a == null) {
                    a = deviceAccount(p.optString("device_id"));
                }
                return login(a, isReg, setCookies);
            }
            case "login": {
                a = byLoginEmail(p.optString("login_email"));
                if (a == null || !a.password.equals(p.optString("password"))) {
                    return err(1001, "Wrong account or password");
                }
                return login(a, false, setCookies);
            }
            case "reg": {
                String email = p.optString("login_email");
                if (byLoginEmail(email) != null) {
                    return err(1002, "This account is already registered");
                }
                if (!p.optString("password").equals(p.optString("repassword"))) {
                    return err(1003, "The two passwords differ");
                }
                a = newAccount("email", email);
                a.loginEmail = email;
                a.password = p.optString("password");
                return login(a, true, setCookies);
            }
            case "anony_upgrade": {
                a = accounts.get(p.optString("uid"));
                String email = p.optString("login_email");
                if (a == null || a.loginEmail != null) {
                    return err(1004, "Only a guest account can be upgraded");
                }
                if (byLoginEmail(email) != null) {
                    return err(1002, "This account is already registered");
                }
                if (!p.optString("password").equals(p.optString("repassword"))) {
                    return err(1003, "The two passwords differ");
                }
                accountByDevice.remove(a.deviceId);
                a.loginEmail = email;
                a.password = p.optString("password");
                a.nickname = email;
                a.tpCode = "email";
                return login(a, false, setCookies);
            }
            case "tp_login": {
                String tpCode = p.optString("tp_code");
                String tpUserId = p.optString("tp_user_id");
                String name = new JSONObject(p.optString("tp_data", "{}")).optString("name", tpUserId);
                if (tpUserId.isEmpty() || "null".equals(tpUserId)) {
                    return err(1005, "No third-party user id");
                }
                a = byTp(tpCode, tpUserId);
                boolean isReg = a == null;
                if (a == null) {
                    a = newAccount(tpCode, name);
                    a.tp.put(tpCode, new String[]{tpUserId, name});
                }
                return login(a, isReg, setCookies);
            }
            case "check_tp_user_bound": {
                a = accounts.get(p.optString("uid"));
                if (a == null) {
                    return err(1006, "No such user");
                }
                String tpCode = p.optString("tp_code");
                if (tpCode.equals("all")) {
                    return ok().put("bind_data", bindData(a));
                }
                return a.tp.containsKey(tpCode) ? err(1007, "This account is already bound to " + tpCode) : ok();
            }
            case "tp_user_bind": {
                a = accounts.get(p.optString("uid"));
                String tpCode = p.optString("tp_code");
                String tpUserId = p.optString("tp_user_id");
                String name = new JSONObject(p.optString("tp_data", "{}")).optString("name", tpUserId);
                if (a == null) {
                    return err(1006, "No such user");
                }
                Account other = byTp(tpCode, tpUserId);
                if (other != null) {
                    return err(1008, "This " + tpCode + " account is already bound to another player")
                            .put("player_info", playerInfo(other, tpCode, ""));
                }
                if (a.tp.containsKey(tpCode)) {
                    return err(1007, "This account is already bound to " + tpCode).put("player_info", new JSONObject());
                }
                a.tp.put(tpCode, new String[]{tpUserId, name});
                return ok();
            }
            case "tp_user_unbind": {
                a = accounts.get(p.optString("uid"));
                if (a == null || a.tp.remove(p.optString("tp_code")) == null) {
                    return err(1009, "This account is not bound to " + p.optString("tp_code"));
                }
                return ok();
            }
            case "get_player_info_by_tp_user_id": {
                a = byTp(p.optString("tp_code"), p.optString("tp_user_id"));
                if (a == null) {
                    return err(1010, "No player is bound to this account").put("player_info", new JSONObject());
                }
                return ok().put("player_info", playerInfo(a, p.optString("tp_code"), p.optString("server_id")));
            }
            case "update_played_server": {
                a = accounts.get(p.optString("uid"));
                if (a == null) {
                    return err(1006, "No such user");
                }
                a.players.put(p.optString("server_internal_id"), p.optString("player_id"));
                return ok();
            }
            case "check_bind_email": {
                a = accounts.get(p.optString("uid"));
                if (a == null || a.bindEmail == null) {
                    return err(1011, "No e-mail is bound to this account");
                }
                return ok().put("data", obj("asterisk_bind_email", mask(a.bindEmail)));
            }
            case "send_bind_email": {
                a = accounts.get(p.optString("uid"));
                String email = p.optString("bind_email");
                if (a == null) {
                    return err(1006, "No such user");
                }
                if (a.bindEmail != null) {
                    return err(1012, "An e-mail is already bound to this account");
                }
                if (byBindEmail(email) != null) {
                    return err(1013, "This e-mail is bound to another account");
                }
                return sendCode(a, "bind", email);
            }
            case "bind_email": {
                a = accounts.get(p.optString("uid"));
                String email = p.optString("bind_email");
                if (a == null || !checkCode(a, "bind", email, p.optString("token"))) {
                    return err(1014, "Wrong verification code");
                }
                codes.remove(a.uid + "|bind");
                a.bindEmail = email;
                return ok();
            }
            case "send_unbind_email": {
                a = accounts.get(p.optString("uid"));
                if (a == null || a.bindEmail == null) {
                    return err(1011, "No e-mail is bound to this account");
                }
                return sendCode(a, "unbind_email", a.bindEmail);
            }
            case "validate_email_token": {
                String purpose = p.optString("type");
                a = purpose.equals("reset_pwd") ? resetAccount(p) : accounts.get(p.optString("uid"));
                if (a == null || !checkCode(a, purpose, null, p.optString("token"))) {
                    return err(1014, "Wrong verification code");
                }
                return ok().put("data", new JSONObject());
            }
            case "send_rebind_email": {
                a = accounts.get(p.optString("uid"));
                String email = p.optString("rebind_email");
                if (a == null || !checkCode(a, "unbind_email", null, p.optString("token"))) {
                    return err(1014, "Wrong verification code");
                }
                if (byBindEmail(email) != null) {
                    return err(1013, "This e-mail is bound to another account");
                }
                return sendCode(a, "rebind", email);
            }
            case "rebind_email": {
                a = accounts.get(p.optString("uid"));
                String email = p.optString("rebind_email");
                if (a == null || !checkCode(a, "rebind", email, p.optString("token"))) {
                    return err(1014, "Wrong verification code");
                }
                codes.remove(a.uid + "|unbind_email");
                codes.remove(a.uid + "|rebind");
                a.bindEmail = email;
                return ok();
            }
            case "send_reset_pwd_email": {
                a = resetAccount(p);
                if (a == null || a.loginEmail == null) {
                    return err(1015, "No account found for this address");
                }
                if (a.bindEmail == null) {
                    return err(1011, "No e-mail is bound to this account");
                }
                return sendCode(a, "reset_pwd", a.bindEmail);
            }
            case "reset_pwd_when_forget": {
                a = resetAccount(p);
                if (a == null || !checkCode(a, "reset_pwd", null, p.optString("token"))) {
                    return err(1014, "Wrong verification code");
                }
                codes.remove(a.uid + "|reset_pwd");
                a.password = p.optString("new_pwd");
                return ok().put("data", obj("login_email", a.loginEmail));
            }
            case "get_list_of_help_system":
                return ok().put("help_system_list", helpMenu().toString());
            case "get_content_of_help_system": {
                JSONArray ids = new JSONArray(p.optString("ids", "[]"));
                JSONArray content = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject article = findArticle(helpMenu(), ids.optString(i));
                    if (article != null) {
                        content.put(obj("id", article.optString("id"), "version", article.optString("version"),
                                "type", article.optString("title"), "content", articleText(article)));
                    }
                }
                if (content.length() == 0) {
                    return err(1016, "No such article");
                }
                return ok().put("help_system_content", content.toString());
            }
            case "query_pay_method_amounts":
                return ok().put("data", payConfig());
            case "query_pay_virtual_amount": {
                a = accounts.get(p.optString("uid"));
                if (a == null) {
                    return err(1006, "No such user");
                }
                JSONArray list = new JSONArray();
                for (JSONObject m : payMethods()) {
                    String puid = m.getString("payment_unique_id");
                    JSONArray currencies = new JSONArray();
                    for (Map.Entry<String, String> b : a.balances.entrySet()) {
                        if (b.getKey().startsWith(puid + "|")) {
                            String currencyId = b.getKey().substring(puid.length() + 1);
                            currencies.put(obj("currency_id", currencyId, "currency_name", currencyName(currencyId),
                                    "virtual_amount", b.getValue()));
                        }
                    }
                    list.put(obj("payment_unique_id", puid, "currency_list", currencies));
                }
                return ok().put("data", obj("pay_method_list", list));
            }
            case "initial_pay_order":
                return initialPayOrder(p);
            case "query_order_status": {
                JSONObject o = orders.get(p.optString("order_sn"));
                if (o == null || !o.optString("uid").equals(p.optString("uid"))) {
                    return err(1017, "No such order");
                }
                boolean paid = o.optString("status").equals("paid");
                return ok().put("error_msg", paid ? "" : "The order has not been paid yet")
                        .put("data", obj("order_status", paid, "virtual_amount", o.optString("virtual_amount", "0"),
                                "giftbag_name", o.optString("giftbag_name")));
            }
            case "initial_platform_unique_order":
            case "create_subscription": {
                boolean subs = mid.equals("create_subscription");
                String uid = p.optString(subs ? "uid" : "pay_user_id");
                if (!accounts.containsKey(uid)) {
                    return err(1006, "No such user");
                }
                String sku = p.optString("package_name") + (subs ? ".sub." : ".") + p.optString("giftbag_id");
                JSONObject o = newOrder(uid, subs ? "google_subscription" : "google_store", p);
                put(o, "sku", sku);
                return ok().put("data", obj("order_sn", o.getString("order_sn"), "third_product_id", sku));
            }
            case "complete_google_order_new":
            case "complete_google_subscription": {
                JSONObject o = orders.get(p.optString("order_sn"));
                if (o == null) {
                    return err(1017, "No such order");
                }
                if (p.optString("purchase").isEmpty() || p.optString("tradeseq").isEmpty()) {
                    return err(1018, "No purchase data");
                }
                o.put("status", "paid").put("purchase", p.optString("purchase")).put("tradeseq", p.optString("tradeseq"));
                try {
                    o.put("pay_amount", String.valueOf(Long.parseLong(p.optString("price_amount_micros")) / 1000000.0));
                    o.put("currency_id", p.optString("price_currency_code"));
                } catch (NumberFormatException e) {
                    // no price from the store: the amount stays as it was
                }
                return ok();
            }
            case "check_order_status": {
                JSONArray list = new JSONArray(p.optString("order_list", "[]"));
                JSONArray res = new JSONArray();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = orders.get(list.optString(i));
                    res.put(obj("order_sn", list.optString(i),
                            "get_payment", o != null && o.optString("status").equals("paid") ? 1 : 0,
                            "pay_amount", o == null ? "0" : o.optString("pay_amount"),
                            "create_time", o == null ? "0" : o.optString("create_time")));
                }
                return ok().put("order_check_res", res);
            }
            case "record_invoice_info":
                if (p.optString("invoice_type").isEmpty()) {
                    return err(1019, "No invoice type");
                }
                return ok().put("error_msg", "The invoice information is saved");
            case "record_share_data":
            case "record_reg_id":
            case "record_push_data":
            case "batch_request":
            case "is_upload_for_logs":
                return ok();
            default:
                return err(404, "unknown mid: " + mid);
        }
    }

    private JSONObject login(Account a, boolean isReg, List<String> setCookies) throws JSONException {
        String sid = "s" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        String token = "t" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(sid, new String[]{a.uid, token});
        setCookies.add("QQWSID=" + sid + "; Path=/");
        setCookies.add("QQWUID=" + a.uid + "; Path=/");
        setCookies.add("QQWUNAME=" + a.nickname.replaceAll("[^A-Za-z0-9._@-]", "_") + "; Path=/");
        setCookies.add("QQWTOKEN=" + token + "; Path=/");
        return ok().put("uid", a.uid).put("nickname", a.nickname).put("tp_code", a.tpCode)
                .put("is_anonymous", a.loginEmail == null ? 1 : 0).put("is_reg", isReg ? 1 : 0);
    }

    private Account newAccount(String tpCode, String nickname) {
        Account a = new Account();
        a.uid = String.valueOf(nextId++);
        a.tpCode = tpCode;
        a.nickname = nickname == null || nickname.isEmpty() ? "player" + a.uid : nickname;
        accounts.put(a.uid, a);
        return a;
    }

    private Account deviceAccount(String deviceId) {
        Account a = accounts.get(accountByDevice.get(deviceId));
        if (a == null) {
            a = newAccount("anonymous", null);
            a.nickname = "guest" + a.uid;
            a.deviceId = deviceId;
            accountByDevice.put(deviceId, a.uid);
        }
        return a;
    }

    private Account byLoginEmail(String email) {
        for (Account a : accounts.values()) {
            if (email.equals(a.loginEmail)) {
                return a;
            }
        }
        return null;
    }

    private Account byBindEmail(String email) {
        for (Account a : accounts.values()) {
            if (email.equals(a.bindEmail)) {
                return a;
            }
        }
        return null;
    }

    private Account byTp(String tpCode, String tpUserId) {
        for (Account a : accounts.values()) {
            String[] b = a.tp.get(tpCode);
            if (b != null && b[0].equals(tpUserId)) {
                return a;
            }
        }
        return null;
    }

    private Account resetAccount(JSONObject p) {
        return p.has("bind_email") ? byBindEmail(p.optString("bind_email")) : byLoginEmail(p.optString("login_email"));
    }

    private JSONObject sendCode(Account a, String purpose, String email) throws JSONException {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(a.uid + "|" + purpose, new String[]{code, email});
        lastCode = code;
        lastCodeEmail = email;
        return ok().put("data", obj("asterisk_bind_email", mask(email)));
    }

    private boolean checkCode(Account a, String purpose, String email, String token) {
        String[] c = codes.get(a.uid + "|" + purpose);
        return c != null && c[0].equals(token) && (email == null || c[1].equals(email));
    }

    private static String mask(String email) {
        int at = email.indexOf('@');
        return at <= 0 ? email.charAt(0) + "***" : email.charAt(0) + "***" + email.substring(at);
    }

    private JSONArray bindData(Account a) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String[]> b : a.tp.entrySet()) {
            list.put(obj("tp_code", b.getKey(), "tp_user_id", b.getValue()[0], "tp_nickname", b.getValue()[1]));
        }
        return list;
    }

    private JSONObject playerInfo(Account a, String tpCode, String serverId) throws JSONException {
        String[] b = a.tp.get(tpCode);
        String player = a.players.get(serverId);
        return obj("uid", a.uid, "nickname", a.nickname, "tp_code", tpCode, "tp_user_id", b == null ? "" : b[0],
                "server_id", serverId, "player_id", player == null ? "" : player, "played_servers", new JSONObject(a.players));
    }

    private JSONObject accountJson(Account a) {
        try {
            return obj("uid", a.uid, "login_email", a.loginEmail == null ? "" : a.loginEmail, "nickname", a.nickname,
                    "tp_code", a.tpCode, "device_id", a.deviceId == null ? "" : a.deviceId,
                    "bind_email", a.bindEmail == null ? "" : a.bindEmail, "bind_data", bindData(a),
                    "players", new JSONObject(a.players), "password", a.password == null ? "" : a.password);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- help documents

    private JSONObject helpMenu() throws JSONException {
        return obj("desc", "Customer service", "list", arr(
                obj("desc", "Account", "article_id", 1, "list", arr(
                        obj("id", "101", "article_id", 101, "title", "Binding an e-mail", "version", "1"),
                        obj("id", "102", "article_id", 102, "title", "I forgot my password", "version", "1"))),
                obj("desc", "Payment", "article_id", 2, "list", arr(
                        obj("id", "201", "article_id", 201, "title", "[?]My purchase has not arrived", "version", "1"),
                        obj("id", "202", "article_id", 202, "title", "Pay methods", "version", "1"))),
                obj("id", "301", "article_id", 301, "title", "[!]Rules of the game", "version", "2")));
    }

    private static JSONObject findArticle(JSONObject menu, String id) {
        JSONArray list = menu.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            JSONObject found = item.has("list") ? findArticle(item, id) : (id.equals(item.optString("id")) ? item : null);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String articleText(JSONObject article) {
        return "Article " + article.optString("article_id") + ": " + article.optString("title").replaceFirst("^\\[.\\]", "")
                + ". Open the game settings and follow the steps shown there; write to customer service if it does not help.";
    }

    // ---------------------------------------------------------------- payment

    private List<JSONObject> payMethods() throws JSONException {
        // {method_id, method_code, method_name, view_mode, trigger_mode, group, rebate, regions}
        String[][] rows = {
                {"1", "google_play", "Google Play", "googlePlay", "google_store", "google_play", "0", "TW,US"},
                {"2", "credit_card", "Credit card", "common", "url", "credit_card", "0.1", "TW,US"},
                {"3", "boacompra", "BoaCompra", "boacompra", "url_post", "boacompra", "0", "TW,US"},
                {"4", "mycard", "MyCard", "singleInputCard", "card", "mycard", "0", "TW"},
                {"5", "gash", "GASH", "twoInputsCard", "card", "gash", "0", "TW"},
                {"6", "game_card", "Game card", "fixedAmount", "url", "game_card", "0", "TW"},
                {"7", "paypal", "PayPal", "anyAmount", "url", "paypal", "0", "TW,US"},
                {"8", "bank_transfer", "Bank transfer", "bankTransfer", "bank", "bank_transfer", "0", "TW"},
                {"9", "virtual_account", "Virtual account", "virtualBank", "virtual_bank", "virtual_account", "0", "TW"},
                {"10", "alipay", "Alipay", "specialTips", "alipay", "alipay", "0", "TW"},
                {"11", "visa", "Visa", "combinedCreditCard", "url", "cards", "0", "TW,US"},
                {"12", "mastercard", "MasterCard", "combinedCreditCard", "url", "cards", "0", "TW,US"},
        };
        List<JSONObject> methods = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            String[] r = rows[i];
            JSONObject region = new JSONObject();
            JSONObject areaOrder = new JSONObject();
            for (String code : r[7].split(",")) {
                region.put(code, code.equals("TW") ? "Taiwan" : "United States");
                areaOrder.put(code, i + 1);
            }
            JSONArray amounts = new JSONArray();
            for (String tier : TIERS) {
                amounts.put(obj("currency_id", "1", "currency_name", "TWD", "default_currency", "2", "default_amount", tier,
                        "pay_amount", String.valueOf(Math.round(Double.parseDouble(tier) * 30))));
                amounts.put(obj("currency_id", "2", "currency_name", "USD", "default_currency", "2", "default_amount", tier,
                        "pay_amount", tier));
            }
            JSONObject m = obj("payment_unique_id", r[0] + "_" + r[1], "pay_type_id", r[0], "method_id", r[0],
                    "method_code", r[1], "method_name", r[2], "method_icon", r[1],
                    "method_description", r[2] + " (stand-in)", "default_currency", "2", "trigger_mode", r[4],
                    "rebate_rate", Double.parseDouble(r[6]), "view_mode", r[3], "group_code", r[5],
                    "method_order", String.valueOf(i + 1), "area_method_order", areaOrder, "region", region,
                    "giftbag_amount_list", amounts);
            if (r[3].equals("fixedAmount") || r[3].equals("anyAmount")) {
                m.put("fixed_amount", arr(obj("currency_id", "1", "amount_list", arr("150", "300", "450", "1000")),
                        obj("currency_id", "2", "amount_list", arr("5", "10", "15", "30"))));
            }
            methods.add(m);
        }
        return methods;
    }

    private JSONObject payConfig() throws JSONException {
        JSONArray methodList = new JSONArray();
        JSONObject cards = null;
        for (JSONObject m : payMethods()) {
            if (m.getString("group_code").equals("cards")) {
                // several methods in one group: the group entry carries them in "methods"
                if (cards == null) {
                    cards = obj("group_code", "cards", "method_icon", "cards", "method_order", m.getString("method_order"),
                            "area_method_order", m.get("area_method_order"), "region", m.get("region"), "methods", new JSONArray());
                    methodList.put(cards);
                }
                cards.getJSONArray("methods").put(m);
            } else {
                methodList.put(m);
            }
        }
        return obj("default_pay_area", "TW",
                "default", arr(obj("payment_unique_id", "1_google_play"), obj("payment_unique_id", "2_credit_card"),
                        obj("payment_unique_id", "7_paypal")),
                "regions_order_info", obj("TW", 1, "US", 2, "ALL", 3),
                "method_list", methodList);
    }

    private static String currencyName(String currencyId) {
        return currencyId.equals("1") ? "TWD" : currencyId.equals("2") ? "USD" : currencyId;
    }

    private JSONObject newOrder(String uid, String trigger, JSONObject p) throws JSONException {
        String sn = "SN" + System.currentTimeMillis() + (nextId++);
        JSONObject o = obj("order_sn", sn, "uid", uid, "trigger_mode", trigger, "status", "unpaid",
                "method_id", p.optString("method_id"), "pay_amount", p.optString("pay_amount"),
                "currency_id", p.optString("currency_id"), "giftbag_id", p.optString("giftbag_id"),
                "giftbag_name", "Giftbag " + p.optString("giftbag_id"), "server_id", p.optString("server_id"),
                "pay_method_data", p.optString("pay_method_data"), "extra_data", p.optString("extra_data"),
                "create_time", String.valueOf(System.currentTimeMillis() / 1000));
        orders.put(sn, o);
        lastOrderSn = sn;
        return o;
    }

    private JSONObject initialPayOrder(JSONObject p) throws JSONException {
        Account a = accounts.get(p.optString("pay_user_id"));
        if (a == null) {
            return err(1006, "No such user");
        }
        JSONObject method = null;
        for (JSONObject m : payMethods()) {
            if (m.getString("method_id").equals(p.optString("method_id"))) {
                method = m;
            }
        }
        if (method == null) {
            return err(1020, "No such pay method");
        }
        double amount;
        try {
            amount = Double.parseDouble(p.optString("pay_amount"));
        } catch (NumberFormatException e) {
            return err(1021, "Wrong amount");
        }
        String trigger = method.getString("trigger_mode");
        JSONObject o = newOrder(a.uid, trigger, p);
        String sn = o.getString("order_sn");
        String balanceKey = method.getString("payment_unique_id") + "|" + p.optString("currency_id");
        String balance = a.balances.get(balanceKey);
        if (p.optString("use_virtual").equals("1") && balance != null && Double.parseDouble(balance) >= amount) {
            String left = String.valueOf(Double.parseDouble(balance) - amount);
            a.balances.put(balanceKey, left);
            o.put("status", "paid").put("virtual_amount", left);
            return ok().put("data", obj("order_sn", sn, "virtual_amount", left));
        }
        JSONObject data = obj("order_sn", sn, "virtual_amount", balance == null ? "0" : balance);
        switch (trigger) {
            case "url":
                data.put("url", baseUrl + "pay/web?order_sn=" + sn);
                break;
            case "url_post":
                data.put("pay_infos", obj("post_url", baseUrl + "pay/web", "order_sn", sn,
                        "pay_amount", p.optString("pay_amount"), "currency_id", p.optString("currency_id")));
                break;
            case "card":
                // a card carries its value: the order is paid when the card is taken
                o.put("status", "paid");
                break;
            case "bank":
                return ok().put("error_msg", "Order " + sn + " is waiting for your bank transfer").put("data", data);
            case "virtual_bank":
                data.put("initial_res", "Virtual account: " + ("95" + sn.replaceAll("[^0-9]", "")).substring(0, 14));
                break;
            case "alipay":
                data.put("initial_res", "out_trade_no=" + sn + "&total_amount=" + p.optString("pay_amount")
                        + "&subject=" + enc(o.getString("giftbag_name")));
                break;
            default:
                break;
        }
        return ok().put("data", data);
    }

    // ---------------------------------------------------------------- home_api/

    private JSONObject homeApi(String name, JSONObject p) throws JSONException {
        switch (name) {
            case "receive_sdk_error_info":
            case "upload_sdk_logs":
                return ok();
            case "batch_request": {
                JSONArray batch = new JSONArray(p.optString("batch", "[]"));
                JSONArray response = new JSONArray();
                for (int i = 0; i < batch.length(); i++) {
                    JSONObject item = batch.optJSONObject(i);
                    response.put(obj("method", item == null ? "" : item.optString("method"), "error", 0, "error_description", ""));
                }
                return ok().put("response", response);
            }
            case "get_fb_fanpage_like_status":
                return obj("error", 0, "error_description", "", "result", String.valueOf(fanCount));
            case "translate_frontend": {
                // a plain stand-in translation: the text marked with its target language
                String text = p.optString("text");
                return obj("error", 0, "error_description", "", "data", obj("msgID", p.optString("msgID"),
                        "time", p.optString("time"), "sid", p.optString("sid"), "source", p.optString("source"),
                        "target", p.optString("target"), "text", "[" + p.optString("target") + "] " + text));
            }
            default:
                return obj("error_code", 404, "error_msg", "unknown call: " + name, "error", 404, "error_description", "unknown call");
        }
    }

    // ---------------------------------------------------------------- small helpers

    private static JSONObject ok() {
        return obj("error_code", 0, "error_msg", "");
    }

    private static JSONObject err(int code, String msg) {
        return obj("error_code", code, "error_msg", msg);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.put(item);
        }
        return a;
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JSONObject jsonOrEmpty(byte[] body) {
        try {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? new JSONObject() : new JSONObject(s);
        } catch (JSONException e) {
            return obj("body", new String(body, StandardCharsets.UTF_8));
        }
    }

    /** Query string (and a form body, if any) as a JSON object of strings. */
    private static JSONObject queryJson(String query, byte[] body) {
        JSONObject o = new JSONObject();
        String form = new String(body, StandardCharsets.UTF_8);
        for (String q : new String[]{query, form}) {
            if (q == null || q.isEmpty()) {
                continue;
            }
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    put(o, k, v);
                } catch (Exception e) {
                    // not a form pair
                }
            }
        }
        return o;
    }

    private static Map<String, String> parseCookies(String header) {
        Map<String, String> map = new HashMap<>();
        if (header != null) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }

    /** multipart/form-data fields as strings; a file part as FIELD (its text) and FIELD_filename. */
    private static JSONObject multipart(byte[] body, String contentType) {
        JSONObject o = new JSONObject();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int pos = text.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + boundary, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(start, headerEnd);
            String value = new String(text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                put(o, name.group(1), value);
                if (file.find()) {
                    put(o, name.group(1) + "_filename", file.group(1));
                }
            }
            pos = next + 2;
        }
        return o;
    }

    private String gamePage() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Game</title>\n"
                + "<script>function onAppCallback(msg) { document.getElementById('log').textContent += msg + '\\n'; }</script>\n"
                + "</head><body><h1>Game (stand-in page)</h1><pre id=\"log\"></pre></body></html>\n";
    }

    /** A 16x16 one-colour PNG, written by hand (signature, IHDR, IDAT, IEND). */
    private static byte[] png(int seed) {
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            for (int x = 0; x < size; x++) {
                raw[row + 1 + x * 3] = (byte) (seed >> 16);
                raw[row + 2 + x * 3] = (byte) (seed >> 8);
                raw[row + 3 + x * 3] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
