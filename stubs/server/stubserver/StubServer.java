/*
 * The stub backend, standing in for the programs' server (none exists here). One in-process HTTP server on the JDK's
 * com.sun.net.httpserver: start() binds 127.0.0.1 on a free port and points the JVM's http proxy at it, so the
 * programs reach it with their own URLs, for any host; https URLs go through the https proxy, a tunnel to the same
 * endpoints over TLS, whose certificate (made by keytool at the first start) the JVM trusts. It answers from stubs/server/seed.json (read from the working
 * directory, the project root) and in-memory state: fanlib's ?g=Api&m=M&a=A endpoints, the third-party login page,
 * the mailbox page that shows a sent code, and a generated PNG for every image URL; FlbApi adds fanlibang's API.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {
    /** One endpoint: the request's query and form parameters, and its logged-in user (null when none). */
    interface Handler {
        Object handle(Map<String, String> q, JsonObject user);
    }

    /** Thrown by a handler: the reply is status 0 with this text. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** Endpoints by "M/A" (fanlib's ?g=Api&m=M&a=A) or else by path; a reply is JSON, a String (HTML) or bytes (PNG). */
    static final Map<String, Handler> ROUTES = new HashMap<>();
    /** Endpoints that answer an error without a logged-in user (userid with its session_token). */
    static final Set<String> LOGIN = new HashSet<>();
    static final String SEED = "stubs/server/seed.json";
    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    private static final Object LOCK = new Object();
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static HttpServer server;
    /** The same endpoints over TLS, and the https proxy: a tunnel that relays each CONNECT to it. */
    private static HttpsServer tls;
    private static ServerSocket tunnel;
    private static SSLContext ssl;
    /** The seed data and the state: sessions, codes, third_codes, requests (last params by route), aps, notify. */
    private static JsonObject db;

    public static synchronized int start() {
        try {
            if (server == null) {
                reset();
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", StubServer::serve);
                server.start();
                tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                tls.setHttpsConfigurator(new HttpsConfigurator(ssl()));
                tls.createContext("/", StubServer::serve);
                tls.start();
                ServerSocket listen = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                int to = tls.getAddress().getPort();
                daemon(() -> tunnel(listen, to));
                tunnel = listen;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return port;
    }

    /** A key pair for the programs' hosts, made once by the JDK's keytool, which the JVM's https connections trust. */
    private static SSLContext ssl() throws IOException {
        if (ssl == null) {
            File file = new File(System.getProperty("java.io.tmpdir"), "stubserver-" + UUID.randomUUID() + ".p12");
            file.deleteOnExit();
            char[] pass = "stubserver".toCharArray();
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", new String(pass),
                        "-alias", "stub", "-keyalg", "RSA", "-dname", "CN=stubserver", "-validity", "2",
                        "-ext", "SAN=dns:*.example,dns:*.app.example,dns:*.appserver.example,dns:*.portal.example,"
                        + "dns:*.rebate.example,dns:*.rebate-app.example,dns:*.rebate-service.example,"
                        + "dns:*.shop.example,dns:*.shopreturns.example").redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
                try (InputStream in = new FileInputStream(file)) {
                    store.load(in, pass);
                }
                KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                keys.init(store, pass);
                TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
                trust.init(store);
                ssl = SSLContext.getInstance("TLS", "SunJSSE");
                ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        }
        return ssl;
    }

    /** The https proxy: answers each CONNECT, then relays its bytes both ways to the TLS server. */
    private static void tunnel(ServerSocket listen, int to) {
        while (!listen.isClosed()) {
            try {
                Socket client = listen.accept();
                Socket target = new Socket("127.0.0.1", to);
                InputStream in = client.getInputStream();
                for (int ends = 0, c; ends < 4 && (c = in.read()) != -1; ) { // the request up to its empty line
                    ends = c == '\r' || c == '\n' ? ends + 1 : 0;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                daemon(() -> relay(in, target.getOutputStream(), target));
                daemon(() -> relay(target.getInputStream(), client.getOutputStream(), client));
            } catch (IOException e) {
                // the tunnel was closed by stop()
            }
        }
    }

    interface Io {
        void run() throws IOException;
    }

    private static void daemon(Io task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (IOException e) {
                // the other side closed
            }
        }, "stubserver-tunnel");
        thread.setDaemon(true);
        thread.start();
    }

    /** Copies until either side ends, then closes the receiving socket. */
    private static void relay(InputStream from, OutputStream to, Socket receiver) throws IOException {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = from.read(buf)) != -1; ) {
                to.write(buf, 0, n);
                to.flush();
            }
        } finally {
            receiver.close();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            tls.stop(0);
            try {
                tunnel.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        server = null;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** For tests: back to the seed data, with no sessions, codes or stored requests. */
    public static void reset() {
        synchronized (LOCK) {
            try (Reader r = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8)) {
                db = JsonParser.parseReader(r).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            for (String k : new String[]{"sessions", "codes", "third_codes", "requests", "notify"}) {
                db.add(k, new JsonObject());
            }
            db.add("aps", new JsonArray());
        }
    }

    /** For tests: sets a config value (e.g. jump_flag, page_size) until the next reset(). */
    public static void config(String key, Number value) {
        synchronized (LOCK) {
            db.getAsJsonObject("config").addProperty(key, value);
        }
    }

    /** For tests: sets a config text (e.g. download, "" for none) until the next reset(). */
    public static void config(String key, String value) {
        synchronized (LOCK) {
            db.getAsJsonObject("config").addProperty(key, value);
        }
    }

    /** For tests: a copy of the data and state, e.g. data().getAsJsonArray("aps"), users[0].advise, codes. */
    public static JsonObject data() {
        synchronized (LOCK) {
            return db.deepCopy();
        }
    }

    /** For tests: the parameters of the last request to a route, e.g. lastParams("More/advise"); null if none. */
    public static Map<String, String> lastParams(String route) {
        synchronized (LOCK) {
            JsonElement p = db.getAsJsonObject("requests").get(route);
            return p == null ? null : GSON.<Map<String, String>>fromJson(p, new TypeToken<Map<String, String>>() {}.getType());
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            Map<String, String> q = new LinkedHashMap<>();
            form(uri.getRawQuery(), q);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = read(ex.getRequestBody());
            if (type == null || type.contains("x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), q);
            }
            String route = q.containsKey("m") ? q.get("m") + "/" + q.get("a") : path;
            synchronized (LOCK) {
                reply = path.matches(".*\\.(png|jpe?g|gif)") ? png(uri.toString()) : call(route, q);
            }
            if (reply == null) {
                status = 404;
                reply = "no such endpoint: " + route;
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] out = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png"
                : reply instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Object call(String route, Map<String, String> q) {
        Handler h = ROUTES.get(route);
        if (h == null) {
            return null;
        }
        db.getAsJsonObject("requests").add(route, GSON.toJsonTree(q));
        JsonElement id = db.getAsJsonObject("sessions").get(p(q, "session_token"));
        JsonObject user = id != null && id.getAsString().equals(p(q, "userid")) ? user("id", p(q, "userid")) : null;
        try {
            if (LOGIN.contains(route) && user == null) {
                throw new Fail("请先登录");
            }
            return h.handle(q, user);
        } catch (Fail f) {
            return route.startsWith("/v2/") ? FlbApi.error(f.getMessage()) : reply(0, f.getMessage(), null);
        }
    }

    static void on(String route, boolean login, Handler h) {
        ROUTES.put(route, h);
        if (login) {
            LOGIN.add(route);
        }
    }

    static {
        // Product lists: filtered by the request's category, big_category, biz_type and keyword, sorted by order_type
        on("Tao/getHomeList", false, (q, u) -> ok("ok", "banner", db.get("banners"), "topic", db.get("topics"),
                "icons", db.get("icons"), "list", page(products(q, p -> true), q)));
        on("Tao/getList", false, (q, u) -> ok("ok", "list", page(products(q, p -> true), q)));
        on("Tao/searchTaoByKeyword", false, (q, u) -> ok("ok", "list", page(products(q, p -> true), q)));
        on("Tao/getNewList", false, (q, u) -> ok("ok", "list", page(products(q, p -> d(p, "is_new") == 1), q)));
        on("Tao/getFutureList", false, (q, u) -> ok("ok", "list", page(products(q, p -> d(p, "status") == 3), q)));
        on("Tao/getChaofanList", false, (q, u) -> ok("ok", "banner", db.get("chaofan_banner"),
                "list", page(products(q, p -> !s(p, "fanli_price").isEmpty()), q)));
        on("Tao/getMiaoshaList", false, (q, u) -> {
            // one session a day, from miaosha_hour for 12 hours: dis_type 1 counts down to its end, 2 to its start
            long now = millis(), start = at(0, cfg("miaosha_hour")), end = start + 12 * HOUR;
            if (now >= end) {
                start += DAY;
                end += DAY;
            }
            boolean running = now >= start;
            return ok("ok", "time", new SimpleDateFormat("HH:mm").format(start), "dis_type", running ? 1 : 2,
                    "countdown_time", ((running ? end : start) - now) / 1000,
                    "list", page(products(q, p -> d(p, "is_miaosha") == 1), q));
        });
        on("Tao/getTopicList", false, (q, u) -> {
            JsonObject topic = null;
            for (JsonElement t : arr(db, "topic_pages")) {
                if (d(t.getAsJsonObject(), "id") == n(q, "topic_id") || topic == null && n(q, "topic_id") == 0) {
                    topic = t.getAsJsonObject();
                }
            }
            if (topic == null) {
                throw new Fail("专题不存在");
            }
            double id = d(topic, "id");
            return ok("ok", "title", topic.get("title"), "banner", topic.get("banner"),
                    "list", page(products(q, p -> d(p, "topic_id") == id), q));
        });
        on("Mall/getList", false, (q, u) -> ok("ok", "list", page(where(arr(db, "malls"), "cid", n(q, "cid"), true), q)));
        on("Search/keywords", false, (q, u) -> {
            List<Map.Entry<String, JsonElement>> hits = new ArrayList<>(db.getAsJsonObject("keywords").entrySet());
            hits.sort((a, b) -> b.getValue().getAsInt() - a.getValue().getAsInt());
            JsonArray list = new JsonArray();
            for (int i = 0; i < hits.size() && i < (n(q, "num") > 0 ? n(q, "num") : 10); i++) {
                list.add(hits.get(i).getKey());
            }
            return ok("ok", "list", list);
        });
        on("Search/searchByKeyword", false, (q, u) -> {
            String keyword = p(q, "keyword");
            if (keyword.isEmpty()) {
                throw new Fail("请输入宝贝名称");
            }
            List<JsonElement> found = products(q, p -> true);
            for (JsonElement e : found) { // a search item has one price: the one it sells at
                e.getAsJsonObject().add("price", e.getAsJsonObject().get("now_price"));
            }
            JsonObject hits = db.getAsJsonObject("keywords");
            if (!found.isEmpty() && n(q, "page") <= 1) {
                hits.addProperty(keyword, (hits.has(keyword) ? hits.get(keyword).getAsInt() : 0) + 1);
            }
            // no rebate item matches: hand over to the shop's own search page
            return ok("ok", "keyword", keyword, "search_url", found.isEmpty() ? "http://s8.m.taobao.com/munion/search.htm?q=" + enc(keyword) : "",
                    "trace_code", p(q, "tc") + "_" + millis(), "skin", cfg("search_skin"), "list", page(found, q));
        });
        on("ConvertTaobao/danpin", true, (q, u) -> {
            for (JsonElement e : arr(db, "products")) {
                JsonObject p = e.getAsJsonObject();
                if (s(p, "num_iid").equals(p(q, "num_iid"))) {
                    return ok("ok", "url", ("B".equals(s(p, "shop_type")) ? "http://detail.m.tmall.com/item.htm?id="
                            : "http://h5.m.taobao.com/awp/core/detail.htm?id=") + s(p, "num_iid")
                            + "&ali_trackid=2:mm_PUBLISHER_ID:" + u.get("id").getAsString() + "_" + p(q, "tc"));
                }
            }
            throw new Fail("商品已下架");
        });
        on("More/checkUpgrade", false, (q, u) -> versionCompare(p(q, "version"), s(db.getAsJsonObject("config"), "latest_version")) >= 0
                ? reply(1, "lasted", new JsonObject())
                : ok("发现新版本", "version", cfgs("latest_version"), "download", cfgs("download"), "description", cfgs("description")));
        on("More/filterOrderNotify", true, (q, u) -> {
            db.getAsJsonObject("notify").addProperty(u.get("id").getAsString(), n(q, "status"));
            return ok(n(q, "status") == 1 ? "订单提醒已开启" : "订单提醒已关闭");
        });
        // feedback of a logged-in user is kept with that user, any other in the data's own advise list
        on("More/advise", false, (q, u) -> {
            if (p(q, "content").isEmpty()) {
                throw new Fail("您的反馈内容为空！");
            }
            prepend(u != null ? u : db, "advise", row("datetime", now(), "type", 1, "message", p(q, "content"), "connect", p(q, "connect")));
            return ok("感谢您的反馈");
        });
        on("More/adviseList", false, (q, u) -> ok("ok", "list", arr(u != null ? u : db, "advise")));

        // Accounts: login, sessions and codes
        on("Passport/loginNormal", false, (q, u) -> {
            if (p(q, "account").isEmpty() || p(q, "password").isEmpty()) {
                throw new Fail("账号或密码为空！");
            }
            JsonObject me = user("account", p(q, "account"));
            me = me != null ? me : user("email", p(q, "account"));
            me = me != null ? me : user("mobile", p(q, "account"));
            if (me == null || !s(me, "password").equals(p(q, "password"))) {
                throw new Fail("账号或密码错误");
            }
            return login(me, "登录成功");
        });
        on("Passport/checkSessionExpired", true, (q, u) -> login(u, "ok"));
        // No third-party provider is contacted: the page only links straight to loginThirdCallback
        // with a fresh code stored for the type, where a real third-party login passes through the
        // provider's own authorization page.
        on("Passport/loginThird", false, (q, u) -> {
            String code = UUID.randomUUID().toString().replace("-", "");
            db.getAsJsonObject("third_codes").addProperty(code, p(q, "type"));
            return "<html><head><meta charset=\"utf-8\"></head><body><a href=\"/?g=Api&m=Passport&a=loginThirdCallback&type="
                    + enc(p(q, "type")) + "&code=" + code + "\">授权并登录</a></body></html>";
        });
        on("Passport/loginThirdCallback", false, (q, u) -> {
            JsonElement type = db.getAsJsonObject("third_codes").remove(p(q, "code"));
            if (type == null || !type.getAsString().equals(p(q, "type"))) {
                throw new Fail("授权已失效，请重新登录");
            }
            for (JsonElement e : arr(db, "users")) {
                if (arr(e.getAsJsonObject(), "third").contains(type)) {
                    return login(e.getAsJsonObject(), "登录成功");
                }
            }
            throw new Fail("该账号尚未绑定");
        });
        on("Passport/sendEmailCode", false, (q, u) -> {
            String email = p(q, "email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new Fail("邮箱格式不正确");
            }
            sendCodeTo(n(q, "type") == 2, u, "email", email);
            return ok("验证码已发送至" + email, "email_goto_url", "http://mail.example/inbox?email=" + enc(email));
        });
        on("/inbox", false, (q, u) -> {
            JsonElement code = db.getAsJsonObject("codes").get(p(q, "email"));
            return "<html><head><meta charset=\"utf-8\"></head><body>"
                    + (code == null ? "暂无新邮件" : "您的验证码：" + code.getAsString()) + "</body></html>";
        });
        on("Passport/sendMobileCode", false, (q, u) -> {
            if (!p(q, "mobile").matches("1\\d{10}")) {
                throw new Fail("手机格式不正确");
            }
            sendCodeTo(n(q, "type") == 2, u, "mobile", p(q, "mobile"));
            return ok("验证码已发送至" + p(q, "mobile"));
        });
        on("Passport/sendMobileAuthCode", true, (q, u) -> {
            if (s(u, "mobile").isEmpty()) {
                throw new Fail("请先绑定手机");
            }
            sendCode(s(u, "mobile"));
            return ok("短信发送成功");
        });
        on("Passport/checkEmailCode", false, (q, u) -> {
            checkCode(p(q, "email"), q, false);
            return ok("验证成功");
        });
        on("Passport/checkMobileCode", false, (q, u) -> {
            checkCode(p(q, "mobile"), q, false);
            return ok("验证成功");
        });
        on("Passport/modifyPassword", false, (q, u) -> {
            String field = n(q, "type") == 1 ? "email" : "mobile";
            JsonObject me = user(field, p(q, field));
            if (me == null) {
                throw new Fail("账号不存在");
            }
            if (p(q, "password").isEmpty() || !p(q, "password").equals(p(q, "re_password"))) {
                throw new Fail("两次输入的密码不一致");
            }
            checkCode(p(q, field), q, true);
            me.addProperty("password", p(q, "password"));
            return ok("修改成功");
        });
        on("User/bindEmail", true, (q, u) -> bind(u, "email", p(q, "email"), q));
        on("User/bindMobile", true, (q, u) -> bind(u, "mobile", p(q, "mobile"), q));
        on("User/bindAlipay", true, (q, u) -> {
            if (p(q, "alipay_account").isEmpty() || p(q, "alipay_realname").isEmpty()) {
                throw new Fail("请确认您的信息");
            }
            checkCode(s(u, "mobile"), q, true);
            u.add("alipay", row("card_id", p(q, "alipay_account"), "real_name", p(q, "alipay_realname")));
            return ok("绑定成功", "alipay_account", p(q, "alipay_account"), "alipay_realname", p(q, "alipay_realname"));
        });
        on("User/getSecurityInfo", true, (q, u) -> ok("ok", "is_validate_account", s(alipay(u), "card_id").isEmpty() ? 0 : 1,
                "is_validate_mobile", s(u, "mobile").isEmpty() ? 0 : 1, "is_validate_email", s(u, "email").isEmpty() ? 0 : 1,
                "mobile", s(u, "mobile"), "email", s(u, "email"), "alipay_need_code", 1, "alipay", alipay(u)));
        on("User/saveAps", false, (q, u) -> {
            if (p(q, "client_id").isEmpty()) {
                throw new Fail("client_id为空");
            }
            JsonArray aps = new JsonArray();
            for (JsonElement e : arr(db, "aps")) {
                if (!s(e.getAsJsonObject(), "client_id").equals(p(q, "client_id"))) {
                    aps.add(e);
                }
            }
            aps.add(row("client_id", p(q, "client_id"), "imei", p(q, "imei"), "userid", u == null ? 0 : u.get("id")));
            db.add("aps", aps);
            return ok("ok");
        });

        // The user's own pages
        on("User/getBaseInfo", true, (q, u) -> ok("ok", "username", s(u, "username"), "photo", s(u, "avatar"),
                "money", d(u, "money"), "jifenbao", d(u, "jifenbao"),
                "exchangeFlag", where(arr(u, "exchanges"), "status_flag", 1, false).isEmpty() ? 0 : 1,
                "withdrawFlag", where(arr(u, "withdrawals"), "status_flag", 1, false).isEmpty() ? 0 : 1));
        on("User/getInviteInfo", true, (q, u) -> ok("ok", "num", arr(u, "invitees").size(), "show_hidden", 0));
        on("User/getInviteList", true, (q, u) -> ok("ok", "list", arr(u, "invitees")));
        on("User/getRebateList", true, (q, u) -> ok("ok", "money", u.get("money"), "frozen_money", u.get("frozen_money"),
                "list", page(arr(u, "rebates"), q)));
        on("User/getJfbList", true, (q, u) -> ok("ok", "jifenbao", u.get("jifenbao"), "frozen_jifenbao", u.get("frozen_jifenbao"),
                "list", page(arr(u, "jfbs"), q)));
        on("User/getOrderList", true, (q, u) -> ok("ok", "list", page(where(arr(u, "orders"), "tab", n(q, "type"), false), q)));
        on("User/getWithdrawList", true, (q, u) -> ok("ok", "list", page(where(arr(u, "withdrawals"), "tab", n(q, "type"), false), q)));
        on("User/getExchangeList", true, (q, u) -> ok("ok", "list", page(where(arr(u, "exchanges"), "tab", n(q, "status"), false), q)));
        on("User/checkQiandao", true, (q, u) -> ok("ok", "jifenbao", today().equals(s(u, "signed_on")) ? cfg("qiandao_jifenbao") : 0));
        on("User/subQiandao", true, (q, u) -> {
            if (today().equals(s(u, "signed_on"))) {
                throw new Fail("今天已经签到过了");
            }
            int award = cfg("qiandao_jifenbao");
            u.addProperty("signed_on", today());
            u.addProperty("jifenbao", (int) d(u, "jifenbao") + award);
            prepend(u, "jfbs", row("add_time", now(), "desc", "每日签到", "jifenbao", String.valueOf(award), "status", "已到账", "type", "签到"));
            return ok("签到成功", "jifenbao", award);
        });
        on("User/subWithdrawRebate", true, (q, u) -> withdraw(u, 1, "money", Math.round(dp(q, "money") * 100) / 100.0));
        on("User/subWithdrawJifenbao", true, (q, u) -> withdraw(u, 2, "jifenbao", n(q, "jifenbao")));
        FlbApi.register();
    }

    static JsonObject db() {
        return db;
    }

    /** A login: a new session token for the user (earlier ones stay valid). */
    static JsonObject login(JsonObject me, String msg) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db.getAsJsonObject("sessions").add(token, me.get("id"));
        return ok(msg, "userid", me.get("id"), "username", s(me, "username"), "avatar", s(me, "avatar"),
                "session_token", token, "update_session", 1);
    }

    /** Sends a code to an address: for binding (a user is logged in) or for an account's own address. */
    static void sendCodeTo(boolean binding, JsonObject u, String field, String address) {
        if (binding ? u == null : user(field, address) == null) {
            throw new Fail(binding ? "请先登录" : "该账号不存在");
        }
        sendCode(address);
    }

    /**
     * The six-digit code is only kept in the codes state under the address, replacing any earlier
     * one, where checkCode, the /inbox page and data() read it; nothing is sent by SMS or mail, as
     * a real verification code would be.
     */
    static void sendCode(String address) {
        db.getAsJsonObject("codes").addProperty(address, String.format("%06d", RANDOM.nextInt(1000000)));
    }

    /** The request's code must be the one last sent to the address; used codes are gone. */
    static void checkCode(String address, Map<String, String> q, boolean use) {
        JsonElement code = db.getAsJsonObject("codes").get(address);
        if (address.isEmpty() || code == null || !code.getAsString().equals(p(q, "code"))) {
            throw new Fail("验证码错误");
        }
        if (use) {
            db.getAsJsonObject("codes").remove(address);
        }
    }

    static JsonObject bind(JsonObject u, String field, String address, Map<String, String> q) {
        checkCode(address, q, true);
        u.addProperty(field, address);
        return ok("绑定成功");
    }

    /** A withdrawal to the bound alipay account: lowers the balance and joins the withdrawal list (tab 1 money, 2 jifenbao). */
    static JsonObject withdraw(JsonObject u, int tab, String field, double amount) {
        String card = s(alipay(u), "card_id");
        if (card.isEmpty()) {
            throw new Fail("亲，请设置收款支付宝后提现");
        }
        if (amount <= 0 || amount > d(u, field)) {
            throw new Fail("提现金额超出可用余额");
        }
        double left = Math.round((d(u, field) - amount) * 100) / 100.0;
        u.addProperty(field, tab == 1 ? (Number) left : (Number) (int) left);
        prepend(u, "withdrawals", row("tab", tab, "add_time", now(), "jifenbao", tab == 2 ? String.valueOf((int) amount) : "",
                "money", tab == 1 ? String.format("%.2f", amount) : "", "alipay", card, "status", "待审核", "status_flag", 1));
        return ok("提现申请已提交");
    }

    static JsonObject alipay(JsonObject u) {
        return u.has("alipay") ? u.getAsJsonObject("alipay") : new JsonObject();
    }

    /** Products kept by the list's own test and the request's filters (0 is all), sorted by order_type, with their dates. */
    static List<JsonElement> products(Map<String, String> q, Predicate<JsonObject> keep) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : arr(db, "products")) {
            JsonObject p = e.getAsJsonObject();
            boolean ok = keep.test(p);
            for (String k : new String[]{"category", "big_category", "biz_type"}) {
                ok &= n(q, k) == 0 || n(q, k) == d(p, k);
            }
            for (String word : p(q, "keyword").toLowerCase().split("\\s+")) {
                ok &= s(p, "title").toLowerCase().contains(word);
            }
            if (ok) {
                out.add(item(p));
            }
        }
        int order = n(q, "order_type");
        String by = order >= 2 ? "now_price" : order == 1 ? "credit" : "volume";
        out.sort(Comparator.comparingDouble(e -> (order == 2 ? 1 : -1) * d(e.getAsJsonObject(), by)));
        return out;
    }

    /** A product as the lists send it: sales start at miaosha_hour, today, or for status 3 (to come) tomorrow and its later_days after. */
    static JsonObject item(JsonObject p) {
        JsonObject o = p.deepCopy();
        long begin = at(d(p, "status") == 3 ? 1 + (int) d(p, "later_days") : 0, cfg("miaosha_hour"));
        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
        o.addProperty("begin_date", f.format(begin));
        o.addProperty("end_date", f.format(begin + DAY));
        o.addProperty("robbed_date", f.format(begin + HOUR / 2));
        o.addProperty("leave_time", Math.max(0, (begin - millis()) / 1000));
        o.addProperty("unid", "u" + s(p, "num_iid"));
        o.addProperty("zhekou", Math.round(d(p, "now_price") / d(p, "price") * 100) / 10.0);
        o.addProperty("is_fanli", 1);
        return o;
    }

    /** Rows whose field equals the value (all of them when allForZero and the value is 0). */
    static List<JsonElement> where(JsonArray rows, String field, int value, boolean allForZero) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : rows) {
            if (allForZero && value == 0 || d(e.getAsJsonObject(), field) == value) {
                out.add(e);
            }
        }
        return out;
    }

    /** The request's page (from 1) of the rows, page_size each; past the end an empty list. */
    static JsonArray page(Iterable<JsonElement> rows, Map<String, String> q) {
        int size = cfg("page_size"), from = (Math.max(1, n(q, "page")) - 1) * size, i = 0;
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            if (i++ >= from && out.size() < size) {
                out.add(e);
            }
        }
        return out;
    }

    static JsonObject reply(int status, String msg, JsonObject data) {
        JsonObject o = row("status", status, "msg", msg, "jump_flag", cfg("jump_flag"));
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject ok(String msg, Object... data) {
        return reply(1, msg, row(data));
    }

    static JsonObject row(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static void prepend(JsonObject owner, String list, JsonObject row) {
        JsonArray a = new JsonArray();
        a.add(row);
        a.addAll(arr(owner, list));
        owner.add(list, a);
    }

    static JsonObject user(String field, String value) {
        for (JsonElement e : arr(db, "users")) {
            if (!value.isEmpty() && s(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static int versionCompare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? n(x[i]) : 0, i < y.length ? n(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** The wall clock, through Calendar (the same clock as at()). */
    static long millis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /** Today (plus days) at the hour, in ms. */
    static long at(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, days);
        return c.getTimeInMillis();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(millis());
    }

    static String today() {
        return now().substring(0, 10);
    }

    static JsonArray arr(JsonObject o, String k) {
        return o.has(k) ? o.getAsJsonArray(k) : new JsonArray();
    }

    static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int cfg(String k) {
        return (int) d(db.getAsJsonObject("config"), k);
    }

    static String cfgs(String k) {
        return s(db.getAsJsonObject("config"), k);
    }

    static String p(Map<String, String> q, String k) {
        return q.containsKey(k) ? q.get(k).trim() : "";
    }

    static double dp(Map<String, String> q, String k) {
        try {
            return Double.parseDouble(p(q, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int n(Map<String, String> q, String k) {
        return (int) dp(q, k);
    }

    static int n(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static void form(String s, Map<String, String> q) throws UnsupportedEncodingException {
        for (String kv : s == null ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) {
                q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    /** A one-colour PNG, its colour taken from the URL, wide for banners. */
    static byte[] png(String url) {
        int w = url.contains("banner") ? 640 : 200, h = url.contains("banner") ? 260 : 200;
        int rgb = url.hashCode() & 0x7f7f7f | 0x404040, line = w * 3 + 1;
        byte[] raw = new byte[line * h];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = i % line == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((i % line - 1) % 3)));
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            }
            out.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
