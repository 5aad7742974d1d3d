// Stand-in for the Mocon backend: its in-memory state and the JSON views it answers with (base of MoconBackend).
package backend;

import backend.Model.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.SecureRandom;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.Model.m;

public abstract class Store {
    public static final int INVALID_USER = 100000, NO_BALANCE = 880002, FAIL = -1, BAD_CODE = 100003, NICK_TAKEN = 100020;
    static final long DAY = 86400000L;
    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final SecureRandom rnd = new SecureRandom();
    long seq = 10000;
    final Map<Long, User> users = Model.map();
    final Map<Long, Trend> trends = Model.map();
    final Map<Long, Room> rooms = Model.map();
    final Map<Long, Tag> tags = Model.map();
    final Map<Long, Activity> activities = Model.map();
    final Map<Long, Talent> talents = Model.map();
    final Map<Long, Notice> notices = Model.map();
    final Map<Long, Banner> banners = Model.map();
    final Map<Long, Profession> professions = Model.map();
    final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    final Map<Integer, Goods> goods = new LinkedHashMap<>();
    final List<Reward> rewards = new ArrayList<>();
    final List<Recharge> recharges = new ArrayList<>();
    final List<Map<String, Object>> suggestions = new ArrayList<>(), tipoffs = new ArrayList<>(), rights = new ArrayList<>();
    final Map<String, List<String>> pushStates = new HashMap<>(); // msgId -> states reported
    final Map<String, String> codes = new HashMap<>(), config = new LinkedHashMap<>(), fileTypes = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Set<String> uploadTokens = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();

    Version version;
    String rtmpHost = "127.0.0.1:1935", httpHost = "127.0.0.1:8086", hub = "mocon";

    public synchronized User addUser(String mobile, String nickname) {
        User u = new User();
        u.id = ++seq; u.mobile = mobile; u.nickname = nickname; u.registered = nickname != null; u.gmtCreate = now(); u.sticks = 5;
        users.put(u.id, u);
        return u;
    }

    /** Issues a login token for a user, as /user/sms/login would. */
    public synchronized String login(long userId) {
        String t = hex(16);
        tokens.put(t, userId);
        return t;
    }

    /** The user as its own detail answer shows it (what the app stores at login). */
    public synchronized String userJson(long userId) {
        return gson.toJson(user(users.get(userId), users.get(userId)));
    }

    public synchronized Trend addTrend(long userId, String words, String resourceType, long price, String... tagTitles) {
        Trend t = new Trend();
        t.id = ++seq; t.userId = userId; t.words = words == null ? "" : words; t.type = resourceType == null ? "1" : resourceType;
        t.price = price; t.gmtCreate = now(); t.cover = "http://127.0.0.1/seed/" + t.id + ".jpg"; t.w = t.h = 640;
        t.content = gson.toJson(m("key", "seed" + t.id, "url", t.cover, "w", 640, "h", 640));
        if (tagTitles != null) for (String s : tagTitles) t.tags.add(tag(s, userId).id);
        trends.put(t.id, t);
        return t;
    }

    // ---------------------------------------------------------------- helpers

    static long now() {
        return System.currentTimeMillis();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static Req.ApiError err(int code, String msg) {
        return new Req.ApiError(code, msg);
    }

    static <T> List<T> page(Stream<T> s, Req r) {
        return s.skip(r.off()).limit(r.lim()).toList();
    }

    /** The user's RongCloud id: the server registers each user under the open id the app's UserUtil computes. */
    static String rongId(long userId) {
        return com.sellevo.mocon.core.utils.UserUtil.encodeOpenId("" + userId);
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null) throw err(FAIL, "用户不存在");
        return u;
    }

    Trend trend(long id) {
        Trend t = trends.get(id);
        if (t == null || t.deleted) throw err(FAIL, "动态不存在或已删除");
        return t;
    }

    Room room(long id) {
        Room r = rooms.get(id);
        if (r == null) for (Room x : rooms.values()) if (("" + id).equals(x.streamId) || x.trendId == id) r = x;
        if (r == null) throw err(FAIL, "直播间不存在");
        return r;
    }

