/*
 * Stand-in for the state behind the app's outside servers (the JSON API server, the SMS gateway and the
 * object store): the in-memory data of ApiServer. It is seeded from the class-path resource
 * /apistub/seed.json (stubs/apistub/seed.json) and changed only by ApiServer's request handlers.
 * Tests read it through ApiServer's accessors; the public fields are for reading.
 * Money is in cents (分), coins are whole 金币, times are epoch seconds.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    /** An account, created by the first SMS login of a phone number. */
    public static class User {
        public int id;
        public String phone, nickname = "新用户", avatar;   // avatar null = the generated default
        public int sex, inviteCode;
        public int coins, coinsEarned;                       // 金币 held / ever credited
        public int balance, income, withdrawn;               // cents
        public String alipayAccount, alipayName;             // set by /user/bind_account
        public Integer inviterId;                            // set by /user/fill_invitation_code
        public long invitedAt, createdAt;
        public long lastCheckInDay = -1;                     // day start (epoch s) of the last check-in
        public int continuousDays, lastCheckInCoins;
        public final List<Integer> friends = new ArrayList<>();          // ids of users who filled my code
        public final Set<Integer> claimedPrizes = new HashSet<>();       // task ids of /user/activity prizes
        public final Map<Integer, Long> readRewards = new HashMap<>();  // article id -> time rewarded
        public final Set<String> tasksDone = new HashSet<>();            // "type@day" of finished daily tasks
        public final List<Record> history = new ArrayList<>(), favorites = new ArrayList<>(),
                pushes = new ArrayList<>();                                // newest first
        public final List<Entry> entries = new ArrayList<>();            // income (mode 1) and coins (mode 2)
        public final List<Withdrawal> withdrawals = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();

        public List<Integer> historyIds() { return ids(history); }
        public List<Integer> favoriteIds() { return ids(favorites); }
        public List<Integer> pushIds() { return ids(pushes); }

        private static List<Integer> ids(List<Record> records) {
            List<Integer> ids = new ArrayList<>();
            for (Record r : records) ids.add(r.articleId);
            return ids;
        }
    }

    /** A news article (type 1) or a picture set (type 2). */
    public static class Article {
        public int id, channel, type, reads;
        public long time;
        public String title, source, body;
        public final List<String> images = new ArrayList<>();     // image names, served as /img/<name>.png
        public final List<String> captions = new ArrayList<>();   // picture sets: one caption per image
        public final Set<Integer> favoredBy = new HashSet<>();
    }

    /** A comment on an article; parentId 0 = top level, else a reply to that comment. */
    public static class Comment {
        public int id, articleId, parentId, userId;
        public String content;
        public long time;
        public boolean featured;   // 加精: set once by enough likes
        public final Set<Integer> likedBy = new HashSet<>();
    }

    /** A reading-history, favourite or push record. */
    public static class Record {
        public final int seq, articleId;
        public final long time;
        Record(int seq, int articleId, long time) { this.seq = seq; this.articleId = articleId; this.time = time; }
    }

    /** A credit: mode 1 = money (cents, counts as income), mode 2 = coins. */
    public static class Entry {
        public int seq, mode, amount;
        public long time;
        public String title, description;
    }

    public static class Withdrawal {
        public int seq, money, fee, status;   // status 1 = 审核中 (5 = 提现成功, others = 等待打款)
        public long time;
        public String account, name;
    }

    /** A message to a user: type 1 like, 2 reply, 3 featured, 4 coins, 5 arrival, 6 withdrawal, 7 activity. */
    public static class Message {
        public int seq, type;
        public long time;
        public String title, text, name, avatar, extra;
        public boolean read;
    }

    static class Task { int type, total, coins; String title, description, remark; }
    static class Prize { int taskId, amount, coins; String title; }
    static class Sms { String code; long expires; }

    final Map<Integer, Article> articles = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> byPhone = new HashMap<>(), byToken = new HashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<String, Integer> keywords = new LinkedHashMap<>();   // hot keyword -> search count
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();               // object store
    final List<Task> tasks = new ArrayList<>();
    final List<Prize> prizes = new ArrayList<>();
    final List<int[]> rules = new ArrayList<>();                     // {amount cents}, rate in ruleRates
    final List<String> ruleRates = new ArrayList<>();
    final List<String> channelNames = new ArrayList<>();
    final List<Integer> pushArticles = new ArrayList<>();
    int[] stepDays, stepCoins;
    int readReward, inviteReward;
    private int seq;
    long clockShift;   // seconds added to the real clock (tests move days forward)

    long now() { return System.currentTimeMillis() / 1000 + clockShift; }

    static long dayStart(long t) {
        ZoneId zone = ZoneId.systemDefault();
        return Instant.ofEpochSecond(t).atZone(zone).toLocalDate().atStartOfDay(zone).toEpochSecond();
    }

    long today() { return dayStart(now()); }

    int next() { return ++seq; }

    /** Reads the seed: articles get ids in file order, the first listed being the newest. */
    void load(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("channels")) channelNames.add(e.getAsString());
        JsonArray list = seed.getAsJsonArray("articles");
        JsonArray sets = seed.getAsJsonArray("pictureSets");
        int count = list.size() + sets.size(), index = 0;
        long start = now();
        for (JsonElement e : list) addArticle(e.getAsJsonObject(), 1, 1000 + count - index, start - 900L * index++);
        for (JsonElement e : sets) addArticle(e.getAsJsonObject(), 2, 1000 + count - index, start - 900L * index++);
        for (JsonElement e : seed.getAsJsonArray("hotKeywords")) keywords.put(e.getAsString(), 0);
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject o = e.getAsJsonObject();
            Task t = new Task();
            t.type = o.get("type").getAsInt();
            t.total = o.get("total").getAsInt();
            t.coins = o.has("coins") ? o.get("coins").getAsInt() : 0;
            t.title = o.get("title").getAsString();
            t.description = o.get("description").getAsString();
            t.remark = o.get("remark").getAsString();
            tasks.add(t);
        }
        for (JsonElement e : seed.getAsJsonArray("withdrawRules")) {
            JsonObject o = e.getAsJsonObject();
            rules.add(new int[]{o.get("amount").getAsInt()});
            ruleRates.add(o.get("rate").getAsString());
        }
        JsonObject check = seed.getAsJsonObject("checkIn");
        stepDays = ints(check.getAsJsonArray("days"));
        stepCoins = ints(check.getAsJsonArray("coins"));
        for (JsonElement e : seed.getAsJsonArray("prizes")) {
            JsonObject o = e.getAsJsonObject();
            Prize p = new Prize();
            p.taskId = o.get("taskId").getAsInt();
            p.amount = o.has("amount") ? o.get("amount").getAsInt() : 0;
            p.coins = o.has("coins") ? o.get("coins").getAsInt() : 0;
            p.title = o.get("title").getAsString();
            prizes.add(p);
        }
        readReward = seed.get("readRewardCents").getAsInt();
        inviteReward = seed.get("inviteRewardCents").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("pushes")) {
            for (Article a : articles.values()) if (a.title.equals(e.getAsString())) pushArticles.add(a.id);
        }
    }

    private void addArticle(JsonObject o, int type, int id, long time) {
        Article a = new Article();
        a.id = id;
        a.type = type;
        a.time = time;
        a.channel = o.has("channel") ? o.get("channel").getAsInt() : 0;
        a.title = o.get("title").getAsString();
        a.source = o.get("source").getAsString();
        a.reads = o.get("reads").getAsInt();
        a.body = o.has("body") ? o.get("body").getAsString() : "";
        if (type == 1) {
            for (JsonElement e : o.getAsJsonArray("images")) a.images.add(e.getAsString());
        } else {
            for (JsonElement e : o.getAsJsonArray("pictures")) {
                JsonArray p = e.getAsJsonArray();
                a.captions.add(p.get(0).getAsString());
                a.images.add(p.get(1).getAsString());
            }
        }
        articles.put(id, a);
    }

    private static int[] ints(JsonArray array) {
        int[] v = new int[array.size()];
        for (int i = 0; i < v.length; i++) v[i] = array.get(i).getAsInt();
        return v;
    }

    User newUser(String phone) {
        User u = new User();
        u.id = users.size() + 1;
        u.phone = phone;
        u.inviteCode = 800000 + u.id;
        u.createdAt = now();
        users.put(u.id, u);
        byPhone.put(phone, u);
        // the seeded pushes are the ones sent to every device before the account existed
        for (int i = pushArticles.size() - 1; i >= 0; i--) {
            Article a = articles.get(pushArticles.get(i));
            u.pushes.add(0, new Record(next(), a.id, a.time));
        }
        return u;
    }

    User userByInviteCode(int code) {
        for (User u : users.values()) if (u.inviteCode == code) return u;
        return null;
    }

    /** Credits money (mode 1, cents) or coins (mode 2) with an income entry and a message of msgType. */
    void credit(User u, int mode, int amount, String title, String description, int msgType) {
        if (amount <= 0) return;
        Entry e = new Entry();
        e.seq = next();
        e.mode = mode;
        e.amount = amount;
        e.time = now();
        e.title = title;
        e.description = description;
        u.entries.add(0, e);
        if (mode == 1) {
            u.balance += amount;
            u.income += amount;
            message(u, msgType, title + " " + yuan(amount) + "元已到账", description, null, null, null);
        } else {
            u.coins += amount;
            u.coinsEarned += amount;
            message(u, msgType, title + " +" + amount + "金币", description, null, null, null);
        }
    }

    Message message(User u, int type, String title, String text, String name, String avatar, String extra) {
        Message m = new Message();
        m.seq = next();
        m.type = type;
        m.time = now();
        m.title = title;
        m.text = text;
        m.name = name;
        m.avatar = avatar;
        m.extra = extra;
        u.messages.add(0, m);
        return m;
    }

    /** Puts a history/favourite/push record on top, dropping an older one of the same article. */
    Record touch(List<Record> records, int articleId) {
        drop(records, articleId);
        Record r = new Record(next(), articleId, now());
        records.add(0, r);
        return r;
    }

    static boolean drop(List<Record> records, int articleId) {
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).articleId == articleId) {
                records.remove(i);
                return true;
            }
        }
        return false;
    }

    static String yuan(int cents) {
        return cents % 100 == 0 ? String.valueOf(cents / 100) : String.format("%d.%02d", cents / 100, cents % 100);
    }
}
