/*
 * Stand-in for the app's outside servers, which can't be had here, in one small HTTP server on the JDK's
 * com.sun.net.httpserver:
 *  - the app's JSON API server (api.kantoutiao.com.cn and the *.example hosts the code names; the OkGo
 *    stand-in sends every request here when the api.server system property is set, keeping path and query),
 *  - the SMS gateway (/user/get_sms_code "sends" a code: it is logged and readable with lastSmsCode),
 *  - the object store that Utils.OssUploader uploads to (POST /upload, GET /oss/<name>),
 *  - the article and picture host (GET /page/<id> article pages, GET /img/<name>.png generated pictures).
 * State lives in memory (Store), seeded from the class-path resource /apistub/seed.json. Replies use the
 * JSON keys of the app's model classes (their Gson field names).
 *
 * Public API (tests and the start):
 *   ApiServer.start(int port)        starts on 127.0.0.1 (0 = a free port); port(), url(), stop()
 *   lastSmsCode(phone)               the last SMS code sent to a phone (null if none)
 *   userByPhone(phone), userByToken(token)        Store.User: coins, balance, income, withdrawn, alipay...,
 *                                                 historyIds(), favoriteIds(), pushIds(), withdrawals, messages
 *   friends(phone)                   phones of the users who filled this user's invitation code
 *   articles(channel, type)          the articles of a channel, in list order (newest first)
 *   article(id), comments(articleId) an article; its comments and replies, oldest first
 *   shiftClock(seconds)              moves the server's clock (e.g. a day on, for the daily check-in)
 *   setWithdrawalStatus(phone, i, s) reviews the user's i-th newest withdrawal (1 审核中, 5 提现成功, else 等待打款)
 *   java apistub.ApiServer [port]    runs it alone (default port 8089) and prints its URL.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToIntFunction;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import apistub.Store.Article;
import apistub.Store.Comment;
import apistub.Store.Entry;
import apistub.Store.Message;
import apistub.Store.Record;
import apistub.Store.User;
import apistub.Store.Withdrawal;

public class ApiServer {

    private static final int FEED_PAGE = 4, PAGE = 10, COMMENT_PAGE = 20, FEATURE_LIKES = 2;
    private static final String[] MESSAGE_TITLES = {"", "赞了我的", "回复我的", "评论加精", "金币收入", "到账通知", "提现通知", "活动消息"};
    private static final String[] CENTER_TITLES = {"", "今日任务", "邀请好友", "今日收入", "我的钱包", "我的收藏", "消息通知", "系统设置"};

    private final Store store = new Store();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    interface Handler { Object handle(Req r) throws Exception; }

    /** One request: method, path, query + form params, the X-Token's user, the multipart file parts. */
    static class Req {
        String method, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        User user;
    }

    /** A non-JSON reply. */
    static class Raw {
        final int status; final String type; final byte[] bytes;
        Raw(int status, String type, byte[] bytes) { this.status = status; this.type = type; this.bytes = bytes; }
    }

    private ApiServer() {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apistub/seed.json")) {
            if (in == null) throw new IllegalStateException("class-path resource /apistub/seed.json not found");
            store.load(gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        on("GET", "/information/dropdownlist", this::dropdownList);
        on("GET", "/information/list_recommendations", this::recommendations);
        on("POST", "/information/favor", this::favor);
        on("GET", "/information/get_picture_content", this::pictureContent);
        on("POST", "/task/view_information", this::viewInformation);
        on("GET", "/comment/list", this::commentList);
        on("POST", "/comment/post", this::commentPost);
        on("POST", "/comment/like", this::commentLike);
        on("GET", "/search/list_hot_keywords", this::hotKeywords);
        on("GET", "/search/search_information", this::search);
        on("GET", "/user/get_sms_code", this::smsCode);
        on("POST", "/user/login", this::login);
        on("GET", "/user/get_user", this::getUser);
        on("POST", "/user/edit_user", this::editUser);
        on("POST", "/user/bind_account", this::bindAccount);
        on("GET", "/user/get_asset", this::asset);
        on("GET", "/user/activity", this::activity);
        on("GET", "/user/list_friends", this::friendsList);
        on("POST", "/user/fill_invitation_code", this::fillInvitationCode);
        on("POST", "/asset/get_prize", this::getPrize);
        on("GET", "/asset/withdraw_rule", this::withdrawRule);
        on("POST", "/asset/withdraw", this::withdraw);
        on("GET", "/v2/asset/income", this::income);
        on("GET", "/v2/asset/list_withdrawal", this::withdrawalList);
        on("GET", "/v2/task/list", this::taskList);
        on("GET", "/v2/task/check_in", this::checkIn);
        on("GET", "/v2/user/center_list", this::centerList);
        on("GET", "/record/view", r -> records(r, r.user == null ? null : r.user.history, "detail"));
        on("GET", "/v2/record/favorite", r -> records(r, r.user == null ? null : r.user.favorites, "detail"));
        on("GET", "/v2/record/push", r -> records(r, r.user == null ? null : r.user.pushes, "stats"));
        on("POST", "/record/clear_view", r -> clear(r, r.user == null ? null : r.user.history));
        on("POST", "/record/clear_favorite", this::clearFavorites);
        on("POST", "/v2/record/clear_push", r -> clear(r, r.user == null ? null : r.user.pushes));
        on("GET", "/v2/message/list", this::messageList);
        on("GET", "/v2/message/read", this::messageRead);
        on("POST", "/upload", this::upload);
    }

    private void on(String method, String path, Handler h) { routes.put(method + " " + path, h); }

    // ------------------------------------------------------------------ public API

    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "apistub");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::exchange);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public String lastSmsCode(String phone) {
        synchronized (store) {
            Store.Sms s = store.sms.get(phone);
            return s == null ? null : s.code;
        }
    }

    public User userByPhone(String phone) { synchronized (store) { return store.byPhone.get(phone); } }

    public User userByToken(String token) { synchronized (store) { return store.byToken.get(token); } }

    public List<String> friends(String phone) {
        synchronized (store) {
            List<String> phones = new ArrayList<>();
            User u = store.byPhone.get(phone);
            if (u != null) for (int id : u.friends) phones.add(store.users.get(id).phone);
            return phones;
        }
    }

    public List<Article> articles(int channel, int type) {
        synchronized (store) { return feed(channel, type, 0, 0, Integer.MAX_VALUE); }
    }

    public Article article(int id) { synchronized (store) { return store.articles.get(id); } }

    public List<Comment> comments(int articleId) {
        synchronized (store) {
            List<Comment> list = new ArrayList<>();
            for (Comment c : store.comments.values()) if (c.articleId == articleId) list.add(c);
            return list;
        }
    }

    public void shiftClock(long seconds) { synchronized (store) { store.clockShift += seconds; } }

    /** Reviews a withdrawal (index in the user's newest-first list): nothing else changes its status. */
    public void setWithdrawalStatus(String phone, int index, int status) {
        synchronized (store) { store.byPhone.get(phone).withdrawals.get(index).status = status; }
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("apistub API server at " + s.url());
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void exchange(HttpExchange ex) throws IOException {
        Object reply;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, r);
            }
            synchronized (store) {
                String token = ex.getRequestHeaders().getFirst("X-Token");
                r.user = token == null || token.isEmpty() ? null : store.byToken.get(token);
                reply = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Raw(500, "application/json; charset=utf-8",
                    gson.toJson(o("code", 500, "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = reply instanceof Raw ? (Raw) reply
                : new Raw(200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.bytes);
        }
    }

    private Object route(Req r) throws Exception {
        Handler h = routes.get(r.method + " " + r.path);
        if (h != null) return h.handle(r);
        if (r.method.equals("GET") && r.path.startsWith("/page/")) return page(r.path.substring(6));
        if (r.method.equals("GET") && r.path.startsWith("/img/") && r.path.endsWith(".png")) {
            return new Raw(200, "image/png", png(r.path.substring(5, r.path.length() - 4)));
        }
        if (r.method.equals("GET") && r.path.startsWith("/oss/")) {
            byte[] file = store.files.get(r.path.substring(5));
            if (file != null) return new Raw(200, contentType(r.path), file);
        }
        boolean known = false;
        for (String key : routes.keySet()) known |= key.endsWith(" " + r.path);
        String message = known ? "method not allowed" : "not found";
        return new Raw(known ? 405 : 404, "application/json; charset=utf-8",
                gson.toJson(o("code", known ? 405 : 404, "message", message)).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Text parts become params; parts with a filename go to r.files under their part name. */
    private static void parseMultipart(byte[] body, String type, Req r) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, blank, start);
            int end = headersEnd < 0 ? -1 : indexOf(body, next, headersEnd + 4);
            if (end < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = attribute(headers, "name"), fileName = attribute(headers, "filename");
            byte[] data = new byte[end - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, data, 0, data.length);
            if (name != null && fileName != null) {
                r.files.put(name, data);
                r.fileNames.put(name, fileName);
            } else if (name != null) {
                r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = end + 2;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ small helpers

    /** A JSON object from key/value pairs, in order; null values are left out of the reply. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> err(int code, String message) { return o("code", code, "message", message); }

    private static Map<String, Object> notLoggedIn() { return err(1001, "请先登录"); }

    private static int num(Req r, String key, int def) {
        try {
            return Integer.parseInt(r.params.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String str(Req r, String key) {
        String v = r.params.get(key);
        return v == null ? "" : v.trim();
    }

    /** The items of a newest-first list whose cursor is below `from` (0 = from the top), at most size. */
    private static <T> List<T> page(List<T> newestFirst, ToIntFunction<T> cursor, int from, int size) {
        List<T> out = new ArrayList<>();
        for (T t : newestFirst) {
            if (out.size() >= size) break;
            if (from <= 0 || cursor.applyAsInt(t) < from) out.add(t);
        }
        return out;
    }

    private String pageUrl(Article a) { return url() + "/page/" + a.id; }

    private String img(String name) { return url() + "/img/" + name + ".png"; }

    private String avatar(User u) { return u.avatar != null ? u.avatar : img("avatar_" + u.id); }

    private String typeName(Article a) { return a.type == 2 ? "美图" : store.channelNames.get(a.channel); }

    private List<String> images(Article a) {
        List<String> urls = new ArrayList<>();
        for (String name : a.images) urls.add(img(name));
        return urls;
    }

    private static String date(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    private static List<Integer> idList(String ids) {
        List<Integer> list = new ArrayList<>();
        for (String s : ids.split(",")) {
            try {
                list.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ articles

    /** Articles of a channel and type, newest first; max_information_id pages down, min_information_id up. */
    private List<Article> feed(int channel, int type, int max, int min, int size) {
        List<Article> list = new ArrayList<>();
        for (Article a : store.articles.values()) {
            if (a.channel == channel && a.type == type && (max > 0 ? a.id < max : min <= 0 || a.id > min)) list.add(a);
        }
        list.sort((x, y) -> y.id - x.id);
        return list.size() > size ? new ArrayList<>(list.subList(0, size)) : list;
    }

    private Map<String, Object> row(Article a) {
        return o("id", a.id, "title", a.title, "url", pageUrl(a), "source", a.source, "readCount", a.reads,
                "images", images(a), "type", typeName(a), "time", a.time);
    }

    private Object dropdownList(Req r) {
        List<Article> page = feed(num(r, "channel", 0), num(r, "type", 1), num(r, "max_information_id", 0),
                num(r, "min_information_id", 0), FEED_PAGE);
        List<Object> rows = new ArrayList<>();
        for (Article a : page) rows.add(row(a));
        int next = page.isEmpty() ? num(r, "max_information_id", 0) : page.get(page.size() - 1).id;
        // one shape for both readers: HomeData reads data.list, the Atlas Response data.items
        return o("code", 0, "data", o("maxInformationId", next, "refreshTime", (int) store.now(), "list", rows, "items", rows));
    }

    private Object recommendations(Req r) {
        Article self = store.articles.get(num(r, "information_id", 0));
        // the newest of the same channel first, then the most read of the others
        List<Article> list = new ArrayList<>(), others = new ArrayList<>();
        for (Article a : store.articles.values()) {
            if (self != null && a != self && a.type == 1) (a.channel == self.channel ? list : others).add(a);
        }
        list.sort((x, y) -> y.id - x.id);
        others.sort((x, y) -> y.reads - x.reads);
        list.addAll(others);
        List<Object> rows = new ArrayList<>();
        for (Article a : list.subList(0, Math.min(5, list.size()))) rows.add(row(a));
        return o("code", self == null ? 3001 : 0, "data", o("list", rows));
    }

    private Object pictureContent(Req r) {
        Article a = store.articles.get(num(r, "information_id", 0));
        List<Object> tags = new ArrayList<>();
        if (a != null) {
            for (int i = 0; i < a.images.size(); i++) {
                tags.add(o("name", i < a.captions.size() ? a.captions.get(i) : a.title, "url", img(a.images.get(i))));
            }
        }
        return o("code", a == null ? 3001 : 0, "body", o("id", a == null ? 0 : a.id,
                "title", a == null ? null : a.title, "tags", tags));
    }

    private Object favor(Req r) {
        Article a = store.articles.get(num(r, "information_id", 0));
        int count = a == null ? 0 : a.favoredBy.size();
        if (r.user == null) return o("code", 1001, "message", "请先登录", "data", o("favorite_count", count));
        if (a == null) return o("code", 3001, "message", "文章不存在", "data", o("favorite_count", 0));
        if (num(r, "mode", 1) == 1) {
            a.favoredBy.add(r.user.id);
            store.touch(r.user.favorites, a.id);
        } else {
            a.favoredBy.remove(r.user.id);
            Store.drop(r.user.favorites, a.id);
        }
        return o("code", 0, "data", o("favorite_count", a.favoredBy.size()));
    }

    /** The 10-second reading report: history, and a reading reward the first time an article is read. */
    private Object viewInformation(Req r) {
        if (r.user == null) return notLoggedIn();
        Article a = store.articles.get(num(r, "information_id", 0));
        if (a == null) return err(3001, "文章不存在");
        User u = r.user;
        store.touch(u.history, a.id);
        int reward = 0;
        if (!u.readRewards.containsKey(a.id)) {
            reward = store.readReward;
            u.readRewards.put(a.id, store.now());
            store.credit(u, 1, reward, "阅读奖励", "阅读《" + a.title + "》", 5);
        }
        long today = store.today();
        for (Store.Task t : store.tasks) {
            String key = t.type + "@" + today;
            if (isReadingTask(t) && readsToday(u) >= t.total && u.tasksDone.add(key)) {
                store.credit(u, 2, t.coins, t.title, "完成任务：" + t.description, 4);
            }
        }
        return o("code", 0, "data", o("information_id", a.id, "reward", reward));
    }

    private static boolean isReadingTask(Store.Task t) { return t.type != 2 && t.type != 200 && t.type != 204 && t.total > 0; }

    private int readsToday(User u) {
        int n = 0;
        for (Record rec : u.history) if (rec.time >= store.today()) n++;
        return n;
    }

    private Object hotKeywords(Req r) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(store.keywords.entrySet());
        list.sort((x, y) -> y.getValue() - x.getValue());   // stable: ties keep the seed order
        List<String> words = new ArrayList<>();
        for (Map.Entry<String, Integer> e : list.subList(0, Math.min(8, list.size()))) words.add(e.getKey());
        return o("code", 0, "data", o("keywords", words));
    }

    private Object search(Req r) {
        String keyword = str(r, "keyword");
        int from = num(r, "from_information_id", 0);
        List<Article> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            String k = keyword.toLowerCase();
            for (Article a : store.articles.values()) {
                if ((a.title + " " + a.source + " " + a.body).toLowerCase().contains(k)) found.add(a);
            }
            if (from <= 0) store.keywords.merge(keyword, 1, Integer::sum);
        }
        found.sort((x, y) -> y.id - x.id);
        List<Article> page = page(found, a -> a.id, from, PAGE);
        List<Object> rows = new ArrayList<>();
        for (Article a : page) rows.add(row(a));
        int next = page.isEmpty() ? from : page.get(page.size() - 1).id;
        return o("code", 0, "data", o("fromInformationId", next, "list", rows));
    }

    /** An article page: title, source, time, text and pictures. Each fetch counts as a read. */
    private Object page(String id) {
        Article a;
        try {
            a = store.articles.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            a = null;
        }
        if (a == null) return new Raw(404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
        a.reads++;
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(a.title))
                .append("</title></head><body><h1>").append(esc(a.title)).append("</h1><p>").append(esc(a.source))
                .append(" · ").append(date(a.time, "yyyy-MM-dd HH:mm")).append(" · ").append(a.reads).append("阅读</p>");
        if (!a.body.isEmpty()) html.append("<p>").append(esc(a.body)).append("</p>");
        for (int i = 0; i < a.images.size(); i++) {
            html.append("<p><img style=\"max-width:100%\" src=\"").append(img(a.images.get(i))).append("\"></p>");
            if (i < a.captions.size()) html.append("<p>").append(esc(a.captions.get(i))).append("</p>");
        }
        return new Raw(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ comments

    private Map<String, Object> commentRow(Comment c, User viewer) {
        User author = store.users.get(c.userId);
        List<Object> replies = new ArrayList<>();
        for (Comment reply : store.comments.values()) {
            if (reply.parentId == c.id) {
                User ru = store.users.get(reply.userId);
                replies.add(o("id", reply.id, "user", o("nickname", ru.nickname, "avatar", avatar(ru)),
                        "content", reply.content, "createTime", reply.time));
            }
        }
        return o("id", c.id, "parentId", c.parentId, "user", o("nickname", author.nickname, "avatar", avatar(author)),
                "content", c.content, "createTime", c.time, "likeCount", c.likedBy.size(),
                "liked", viewer != null && c.likedBy.contains(viewer.id), "replies", replies);
    }

    /** Comments of an article (parent_id 0) or replies of a comment, newest first (or most liked first). */
    private Object commentList(Req r) {
        int articleId = num(r, "information_id", 0), parent = num(r, "parent_id", 0);
        int from = Math.max(num(r, "from_comment_id", 0), num(r, "last_comment_id", 0));
        List<Comment> list = new ArrayList<>();
        for (Comment c : store.comments.values()) if (c.articleId == articleId && c.parentId == parent) list.add(c);
        list.sort((x, y) -> y.id - x.id);
        List<Comment> page = page(list, c -> c.id, from, COMMENT_PAGE);
        if (num(r, "return_hot_comment", 0) == 1) page.sort((x, y) -> y.likedBy.size() - x.likedBy.size());
        List<Object> rows = new ArrayList<>();
        for (Comment c : page) rows.add(commentRow(c, r.user));
        return o("code", store.articles.containsKey(articleId) ? 0 : 3001, "data", o("list", rows));
    }

    private Object commentPost(Req r) {
        if (r.user == null) return notLoggedIn();
        Article a = store.articles.get(num(r, "information_id", 0));
        if (a == null) return err(3001, "文章不存在");
        String content = str(r, "content");
        if (content.isEmpty()) return err(3005, "评论不能为空");
        if (content.codePointCount(0, content.length()) > 200) return err(3006, "评论不能超过200字");
        Comment parent = store.comments.get(num(r, "parent_id", 0));
        if (num(r, "parent_id", 0) != 0 && (parent == null || parent.articleId != a.id)) return err(3004, "评论不存在");
        Comment c = new Comment();
        c.id = store.next();
        c.articleId = a.id;
        c.parentId = parent == null ? 0 : parent.id;
        c.userId = r.user.id;
        c.content = content;
        c.time = store.now();
        store.comments.put(c.id, c);
        if (parent != null && parent.userId != r.user.id) {
            store.message(store.users.get(parent.userId), 2, "回复了你的评论：" + parent.content, content,
                    r.user.nickname, avatar(r.user), null);
        }
        return o("code", 0, "data", o("comment_id", c.id));
    }

    private Object commentLike(Req r) {
        if (r.user == null) return notLoggedIn();
        Comment c = store.comments.get(num(r, "comment_id", 0));
        if (c == null) return err(3004, "评论不存在");
        boolean like = num(r, "mode", 1) == 1;
        if (like && !c.likedBy.add(r.user.id)) return err(3002, "已经赞过了");
        if (!like && !c.likedBy.remove(r.user.id)) return err(3003, "还没有赞过");
        if (like && c.userId != r.user.id) {
            store.message(store.users.get(c.userId), 1, r.user.nickname + " 赞了你的评论", c.content,
                    r.user.nickname, avatar(r.user), String.valueOf(c.likedBy.size()));
        }
        if (like && !c.featured && c.likedBy.size() >= FEATURE_LIKES) {   // enough likes make it featured, once
            c.featured = true;
            store.message(store.users.get(c.userId), 3, "你的评论被加精", c.content, null, null, null);
        }
        return o("code", 0, "data", o("like_count", c.likedBy.size()));
    }

    // ------------------------------------------------------------------ login and user

    private Object smsCode(Req r) throws Exception {
        String phone = str(r, "telephone");
        if (!phone.matches("1\\d{10}")) return err(1002, "手机号码错误");
        if (!md5("YOUR_SIGN_PREFIX" + phone + "YOUR_SIGN_SUFFIX").equalsIgnoreCase(str(r, "check_code"))) {
            return err(1003, "签名错误");
        }
        Store.Sms s = new Store.Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.expires = store.now() + 300;
        store.sms.put(phone, s);
        System.out.println("[apistub] SMS to " + phone + ": 验证码 " + s.code);
        return o("code", 0, "message", "发送成功");
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** mode 2 = phone (key) + SMS code (secret). The reply's count is the app's success code. */
    private Object login(Req r) {
        if (!str(r, "mode").equals("2")) return o("code", 1006, "count", 1, "message", "不支持的登录方式");
        String phone = str(r, "key");
        Store.Sms s = store.sms.get(phone);
        if (s == null || s.expires < store.now() || !s.code.equals(str(r, "secret"))) {
            return o("code", 1005, "count", 1, "message", "验证码错误");
        }
        store.sms.remove(phone);   // a code logs in once
        User u = store.byPhone.get(phone);
        if (u == null) {
            u = store.newUser(phone);
            if (num(r, "sex", 0) == 1 || num(r, "sex", 0) == 2) u.sex = num(r, "sex", 0);
            if (!str(r, "avatar").isEmpty()) u.avatar = str(r, "avatar");
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b & 0xff));
        store.byToken.put(token.toString(), u);
        return o("code", 0, "count", 0, "item", o("title", token.toString(), "user_id", u.id));
    }

    private Object getUser(Req r) {
        User u = r.user != null ? r.user : store.byToken.get(str(r, "user_id"));
        if (u == null) return notLoggedIn();
        return o("code", 0, "data", o(
                "user", o("id", u.id, "avatar", avatar(u), "nickname", u.nickname, "sex", u.sex,
                        "alipayAccount", u.alipayAccount, "alipayName", u.alipayName),
                "account", o("phone", u.phone, "alipay", u.alipayAccount),
                // defaultText: the bound account, "" when none (the app reads non-empty as "bound");
                // pendingCount: the invitation code
                "stats", o("defaultText", u.alipayAccount == null ? "" : u.alipayAccount,
                        "pendingCount", u.inviteCode, "level", Math.min(17, u.coinsEarned / 500),
                        "coins", u.coins, "balance", u.balance)));
    }

    private Object editUser(Req r) {
        if (r.user == null) return notLoggedIn();
        String nickname = str(r, "nickname"), avatar = str(r, "avatar");
        int sex = num(r, "sex", 0);
        if (nickname.codePointCount(0, nickname.length()) > 20) return err(1010, "昵称太长");
        if (!nickname.isEmpty()) r.user.nickname = nickname;
        if (!avatar.isEmpty()) r.user.avatar = avatar;
        if (sex == 1 || sex == 2) r.user.sex = sex;
        return o("code", 0, "message", "修改成功");
    }

    /** mode 4 = Alipay: open_id is the account, union_id the holder's name. One binding per user. */
    private Object bindAccount(Req r) {
        if (r.user == null) return notLoggedIn();
        String account = str(r, "open_id"), name = str(r, "union_id");
        if (!str(r, "mode").equals("4")) return err(2100, "不支持的帐号类型");
        if (account.isEmpty() || name.isEmpty()) return err(2101, "姓名和帐号不能为空");
        if (r.user.alipayAccount != null) return err(2102, "已绑定支付宝");
        r.user.alipayAccount = account;
        r.user.alipayName = name;
        return o("code", 0, "message", "绑定成功");
    }

    private Object centerList(Req r) {
        User u = r.user;
        if (u == null) return notLoggedIn();
        long today = store.today();
        int unfinished = 0, incomeToday = 0, unread = 0;
        for (Map<String, Object> t : tasks(u)) {
            int total = (Integer) t.get("totalCount");
            if (total > 0 && (Integer) t.get("finishedCount") < total) unfinished++;
        }
        for (Entry e : u.entries) if (e.mode == 1 && e.time >= today) incomeToday += e.amount;
        for (Message m : u.messages) if (!m.read) unread++;
        String[] texts = {"", String.valueOf(unfinished), String.valueOf(u.friends.size()), Store.yuan(incomeToday),
                Store.yuan(u.balance), String.valueOf(u.favorites.size()), String.valueOf(unread), ""};
        List<Object> list = new ArrayList<>();
        for (int id = 1; id <= 7; id++) list.add(o("id", id, "title", CENTER_TITLES[id], "text", texts[id]));
        return o("code", 0, "data", o("status", o("flag", u.lastCheckInDay != today), "list", list));
    }

    // ------------------------------------------------------------------ invitation

    private Object fillInvitationCode(Req r) {
        if (r.user == null) return notLoggedIn();
        User u = r.user;
        if (u.inviterId != null) return err(2006, "不能重复邀请");
        User inviter = store.userByInviteCode(num(r, "invitation_code", -1));
        if (inviter == null || inviter == u) return err(2005, "邀请码错误");
        u.inviterId = inviter.id;
        u.invitedAt = store.now();
        inviter.friends.add(u.id);
        for (Store.Task t : store.tasks) {
            if (t.type == 200) store.credit(u, 2, t.coins, t.title, "填写好友 " + inviter.nickname + " 的邀请码", 4);
        }
        store.credit(inviter, 1, store.inviteReward, "邀请奖励", "好友 " + u.nickname + " 填写了你的邀请码", 5);
        return o("code", 0, "message", "填写成功");
    }

    private Object friendsList(Req r) {
        List<Object> items = new ArrayList<>();
        long weekAgo = store.now() - 7 * 86400;
        if (r.user != null) {
            for (int id : r.user.friends) {
                User f = store.users.get(id);
                int week = 0;
                for (Entry e : f.entries) if (e.mode == 2 && e.time >= weekAgo) week += e.amount;
                items.add(o("label", date(f.invitedAt, "yyyy-MM-dd"),
                        "info", o("nickname", f.nickname, "avatarUrl", avatar(f)),
                        // total = coins the friend earned, online = reward paid to me (元), pending = reward
                        // still to come (cents), blocked = the friend's coins this week in 1/100 coins
                        "stats", o("total", f.coinsEarned, "online", store.inviteReward / 100, "pending", 0,
                                "blocked", week * 100)));
            }
        }
        return o("code", r.user == null ? 1001 : 0, "data", o("items", items));
    }

    // ------------------------------------------------------------------ tasks, check-in, prizes

    private List<Map<String, Object>> tasks(User u) {
        long today = store.today();
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Task t : store.tasks) {
            int done = 0;
            if (u != null) {
                if (t.type == 2) done = u.lastCheckInDay == today ? 1 : 0;
                else if (t.type == 200) done = u.inviterId != null ? 1 : 0;
                else if (t.type == 204) {
                    for (long time : u.readRewards.values()) if (time >= today) done++;
                } else done = Math.min(t.total, readsToday(u));
            }
            items.add(o("type", t.type, "iconUrl", img("task_" + t.type), "title", t.title, "description", t.description,
                    "totalCount", t.total, "finishedCount", done, "remark", t.remark));
        }
        return items;
    }

    private Object taskList(Req r) { return o("code", 0, "data", o("items", tasks(r.user))); }

    /** Opening the check-in screen checks in, once a day; the coins grow with the continuous days. */
    private Object checkIn(Req r) {
        User u = r.user;
        if (u == null) return notLoggedIn();
        long today = store.today();
        boolean first = u.lastCheckInDay != today;
        if (first) {
            u.continuousDays = u.lastCheckInDay == Store.dayStart(today - 3600) ? u.continuousDays + 1 : 1;
            u.lastCheckInDay = today;
            int coins = 0;
            for (int i = 0; i < store.stepDays.length; i++) if (store.stepDays[i] <= u.continuousDays) coins = store.stepCoins[i];
            u.lastCheckInCoins = coins;
            store.credit(u, 2, coins, "签到奖励", "连续签到" + u.continuousDays + "天", 4);
        }
        List<Integer> steps = new ArrayList<>();
        for (int c : store.stepCoins) steps.add(c);
        return o("code", 0, "data", o("total", u.lastCheckInCoins, "count", o("value", u.continuousDays),
                "hasMore", first, "ids", steps));
    }

    private Store.Prize offeredPrize(User u) {
        for (Store.Prize p : store.prizes) if (!u.claimedPrizes.contains(p.taskId)) return p;
        return null;
    }

    private Object activity(Req r) {
        if (r.user == null) return notLoggedIn();
        Store.Prize p = offeredPrize(r.user);
        if (p == null) return err(3101, "暂无活动");
        return o("code", 0, "data", o("activity", o("taskId", p.taskId, "title", p.title, "amount", p.amount, "coins", p.coins)));
    }

    /** task 206 pays its amount (cents) to the balance, 207 its coins; only the prize on offer. */
    private Object getPrize(Req r) {
        if (r.user == null) return notLoggedIn();
        Store.Prize p = offeredPrize(r.user);
        if (p == null || p.taskId != num(r, "task_id", 0)) return err(3102, "奖励不可领取");
        r.user.claimedPrizes.add(p.taskId);
        if (p.taskId == 206) store.credit(r.user, 1, p.amount, p.title, "活动奖励", 5);
        else store.credit(r.user, 2, p.coins, p.title, "活动奖励", 4);
        store.message(r.user, 7, "领取了" + p.title, p.taskId == 206 ? Store.yuan(p.amount) + "元" : p.coins + "金币",
                null, null, null);
        return o("code", 0, "message", "领取成功");
    }

    // ------------------------------------------------------------------ wallet

    private Object asset(Req r) {
        if (r.user == null) return notLoggedIn();
        return o("code", 0, "data", o("counts", o("total", r.user.income, "pending", r.user.balance,
                "done", r.user.withdrawn, "coins", r.user.coins)));
    }

    /** mode 1 = money entries, 2 = coin entries; from_record_id pages down. */
    private Object income(Req r) {
        List<Object> list = new ArrayList<>();
        if (r.user != null) {
            List<Entry> entries = new ArrayList<>();
            for (Entry e : r.user.entries) if (e.mode == num(r, "mode", 1)) entries.add(e);
            for (Entry e : page(entries, e -> e.seq, num(r, "from_record_id", 0), COMMENT_PAGE)) {
                list.add(o("id", e.seq, "title", e.title, "description", e.description, "amount", e.amount, "time", e.time));
            }
        }
        return o("code", r.user == null ? 1001 : 0, "data", o("list", list));
    }

    private Object withdrawalList(Req r) {
        List<Object> items = new ArrayList<>();
        if (r.user != null) {
            for (Withdrawal w : page(r.user.withdrawals, w -> w.seq, num(r, "from_record_id", 0), COMMENT_PAGE)) {
                items.add(o("id", w.seq, "name", "提现到支付宝 " + Store.yuan(w.money) + "元", "price", w.time,
                        "quantity", w.status, "fee", w.fee));
            }
        }
        return o("code", r.user == null ? 1001 : 0, "data", o("items", items));
    }

    private Object withdrawRule(Req r) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < store.rules.size(); i++) items.add(o("id", store.rules.get(i)[0], "name", store.ruleRates.get(i)));
        return o("code", 0, "data", o("items", items));
    }

    /** mode 2 = to the bound Alipay account; the amount must be one of the rules and within the balance. */
    private Object withdraw(Req r) {
        User u = r.user;
        if (u == null) return notLoggedIn();
        if (!str(r, "mode").equals("2")) return err(2200, "不支持的提现方式");
        if (u.alipayAccount == null) return err(2201, "未绑定支付宝");
        if (!u.alipayAccount.equals(str(r, "account"))) return err(2202, "提现帐号与绑定帐号不一致");
        if (!u.alipayName.equals(str(r, "full_name"))) return err(2205, "提现姓名与绑定姓名不一致");
        int money = num(r, "money", 0), rule = -1;
        for (int i = 0; i < store.rules.size(); i++) if (store.rules.get(i)[0] == money) rule = i;
        if (rule < 0) return err(2203, "提现金额不正确");
        if (u.balance < money) return err(2204, "余额不足");
        Withdrawal w = new Withdrawal();
        w.seq = store.next();
        w.money = money;
        w.fee = (int) Math.round(money * Double.parseDouble(store.ruleRates.get(rule)));
        w.status = 1;
        w.time = store.now();
        w.account = u.alipayAccount;
        w.name = u.alipayName;
        u.withdrawals.add(0, w);
        u.balance -= money;
        u.withdrawn += money;
        store.message(u, 6, "提现申请已提交 " + Store.yuan(money) + "元",
                "提现到支付宝 " + w.account + "，手续费" + Store.yuan(w.fee) + "元，审核中", null, null, null);
        return o("code", 0, "message", "提现申请已提交");
    }

    // ------------------------------------------------------------------ records

    private Object records(Req r, List<Record> records, String key) {
        List<Object> items = new ArrayList<>();
        List<Record> page = records == null ? new ArrayList<>() : page(records, x -> x.seq, num(r, "from_record_id", 0), PAGE);
        for (Record rec : page) {
            Article a = store.articles.get(rec.articleId);
            List<String> pictures = images(a);
            if (pictures.isEmpty()) pictures.add(img("cover_" + a.id));   // the row always shows a thumbnail
            // rank = article id, subtitle = source, imageUrl = the type ("美图" opens the picture screen),
            // link = page URL, level = read count, tags = pictures; the item id is the record's day
            items.add(o("id", Store.dayStart(rec.time), "record_id", rec.seq, key, o("enabled", false, "checked", false,
                    "rank", a.id, "title", a.title, "subtitle", a.source, "imageUrl", typeName(a), "link", pageUrl(a),
                    "level", a.reads, "tags", pictures)));
        }
        int next = page.isEmpty() ? num(r, "from_record_id", 0) : page.get(page.size() - 1).seq;
        return o("code", r.user == null ? 1001 : 0, "data", o("total", next, "items", items));
    }

    /** ids: article ids joined by ", ". */
    private Object clear(Req r, List<Record> records) {
        if (records == null) return notLoggedIn();
        int removed = 0;
        for (int id : idList(str(r, "ids"))) if (Store.drop(records, id)) removed++;
        return o("code", 0, "data", o("removed", removed));
    }

    private Object clearFavorites(Req r) {
        if (r.user != null) {
            for (int id : idList(str(r, "ids"))) {
                Article a = store.articles.get(id);
                if (a != null) a.favoredBy.remove(r.user.id);
            }
        }
        return clear(r, r.user == null ? null : r.user.favorites);
    }

    // ------------------------------------------------------------------ messages

    private Object messageList(Req r) {
        List<Object> list = new ArrayList<>();
        for (int type = 1; type <= 7; type++) {
            Message last = null;
            int unread = 0;
            if (r.user != null) {
                for (Message m : r.user.messages) {
                    if (m.type != type) continue;
                    if (last == null) last = m;
                    if (!m.read) unread++;
                }
            }
            list.add(o("type", type, "icon", img("message_" + type), "title", MESSAGE_TITLES[type],
                    "content", last == null ? "" : last.title, "readStatus", unread > 0 ? 0 : 1, "unreadCount", unread,
                    "time", last == null ? null : last.time));
        }
        return o("code", r.user == null ? 1001 : 0, "list", list);
    }

    /** The messages of one type (message_id 1..7), newest first; reading a type marks all of its messages read. */
    private Object messageRead(Req r) {
        int type = num(r, "message_id", 0);
        List<Message> all = new ArrayList<>();
        if (r.user != null) for (Message m : r.user.messages) if (m.type == type) all.add(m);
        for (Message m : all) m.read = true;
        int size = Math.max(1, Math.min(50, num(r, "pagesize", COMMENT_PAGE)));
        List<Object> rows = new ArrayList<>();
        for (Message m : page(all, m -> m.seq, num(r, "from_comment_id", 0), size)) {
            switch (type) {
                case 1: rows.add(o("id", m.seq, "time", m.time, "title", m.title, "intro", m.text, "zanwo", m.extra)); break;
                case 2: rows.add(o("id", m.seq, "time", m.time, "title", m.title, "intro", m.text, "name", m.name,
                        "avatarUrl", m.avatar)); break;
                case 5: rows.add(o("id", m.time, "title", m.title)); break;
                case 6: rows.add(o("id", m.time, "name", m.title, "avatar", m.text)); break;
                default: rows.add(o("id", m.time, "title", m.title, "date", m.text));   // 3, 4, 7
            }
        }
        // each reader's list key: PraiseResponse/MessageResponse "list", FriendResponse "friends", the others "items"
        String key = type == 1 || type == 2 ? "list" : type == 6 ? "friends" : "items";
        int code = r.user == null ? 1001 : type < 1 || type > 7 ? 4001 : 0;
        return o("code", code, "data", o(key, rows));
    }

    // ------------------------------------------------------------------ object store and pictures

    private Object upload(Req r) {
        if (r.user == null) return notLoggedIn();
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) return err(5001, "没有文件");
        String original = r.fileNames.get("file");
        String ext = original.lastIndexOf('.') >= 0 ? original.substring(original.lastIndexOf('.')).toLowerCase() : "";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = "";
        String name = "u" + r.user.id + "_" + store.next() + ext;
        store.files.put(name, file);
        return o("code", 0, "data", o("url", url() + "/oss/" + name, "size", file.length));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    /** A picture drawn from its name: two colours from the name's hash in diagonal stripes. */
    static byte[] png(String name) throws IOException {
        boolean square = name.startsWith("avatar") || name.startsWith("task") || name.startsWith("message");
        int w = square ? 96 : 320, h = square ? 96 : 200, hash = name.hashCode();
        int[] c1 = {64 + (hash & 127), 64 + ((hash >> 7) & 127), 64 + ((hash >> 14) & 127)};
        int[] c2 = {c1[0] + 60, c1[1] + 60, c1[2] + 60};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);   // no filter
            for (int x = 0; x < w; x++) {
                int[] c = ((x + y) / 16) % 2 == 0 ? c1 : c2;
                raw.write(c[0]);
                raw.write(c[1]);
                raw.write(c[2]);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});   // 8-bit RGB
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
    }
}