    Room room(String idOrStream) {
        for (Room x : rooms.values()) if (idOrStream.equals(x.streamId)) return x;
        try {
            return room(Long.parseLong(idOrStream));
        } catch (NumberFormatException e) {
            throw err(FAIL, "直播间不存在");
        }
    }

    Tag tag(String title, long creator) {
        for (Tag t : tags.values()) if (t.title.equals(title)) return t;
        Tag t = new Tag();
        t.id = ++seq; t.title = title; t.creator = creator; tags.put(t.id, t);
        return t;
    }

    Stream<User> fans(User u) {
        return users.values().stream().filter(f -> f.follows.contains(u.id));
    }

    boolean visible(Trend t) {
        return !t.deleted && (t.roomId == null || rooms.get(t.roomId).status >= 2);
    }

    /** Visible trends, newest first. */
    Stream<Trend> trends(Predicate<Trend> p) {
        List<Trend> l = new ArrayList<>(trends.values());
        Collections.reverse(l);
        return l.stream().filter(t -> visible(t) && p.test(t));
    }

    Stream<Trend> tagged(long tagId) {
        return trends(t -> t.tags.contains(tagId));
    }

    long likesSince(Trend t, long since) {
        return t.likes.values().stream().filter(x -> x >= since).count();
    }

    static long since(String period) {
        return "week".equals(period) ? now() - 7 * DAY : "month".equals(period) ? now() - 30 * DAY : "day".equals(period) ? now() - DAY : 0;
    }

    int rel(User v, User u) {
        if (v == null || u == null || v.id == u.id) return 4;
        boolean a = v.follows.contains(u.id), b = u.follows.contains(v.id);
        return a && b ? 1 : a ? 2 : b ? 3 : 4;
    }

    void recharge(long userId, String kind, String name, int coins, int bonus, int platform) {
        Recharge x = new Recharge();
        x.id = ++seq; x.userId = userId; x.kind = kind; x.name = name; x.coins = coins; x.bonus = bonus; x.platform = platform;
        x.time = now(); x.chargeId = "ch_" + hex(12); recharges.add(x);
    }

    // ---------------------------------------------------------------- views (field names as the app's models read them)

    Map<String, Object> grade(User u) {
        int g = Math.min(50, 1 + u.exp / 100), sg = Math.min(30, 1 + u.starValue / 1000);
        return m("currentExperience", u.exp, "currentGrade", g, "gradeExperience", u.exp - (g - 1) * 100, "starValue", u.starValue,
                "upgradeExperience", 100, "maxGrade", g == 50, "starValueGrade", sg, "upgradeStarValue", sg * 1000L,
                "maxStarValueGrade", sg == 30, "minimumStarValue", (sg - 1) * 1000);
    }

    Map<String, Object> user(User u, User v) {
        if (u == null) return null;
        Trend last = trends(t -> t.userId == u.id).findFirst().orElse(null);
        List<Object> tr = new ArrayList<>();
        for (long tid : u.talents.keySet()) tr.add(talentRank(u, talents.get(tid)));
        Map<String, Object> r = m("id", "" + u.id, "nickname", u.nickname, "avatar", u.avatar, "mobile", v == u ? u.mobile : null,
                "sex", u.sex, "birthday", u.birthday, "personintro", u.intro, "occupation", u.occupation, "vSign", u.vSign, "grade", grade(u).get("currentGrade"),
                "userGrade", grade(u), "moconId", "" + (u.id + 100000), "userType", u.userType, "relationship", rel(v, u),
                "defriendStatus", v != null && v.blocked.contains(u.id) ? 1 : 0, "isAuth", u.auth != null ? 1 : 0,
                "realName", u.auth == null ? null : u.auth.get("name"), "fansNum", fans(u).count(), "followNum", u.follows.size(),
                "trendNum", trends(t -> t.userId == u.id).count(), "rewardIncome", "" + u.rewardIncome, "isRegister", u.registered ? "1" : "0",
                "latestTrendsId", last == null ? 0 : last.id, "latestTrendsMsg", last == null ? null : last.words,
                "newestTrendsMsg", last == null ? null : last.words, "underwayTalents", tr, "talentRank", tr.isEmpty() ? null : tr.get(0),
                "userProfessions", u.professions, "muzzling", u.muzzling, "punishLevel", 0, "punishStatus", 0, "city", u.city, "province", u.province,
                "rongId", rongId(u.id), "rongToken", "rong-" + rongId(u.id), "loginType", u.loginType, "gmtCreate", "" + u.gmtCreate);
        if (v != null && (u.lat != 0 || u.lon != 0) && (v.lat != 0 || v.lon != 0)) r.put("distanceValue", distance(u, v));
        return r;
    }

