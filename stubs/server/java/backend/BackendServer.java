// Stand-in for the app's backend: the 3DES JSON API, avatar uploads and file downloads, with in-memory state.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer implements HttpHandler {
    /** Base of every file URL handed out; the app reaches it through the proxy setting. */
    static final String FILES = "http://cloud.service.example/files/";
    /** The app's KeyedCipher key. */
    static final String KEY = "CHANGE_ME_24_BYTE_SECRET";
    static final Charset UTF8 = StandardCharsets.UTF_8, LATIN1 = StandardCharsets.ISO_8859_1;
    static final Gson GSON = new Gson();

    static class User { String ID, username, password, user_name, dept, position, mobile_phone, avatar; }
    static class Group { String name; List<String> members; }
    static class Notice { String ID, sender, content, create_time; List<String> receivers, confirmed; }
    static class Img { String src, ref; }
    static class News { String news_id, category, title, time, author, content; List<Img> img; }
    static class Magazine { String news_id, category, title; List<String> attachs; }
    static class App { String version, desc, file; int version_code; }
    static class Data { List<User> users; List<Group> groups; List<Notice> notices; List<News> news; List<Magazine> magazines; App app; List<String> files; }
    static class Token {
        final String uid; final long issued = System.currentTimeMillis();
        Token(String uid) { this.uid = uid; }
    }

    private final Data data;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private volatile long lifetimeMs = 3600 * 1000L;
    private volatile boolean noMagazines, newsFailing;
    private int lastNotice, lastUpload;
    private HttpServer server;
    private ExecutorService pool;

    private BackendServer() throws IOException {
        data = GSON.fromJson(new String(resource("data.json"), UTF8), Data.class);
        for (String f : data.files) files.put(f, resource("files/" + f));
        for (Notice n : data.notices) lastNotice = Math.max(lastNotice, Integer.parseInt(n.ID));
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        b.server.createContext("/", b);
        b.pool = Executors.newCachedThreadPool();
        b.server.setExecutor(b.pool);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Puts other contact groups in place (none: an empty address book) and returns the ones there were. */
    @SuppressWarnings("unchecked")
    public synchronized List<?> swapGroups(List<?> groups) {
        List<Group> old = data.groups;
        data.groups = (List<Group>) groups;
        return old;
    }

    public void setTokenLifetimeSeconds(long seconds) {
        lifetimeMs = seconds * 1000;
    }

    /** true: the magazine list answers none, as an empty shelf would. */
    public void setNoMagazines(boolean none) {
        noMagazines = none;
    }

    /** true: the news lists answer a server error, as a busy server would. */
    public void setNewsFailing(boolean failing) {
        newsFailing = failing;
    }

    /** Sends this JVM's plain http requests (the app's made-up hosts) to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.clearProperty("http.nonProxyHosts");
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18088);
        System.out.println(s.port());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            Map<String, byte[]> parts = new HashMap<>();
            Map<String, String> form = form(ex.getRequestHeaders().getFirst("Content-Type"), read(ex.getRequestBody()), parts);
            if (path.equals("/pu/upload.php")) {
                send(ex, 200, "application/json;charset=utf-8", upload(form, parts).toString().getBytes(UTF8));
                return;
            }
            JsonObject r;
            try {
                String json = form.get("json");
                // a '+' of the Base64 text that came without URL encoding was read as a space
                JsonObject p = json == null ? new JsonObject()
                        : JsonParser.parseString(decrypt(json.replace(' ', '+'))).getAsJsonObject();
                synchronized (this) {
                    r = api(path, p);
                }
            } catch (Exception e) {
                r = err(40000, "请求格式错误");
            }
            if (r == null) send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            else send(ex, 200, "text/plain;charset=utf-8", encrypt(r.toString()).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String path, JsonObject p) {
        String tok = str(p, "token");
        if (path.equals("/v2/user/login")) return login(str(p, "username"), str(p, "password"));
        if (path.equals("/v2/token/refresh") || path.equals("/v2/token/revoke")) {
            // an expired token may still be exchanged or revoked; either way the old one stops working
            Token t = tok == null ? null : tokens.remove(tok);
            if (t == null) return err(20004, "登录已失效，请重新登录");
            JsonObject r = ok();
            if (path.endsWith("refresh")) r.addProperty("token", issue(t.uid));
            return r;
        }
        User me = null;
        if (tok != null && !tok.isEmpty()) {
            Token t = tokens.get(tok);
            if (t == null) return err(20004, "登录已失效，请重新登录");
            if (System.currentTimeMillis() - t.issued > lifetimeMs) return err(20002, "token已过期");
            me = user(t.uid);
        }
        JsonObject r = ok();
        User u;
        Notice n;
        JsonArray list = new JsonArray();
        switch (path) {
            case "/v2/app/update.jsp":
                JsonObject app = GSON.toJsonTree(data.app).getAsJsonObject();
                app.addProperty("url", FILES + app.remove("file").getAsString());
                r.add("app", app);
                return r;
            case "/v2/user/password":
                if (me == null) return err(20004, "请先登录");
                String pw = str(p, "password");
                if (!me.password.equalsIgnoreCase(str(p, "old_password"))) return err(40003, "原密码错误");
                if (pw == null || pw.isEmpty() || !pw.equalsIgnoreCase(str(p, "repassword"))) return err(40004, "两次输入的新密码不一致");
                me.password = pw.toLowerCase();
                return r;
            case "/v2/user/avatar":
                if (me == null) return err(20004, "请先登录");
                me.avatar = str(p, "avatar");
                return r;
            case "/v2/contact/list":
                for (Group g : data.groups) {
                    JsonObject o = new JsonObject();
                    JsonArray members = new JsonArray();
                    for (String id : g.members) members.add(member(user(id)));
                    o.addProperty("name", g.name);
                    o.add("list", members);
                    list.add(o);
                }
                r.add("contacts", list);
                return r;
            case "/v2/push/push":
                u = me != null ? me : user(str(p, "sender_id"));
                if (u == null) return err(20004, "请先登录");
                String content = str(p, "content");
                if (content == null || content.trim().isEmpty()) return err(40005, "请输入通知内容");
                JsonElement l = p.get("list");
                if (l != null && l.isJsonPrimitive()) l = JsonParser.parseString(l.getAsString());
                Set<String> to = new LinkedHashSet<>();
                if (l != null && l.isJsonArray()) for (JsonElement e : l.getAsJsonArray()) to.add(e.getAsString());
                if (to.isEmpty()) return err(40006, "请选择联系人");
                for (String id : to) if (user(id) == null) return err(40007, "联系人不存在：" + id);
                n = new Notice();
                n.ID = String.valueOf(++lastNotice);
                n.sender = u.ID;
                n.content = content;
                n.receivers = new ArrayList<>(to);
                n.confirmed = new ArrayList<>();
                n.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                data.notices.add(n);
                r.addProperty("id", n.ID);
                return r;
            case "/v2/push/query":
                u = me != null ? me : user(str(p, "uid"));
                if (u == null) return err(20004, "请先登录");
                boolean sent = "1".equals(str(p, "is_sender"));
                List<Notice> found = new ArrayList<>();
                for (Notice x : data.notices) if (sent ? x.sender.equals(u.ID) : x.receivers.contains(u.ID)) found.add(x);
                found.sort((a, b) -> a.create_time.equals(b.create_time)
                        ? Integer.parseInt(b.ID) - Integer.parseInt(a.ID) : b.create_time.compareTo(a.create_time));
                for (Notice x : found) list.add(notice(x, u));
                r.add("list", list);
                return r;
            case "/v2/push/show":
                if ((n = notice(str(p, "nid"))) == null) return err(40008, "通知不存在");
                r.add("notification", notice(n, me));
                r.addProperty("confirmed", n.confirmed.size());
                return r;
            case "/v2/push/confirm":
                u = me != null ? me : user(str(p, "uid"));
                if (u == null) return err(20004, "请先登录");
                if ((n = notice(str(p, "nid"))) == null) return err(40008, "通知不存在");
                if (!n.receivers.contains(u.ID)) return err(40009, "您不是该通知的接收人");
                if (!n.confirmed.contains(u.ID)) n.confirmed.add(u.ID);
                return r;
            case "/v2/push/confirm_list":
                if ((n = notice(str(p, "nid"))) == null) return err(40008, "通知不存在");
                for (String id : n.confirmed) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", user(id).user_name);
                    list.add(o);
                }
                r.add("list", list);
                return r;
            case "/v2/news/news":
                if (newsFailing) return err(50000, "服务器繁忙，请稍后再试");
                String cat = str(p, "category"), max = str(p, "max_id");
                List<News> page = new ArrayList<>();
                for (News x : data.news)
                    if (x.category.equals(cat) && (max == null || max.isEmpty() || id(x.news_id) < id(max))) page.add(x);
                page.sort((a, b) -> Long.compare(id(b.news_id), id(a.news_id)));
                for (News x : page.subList(0, Math.min(20, page.size()))) list.add(news(x, false));
                r.add("news", list);
                return r;
            case "/v2/news/article":
                for (News x : data.news) {
                    if (x.news_id.equals(str(p, "news_id"))) {
                        r.add("news", news(x, true));
                        return r;
                    }
                }
                return err(40010, "新闻不存在");
            case "/v2/news/list":
                for (Magazine m : data.magazines) {
                    if (noMagazines || !m.category.equals(str(p, "category"))) continue;
                    JsonObject o = new JsonObject(), json = new JsonObject();
                    JsonArray attachs = new JsonArray();
                    for (String f : m.attachs) {
                        JsonObject a = new JsonObject();
                        a.addProperty("href", FILES + f);
                        attachs.add(a);
                    }
                    json.add("attachs", attachs);
                    o.addProperty("news_id", m.news_id);
                    o.addProperty("title", m.title);
                    o.add("json", json);
                    list.add(o);
                }
                r.add("news", list);
                return r;
            default:
                return null;
        }
    }

    private JsonObject login(String username, String password) {
        for (User u : data.users) {
            if (!u.username.equals(username)) continue;
            if (!u.password.equalsIgnoreCase(password)) return err(40002, "密码错误");
            JsonObject r = ok();
            r.addProperty("token", issue(u.ID));
            r.add("user", member(u));
            return r;
        }
        return err(40001, "用户不存在");
    }

    private String issue(String uid) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, new Token(uid));
        return t;
    }

    private synchronized JsonObject upload(Map<String, String> form, Map<String, byte[]> parts) {
        byte[] f = parts.get("file");
        if (f == null) return err(40011, "没有收到文件");
        String name = form.get("name") != null ? form.get("name") : form.get("file");
        String stored = "u" + (++lastUpload) + "-" + (name == null ? "upload" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(stored, f);
        JsonObject r = ok();
        r.addProperty("img", FILES + stored);
        return r;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] f = files.get(name);
        if (f == null) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        type = type == null ? "application/octet-stream" : type;
        Headers h = ex.getResponseHeaders();
        h.set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
        int from = 0, to = f.length - 1, code = 200;
        if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = (int) Math.max(0, f.length - Long.parseLong(m.group(2)));
            } else {
                from = (int) Math.min(Long.parseLong(m.group(1)), f.length);
                if (!m.group(2).isEmpty()) to = (int) Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from > to) {
                h.set("Content-Range", "bytes */" + f.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            code = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + f.length);
        }
        send(ex, code, type, Arrays.copyOfRange(f, from, to + 1));
    }

    private User user(String id) {
        for (User u : data.users) if (u.ID.equals(id)) return u;
        return null;
    }

    private Notice notice(String id) {
        for (Notice n : data.notices) if (n.ID.equals(id)) return n;
        return null;
    }

    /** A user as the contact list and login show it. */
    private static JsonObject member(User u) {
        JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
        o.remove("username");
        o.remove("password");
        return o;
    }

    /** A notice as the user {@code viewer} sees it; is_confirmed only when the viewer is one of its receivers. */
    private JsonObject notice(Notice n, User viewer) {
        JsonObject o = new JsonObject();
        JsonArray names = new JsonArray();
        for (String id : n.receivers) names.add(user(id).user_name);
        o.addProperty("ID", n.ID);
        o.addProperty("user_name", user(n.sender).user_name);
        o.addProperty("content", n.content);
        o.add("receiver", names);
        o.addProperty("create_time", n.create_time);
        if (viewer != null && n.receivers.contains(viewer.ID))
            o.addProperty("is_confirmed", n.confirmed.contains(viewer.ID) ? "已确认" : "未确认");
        return o;
    }

    private static JsonObject news(News x, boolean full) {
        JsonObject o = GSON.toJsonTree(x).getAsJsonObject();
        o.remove("category");
        if (!full) {
            o.remove("author");
            o.remove("content");
        }
        for (JsonElement img : o.getAsJsonArray("img"))
            img.getAsJsonObject().addProperty("src", FILES + img.getAsJsonObject().get("src").getAsString());
        return o;
    }

    private static long id(String s) {
        return Long.parseLong(s.trim());
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject ok() {
        return err(0, "ok");
    }

    private static JsonObject err(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errcode", code);
        r.addProperty("errmsg", msg);
        return r;
    }

    /** The form fields of a url-encoded or multipart body; file parts go to {@code files}, their file name to the fields. */
    static Map<String, String> form(String type, byte[] body, Map<String, byte[]> files) throws IOException {
        Map<String, String> fields = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && b.find()) {
            for (String part : new String(body, LATIN1).split(Pattern.quote("--" + b.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (!name.find()) continue;
                String v = part.substring(h + 4);
                if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
                if (file.find()) {
                    files.put(name.group(1), v.getBytes(LATIN1));
                    fields.put(name.group(1), file.group(1));
                } else {
                    fields.put(name.group(1), new String(v.getBytes(LATIN1), UTF8));
                }
            }
        } else {
            for (String kv : new String(body, UTF8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) fields.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** The key as the app's TripleDesCipher.normalizeKey makes it. */
    static String normalizeKey(String key) {
        String proposed = "" + key;
        if (proposed.length() > 24) proposed = proposed.substring(0, 24);
        return proposed.length() < 24 ? key.substring(0, 24 - proposed.length()) + proposed : proposed;
    }

    static byte[] crypt(int mode, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("DESede");
        c.init(mode, new SecretKeySpec(normalizeKey(KEY).getBytes(UTF8), "DESede"));
        return c.doFinal(in);
    }

    static String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String base64) throws Exception {
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(base64)), UTF8);
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(name);
        if (in == null) throw new FileNotFoundException("backend/" + name);
        return read(in);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