    static long distance(User a, User b) { // metres
        double la = Math.toRadians(b.lat - a.lat), lo = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(la / 2), 2) + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(lo / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    Map<String, Object> prof(Profession p) {
        return m("id", "" + p.id, "professionName", p.name, "type", p.type);
    }

    Map<String, Object> tagView(Tag t) {
        return t == null ? null : m("id", "" + t.id, "title", t.title, "name", t.title, "type", t.type, "trendNum", tagged(t.id).count(),
                "activity", t.activityId == null ? null : m("id", "" + t.activityId), "activityId", t.activityId, "talentId", t.talentId,
                "creatorId", "" + t.creator, "delEnable", "0");
    }

    Map<String, Object> comment(Comment c, User v) {
        return m("id", "" + c.id, "trendsId", "" + c.trendId, "content", c.content, "gmtCreate", "" + c.time, "userVO", user(users.get(c.userId), v));
    }

    boolean subscribed(Trend t, User v) {
        return t.price <= 0 || v != null && (v.id == t.userId || t.payers.contains(v.id));
    }

    Map<String, Object> trend(Trend t, User v) {
        User u = users.get(t.userId);
        List<Object> cm = new ArrayList<>();
        for (int i = t.comments.size() - 1; i >= 0 && cm.size() < 3; i--) cm.add(comment(t.comments.get(i), v));
        List<Object> tl = new ArrayList<>(), rw = new ArrayList<>();
        for (long id : t.tags) if (tags.containsKey(id)) tl.add(tagView(tags.get(id)));
        Set<Long> seen = new HashSet<>();
        for (int i = rewards.size() - 1; i >= 0 && rw.size() < 6; i--) {
            Reward x = rewards.get(i);
            if (x.trendId == t.id && x.giftId > 0 && seen.add(x.sender)) {
                User s = users.get(x.sender);
                rw.add(m("id", "" + s.id, "avatar", s.avatar, "vSign", s.vSign, "nickname", s.nickname));
            }
        }
        boolean liked = v != null && t.likes.containsKey(v.id);
        Long talent = null;
        for (long id : t.tags) if (tags.containsKey(id) && tags.get(id).talentId != null) talent = tags.get(id).talentId;
        Room room = t.roomId == null ? null : rooms.get(t.roomId);
        return m("id", "" + t.id, "userId", "" + t.userId, "userNickname", u == null ? null : u.nickname, "title", t.title, "words", t.words,
                "content", t.content, "imageArrayJson", t.images, "coverImg", t.cover, "coverImgWidth", t.w, "coverImgHeight", t.h,
                "coverBlurImg", t.cover, "resourceType", t.type, "city", t.city, "province", t.province, "address", t.address,
                "gmtCreate", t.gmtCreate, "income", "" + t.income, "price", "" + t.price, "isSubscribed", subscribed(t, v),
                "trendPayUserCountTips", t.payers.isEmpty() ? "" : t.payers.size() + "人已付费", "like", liked, "isLike", liked,
                "enableComments", true, "playCount", t.plays, "comments", cm, "rewarders", rw,
                "extObjMap", m("user", user(u, v), "trendStat", m("likesCount", t.likes.size(), "commentCount", t.comments.size(),
                                "shareCount", t.shares, "payUserCount", t.payers.size(), "playCount", t.plays),
                        "talentRank", talent == null || u == null || !u.talents.containsKey(talent) ? null : talentRank(u, talents.get(talent)),
                        "tagList", tl, "newestComments", cm, "live", room == null ? null : live(room, v, false)));
    }

    List<?> trends(Stream<Trend> s, User v) {
        return s.map(t -> trend(t, v)).toList();
    }

    long hot(Room r) {
        return r.online.size() * 10L + r.likes + r.income + r.plays;
    }

    Map<String, Object> live(Room r, User v, boolean recommends) {
        String title = "room" + r.id;
        List<Object> tl = new ArrayList<>(), rec = new ArrayList<>();
        for (long id : r.tags) if (tags.containsKey(id)) tl.add(tagView(tags.get(id)));
        if (recommends) {
            for (Room o : rooms.values()) if (o != r && o.status == 2 && rec.size() < 3) rec.add(m("id", o.id, "type", 2, "coverImg", o.cover));
            for (Notice n : notices.values())
                if (!n.deleted && n.startTime > now() && rec.size() < 3) rec.add(m("id", n.id, "type", 1, "coverImg", n.cover));
            for (Room o : rooms.values()) if (o != r && o.status == 3 && rec.size() < 3) rec.add(m("id", o.id, "type", 3, "coverImg", o.cover));
        }
        long end = r.endTime > 0 ? r.endTime : now();
        return m("id", "" + r.id, "roomId", "" + r.id, "trendId", "" + r.trendId, "streamId", r.streamId, "chatRoomId", "room-" + r.id,
                "cdnJson", gson.toJson(m("url", "rtmp://" + rtmpHost + "/" + hub + "/" + title, "cdn", 1)),
                "vodJson", gson.toJson(m("url", "http://" + httpHost + "/" + hub + "/" + title + ".m3u8")),
                "sourceType", r.sourceType, "userId", "" + r.userId, "coverImg", r.cover, "title", r.title, "description", r.title,
                "city", r.city, "status", r.status, "hotIndex", hot(r), "saveStatus", r.status == 3 ? 1 : 0, "startTime", r.startTime,
                "gmtCreate", r.gmtCreate, "liveSecond", r.startTime > 0 ? (end - r.startTime) / 1000 : 0, "popularity", hot(r),
                "income", "" + r.income, "likeCount", r.likes, "highestOnlineCount", r.highest, "playCount", r.plays,
                "onlineUserCount", r.online.size(), "userVO", user(users.get(r.userId), v), "tagVOList", tl, "recommends", rec);
    }

    Room newRoom(User u, String title) {
        Room r = new Room();
        r.id = ++seq; r.userId = u.id; r.title = title == null ? "" : title; r.cover = u.avatar; r.gmtCreate = now();
        r.streamId = "z1." + hub + ".room" + r.id;
        Trend t = addTrend(u.id, r.title, "3", 0);
        t.cover = ""; t.content = null; t.roomId = r.id; r.trendId = t.id; rooms.put(r.id, r);
        return r;
    }

    void goLive(Room r) {
        r.status = 2; r.startTime = now();
        Trend t = trends.get(r.trendId);
        t.gmtCreate = now(); trends.remove(t.id);
        trends.put(t.id, t); // newest again
    }

    long popularity(User u, Talent tl) {
        return trends(t -> t.userId == u.id && isTalentTrend(t, tl)).mapToLong(t -> t.likes.size() + t.income).sum();
    }

    boolean isTalentTrend(Trend t, Talent tl) {
        if (t.tags.contains(tl.tagId)) return true;
        for (Style s : tl.styles) if (t.tags.contains(s.tagId)) return true;
        return false;
    }

    List<User> players(Talent tl, Long styleId) {
        return users.values().stream().filter(u -> u.talents.containsKey(tl.id) && (styleId == null || styleId.equals(u.talents.get(tl.id))))
                .sorted(Comparator.comparingLong((User u) -> -popularity(u, tl))).toList();
    }

    Style style(Talent tl, Long id) {
        for (Style s : tl.styles) if (id != null && s.id == id) return s;
        return null;
    }

    Map<String, Object> talentRank(User u, Talent tl) {
        Long sid = u.talents.get(tl.id);
        Style s = style(tl, sid);
        int rank = players(tl, null).indexOf(u) + 1;
        long pop = popularity(u, tl);
        return m("talentId", "" + tl.id, "talentName", tl.name, "styleId", sid == null ? null : "" + sid, "styleName", s == null ? null : s.name,
                "userId", "" + u.id, "rank", rank, "ranking", rank, "popularity", pop, "rankvalue", pop);
    }
}
