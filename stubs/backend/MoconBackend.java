// Stand-in for the Mocon backend API server (/core/v1, /core/v2) and its Qiniu upload host: in-memory, JDK HttpServer + Gson.
package backend;

import backend.Model.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.Model.m;

public class MoconBackend extends Store {
    private HttpServer http;
    private ExecutorService pool;
    private final List<Object[]> routes = new ArrayList<>();

    interface H {
        Object run(Req r) throws Exception;
    }

    public static void main(String[] args) throws Exception {
        MoconBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[MoconBackend] listening on " + b.baseUrl() + " (API at " + b.baseUrl() + "/core/v1)");
    }

    public static MoconBackend start(int port) throws java.io.IOException {
        MoconBackend b = new MoconBackend();
        b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        b.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mocon-backend");
            t.setDaemon(true);
            return t;
        });
        b.http.setExecutor(b.pool);
        b.http.createContext("/", b::handle);
        b.http.start();
        return b;
    }

    public MoconBackend() {
        seed();
        routesUser();
        routesTrend();
        routesLive();
        routesMisc();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- seed hooks (tests, start command)



    public synchronized String lastCode(String mobile) {
        return codes.get(mobile + "/1");
    }


    public synchronized Room addRoom(long userId, String title, boolean live) {
        Room r = newRoom(users.get(userId), title);
        if (live) goLive(r);
        return r;
    }

    public synchronized void follow(long from, long to) {
        users.get(from).follows.add(to);
    }

    /** The backend's record of a user (its follows, blocks and place can be seeded). */
    public synchronized User userRecord(long userId) {
        return users.get(userId);
    }

    /** Whether a login token is still accepted (/user/logout forgets it). */
    public synchronized boolean tokenValid(String token) {
        return tokens.containsKey(token);
    }

    /** The feedback texts /suggestion/add has kept, oldest first. */
    public synchronized List<String> suggestionTexts() {
        List<String> l = new ArrayList<>();
        for (Map<String, Object> x : suggestions) l.add((String) x.get("content"));
        return l;
    }

    /** The states the app reported for a pushed message (/usermsg/updUserMsgState: 1 received, 2 opened), in order. */
    public synchronized List<String> pushStates(String msgId) {
        return new ArrayList<>(pushStates.getOrDefault(msgId, List.of()));
    }

    public synchronized void setBalance(long userId, long coins) {
        users.get(userId).coins = coins;
    }

    public synchronized long balance(long userId) {
        return users.get(userId).coins;
    }

    /** Grants coins as a present (shown in /recharge/records/present_recharge). */
    public synchronized void present(long userId, int coins, String name) {
        users.get(userId).coins += coins;
        recharge(userId, "present_recharge", name, 0, coins, 0);
    }

    /** While held, the payment provider's paid notices are accepted but credited only when released (a late webhook). */
    public synchronized void holdRechargeNotices(boolean hold) {
        holdNotices = hold;
        if (!hold) for (Recharge x : new ArrayList<>(heldNotices)) credit(x);
        heldNotices.clear();
    }

    /** Takes a recharge package off sale (an order for it is then refused). */
    public synchronized void removeGoods(int goodsId) {
        goods.remove(goodsId);
    }

    public synchronized void setVersion(int versionCode, String version, String note, String url, boolean force) {
        Version v = new Version();
        v.code = versionCode; v.version = version; v.note = note; v.url = url; v.force = force; this.version = v;
    }

    public synchronized Banner addBanner(int pos, String name, String imgUrl, String linkUrl, int serviceType, String serviceId) {
        Banner b = new Banner();
        b.id = ++seq; b.pos = pos; b.name = name; b.img = imgUrl; b.link = linkUrl; b.serviceType = serviceType; b.serviceId = serviceId;
        banners.put(b.id, b);
        return b;
    }

    /** A topic (an activity with its own tag) that ends at endTime (ms; in the past: expired). */
    public synchronized Activity addActivity(String title, String description, long endTime) {
        Activity x = new Activity();
        x.id = ++seq; x.title = title; x.description = description; x.cover = "http://127.0.0.1/activity/" + x.id + ".jpg"; x.gmtCreate = now();
        x.endTime = endTime;
        Tag t = tag(title, 0);
        t.activityId = x.id; x.tagId = t.id; activities.put(x.id, x);
        return x;
    }

    /** The newest live room a user published, or null. */
    public synchronized Room lastRoom(long userId) {
        Room last = null;
        for (Room r : rooms.values()) if (r.userId == userId) last = r;
        return last;
    }

    /** Ends a live room as its anchor's /live/{id}/disable would. */
    public synchronized void endRoom(long roomId) {
        Room r = rooms.get(roomId);
        if (r.startTime == 0) r.startTime = now();
        r.status = 3; r.endTime = now(); r.online.clear();
    }

    /** A gift of the given coins from one user to another, as /gifts/reward would count it (no wallet change). */
    public synchronized void reward(long sender, long receiver, int coins) {
        Reward x = new Reward();
        x.sender = sender; x.receiver = receiver; x.giftId = 1; x.coins = coins; x.time = now();
        users.get(receiver).rewardIncome += coins;
        rewards.add(x);
    }

    /** A like of a trend by a user, as /trends/{id}/like would count it. */
    public synchronized void like(long trendId, long userId) {
        trends.get(trendId).likes.put(userId, now());
    }

    /** Reviews a user's real-name details: 0 reviewing, 1 passed, 2 rejected, 3 blacklisted. */
    public synchronized void setAuthStatus(long userId, int status) {
        User u = users.get(userId);
        if (u.auth == null) u.auth = m("name", u.nickname, "mobile", u.mobile, "idNum", "", "bankAccount", "", "gmtCreate", now());
        u.auth.put("status", status);
    }

    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    /** Where viewers play and anchors push: "host:port" of an RTMP server and of its HTTP (HLS/FLV) side. */
    public synchronized void setStreamHosts(String rtmp, String httpHostPort) {
        rtmpHost = rtmp; httpHost = httpHostPort;
    }

    /** A talent show open for sign-up for 60 days, with its tag and its styles' tags; returns its id. */
    public synchronized long addTalent(String name, String... styles) {
        Talent tl = new Talent();
        tl.id = ++seq; tl.name = name; tl.img = "http://127.0.0.1/talent/" + tl.id + ".jpg"; tl.tips = "上传作品，人气最高者获胜";
        tl.startTime = now(); tl.endTime = now() + 60 * DAY;
        Tag tt = tag(tl.name, 0);
        tt.talentId = tl.id; tl.tagId = tt.id;
        for (String s : styles) {
            Style st = new Style();
            st.id = ++seq; st.talentId = tl.id; st.name = s; st.cover = "http://127.0.0.1/style/" + st.id + ".jpg";
            Tag stt = tag(tl.name + "-" + s, 0);
            stt.talentId = tl.id; st.tagId = stt.id; tl.styles.add(st);
        }
        talents.put(tl.id, tl);
        return tl.id;
    }

    /** Ends a talent show's sign-up time. */
    public synchronized void endTalent(long talentId) {
        talents.get(talentId).endTime = now() - 1;
    }

    /** The id of a talent's style by its name. */
    public synchronized long styleId(long talentId, String name) {
        for (Style s : talents.get(talentId).styles) if (s.name.equals(name)) return s.id;
        throw new IllegalArgumentException(name);
    }


    /** Whether the user subscribes to the event. */
    public synchronized boolean subscribes(long userId, long activityId) {
        return activities.get(activityId).subs.contains(userId);
    }

    private void seed() {
        String[][] g = {{"玫瑰", "S", "0", "0"}, {"掌声", "N", "1", "0"}, {"棒棒糖", "N", "5", "0"}, {"香吻", "N", "10", "1"},
                {"钻戒", "N", "50", "1"}, {"皇冠", "N", "100", "2"}, {"跑车", "N", "300", "3"}, {"城堡", "N", "500", "3"},
                {"火箭", "N", "1000", "1"}, {"游艇", "N", "2000", "1"}};
        for (int i = 0; i < g.length; i++) {
            Gift x = new Gift();
            x.id = i + 1; x.name = g[i][0]; x.type = g[i][1]; x.goldCoins = Integer.parseInt(g[i][2]);
            x.feature = Integer.parseInt(g[i][3]); x.description = x.goldCoins == 0 ? "免费礼物" : x.goldCoins + "金币";
            x.img = "http://127.0.0.1/gift/" + x.id + ".png"; gifts.put(x.id, x);
        }
        int[][] gd = {{6, 60, 0}, {30, 300, 10}, {98, 980, 50}, {298, 2980, 200}, {588, 5880, 500}};
        for (int i = 0; i < gd.length; i++) {
            Goods x = new Goods();
            x.id = i + 1; x.price = gd[i][0]; x.goldCoins = gd[i][1]; x.bonus = gd[i][2]; x.name = x.goldCoins + "金币"; goods.put(x.id, x);
        }
        for (String p : "学生,模特,演员,歌手,舞者,主播,摄影师,设计师,程序员,自由职业".split(",")) {
            Profession p1 = new Profession();
            p1.id = ++seq; p1.name = p; professions.put(p1.id, p1);
        }
        for (String t : "美食,旅行,自拍,萌宠,街拍".split(",")) tag(t, 0);
        int tab = 1;
        for (String t : "颜值,才艺,搞笑".split(",")) {
            Tag x = tag(t, 0);
            x.type = 2; x.tabId = tab++;
        }
        String[][] acts = {{"夏日清凉秀", "晒出你的夏日造型"}, {"一分钟才艺", "用一分钟视频展示你的才艺"}};
        for (String[] a : acts) {
            Activity x = new Activity();
            x.id = ++seq; x.title = a[0]; x.description = a[1]; x.cover = "http://127.0.0.1/activity/" + x.id + ".jpg"; x.gmtCreate = now();
            x.endTime = now() + 30 * DAY;
            Tag t = tag(a[0], 0);
            t.activityId = x.id; x.tagId = t.id; activities.put(x.id, x);
        }
        Talent tl = new Talent();
        tl.id = ++seq; tl.name = "校园之星"; tl.img = "http://127.0.0.1/talent/" + tl.id + ".jpg"; tl.tips = "上传作品，人气最高者获胜";
        tl.startTime = now(); tl.endTime = now() + 60 * DAY;
        Tag tt = tag(tl.name, 0);
        tt.talentId = tl.id; tl.tagId = tt.id;
        for (String s : "唱歌,跳舞".split(",")) {
            Style st = new Style();
            st.id = ++seq; st.talentId = tl.id; st.name = s; st.cover = "http://127.0.0.1/style/" + st.id + ".jpg";
            Tag stt = tag(tl.name + "-" + s, 0);
            stt.talentId = tl.id; st.tagId = stt.id; tl.styles.add(st);
        }
        talents.put(tl.id, tl);
        Activity ta = new Activity();
        ta.id = ++seq; ta.title = tl.name + "海选"; ta.description = "校园之星海选赛"; ta.cover = tl.img; ta.gmtCreate = now();
        ta.endTime = tl.endTime; ta.talentId = tl.id; ta.tagId = tl.tagId; activities.put(ta.id, ta);
        String[][] rt = {{"专属徽章", "1"}, {"进场特效", "10"}, {"彩色弹幕", "20"}, {"专属礼物", "30"}};
        for (String[] x : rt)
            rights.add(m("id", "" + (rights.size() + 1), "name", x[0], "desc", x[0] + "：" + x[1] + "级开启", "openGrade", x[1],
                    "unlockicon", "http://127.0.0.1/right/" + x[1] + ".png", "lockicon", "http://127.0.0.1/right/" + x[1] + "-lock.png"));
        addBanner(0, "欢迎来到猫空", "http://127.0.0.1/banner/0.jpg", "http://127.0.0.1/about", 0, "");
        addBanner(1, "发现精彩", "http://127.0.0.1/banner/1.jpg", "http://127.0.0.1/discover", 3, "" + ta.id);
        addBanner(2, "直播推荐", "http://127.0.0.1/banner/2.jpg", "http://127.0.0.1/live", 0, "");
        addBanner(5, "开屏", "http://127.0.0.1/banner/5.jpg", "", 0, "");
        config.put("app.video.max.duration", "60"); config.put("app.android.live.bitrate.threshold", "300");
        config.put("app.android.live.bps", "800"); config.put("app.live.online.synctime", "10");
        config.put("app.android.live.dns.query", "false"); config.put("app.charge.help", "充值遇到问题请在设置-意见反馈中联系我们");
        config.put("app.income.desc", "收到的礼物金币计入收益");
    }

    // ---------------------------------------------------------------- HTTP

    private void on(String path, H h) {
        routes.add(new Object[]{Pattern.compile(path.replaceAll("\\{\\w+\\}", "([^/]+)")), h});
    }

    private void handle(HttpExchange x) {
        try {
            Req r = new Req(x);
            if (r.path.startsWith("/files/")) {
                byte[] f;
                String type;
                synchronized (this) {
                    f = files.get(r.path.substring(7)); type = fileTypes.get(r.path.substring(7));
                }
                x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                send(x, f == null ? 404 : 200, f == null ? new byte[0] : f);
                return;
            }
            if (r.method.equals("POST") && (r.path.equals("/") || r.path.equals("/upload"))) {
                upload(r);
                return;
            }
            int code = 0;
            String msg = "";
            Object data = null;
            String p = r.path.replaceFirst("^/core/v[12]", "");
            synchronized (this) {
                r.user = auth(r);
                try {
                    H h = null;
                    for (Object[] rt : routes) {
                        Matcher m = ((Pattern) rt[0]).matcher(p);
                        if (m.matches()) {
                            r.v = new String[m.groupCount()];
                            for (int i = 0; i < r.v.length; i++) r.v[i] = m.group(i + 1);
                            h = (H) rt[1];
                            break;
                        }
                    }
                    if (h == null) throw new Req.ApiError(FAIL, "未知接口: " + p);
                    data = h.run(r);
                } catch (Req.ApiError e) {
                    code = e.code; msg = e.getMessage();
                } catch (Exception e) {
                    code = FAIL; msg = "服务器错误: " + e;
                    e.printStackTrace();
                }
            }
            if (r.outToken != null) x.getResponseHeaders().set("X-Long-Token", r.outToken);
            x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(x, 200, gson.toJson(m("errorCode", code, "errorMessage", msg, "data", data)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, int status, byte[] b) throws java.io.IOException {
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) x.getResponseBody().write(b);
    }

    private User auth(Req r) {
        Long id = tokens.get(r.header("X-Long-Token"));
        String uid = r.header("X-User-ID");
        return id == null || !uid.isEmpty() && !uid.equals("" + id) ? null : users.get(id);
    }

    /** Qiniu form upload (fields token, key, file): stores the file, answers the returnBody {key,hash,w,h}. */
    private void upload(Req r) throws Exception {
        Object[] f = r.parts.get("file");
        String token = r.s("token"), key = r.s("key");
        int status = 200;
        Map<String, Object> out;
        synchronized (this) {
            if (token == null || !uploadTokens.contains(token)) {
                status = 401; out = m("error", "bad token");
            } else if (f == null) {
                status = 400; out = m("error", "file is empty");
            } else {
                byte[] b = (byte[]) f[1];
                if (key == null || key.isEmpty()) key = "u" + (++seq) + "_" + hex(4);
                int w = 0, h = 0;
                try {
                    java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(b));
                    if (img != null) {
                        w = img.getWidth(); h = img.getHeight();
                    }
                } catch (Throwable ignored) {
                }
                files.put(key, b);
                String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b));
                if (type == null && f[0] != null) type = URLConnection.guessContentTypeFromName((String) f[0]);
                if (type != null) fileTypes.put(key, type);
                String hash = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(b));
                out = m("key", key, "hash", hash, "w", w, "h", h, "width", w, "height", h, "fsize", b.length,
                        "url", baseUrl() + "/files/" + key);
            }
        }
        r.x.getResponseHeaders().set("Content-Type", "application/json");
        r.x.getResponseHeaders().set("X-Reqid", hex(8));
        send(r.x, status, gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- (1) login, users, relations, version, banners

    private Object loggedIn(Req r, User u, boolean fresh) {
        r.outToken = login(u.id); u.exp += 5;
        Map<String, Object> v = user(u, u);
        v.put("token", r.outToken);
        if (fresh) v.put("newUserRewardTips", "新用户奖励：" + u.sticks + "个免费礼物");
        return v;
    }

    private void checkNick(String nick, User self) {
        if (nick == null || nick.isBlank()) throw err(FAIL, "昵称不能为空");
        if (nick.trim().length() > 20) throw err(FAIL, "昵称太长");
        for (User u : users.values())
            if (u != self && nick.trim().equalsIgnoreCase(u.nickname)) throw err(NICK_TAKEN, "昵称已被占用");
    }

    private void follow(User me, User u) {
        if (me == u) throw err(FAIL, "不能关注自己");
        if (u.blocked.contains(me.id)) throw err(FAIL, "对方已将你加入黑名单");
        if (me.blocked.contains(u.id)) throw err(FAIL, "请先将对方移出黑名单");
        me.follows.add(u.id);
    }

    private User target(Req r, User me) {
        String id = r.s("userId");
        return id == null || id.isBlank() ? me : user(r.l("userId", 0));
    }

    Map<String, Object> banner(Banner b) {
        return m("id", "" + b.id, "name", b.name, "imgUrl", b.img, "linkUrl", b.link, "serviceType", b.serviceType, "serviceId", b.serviceId);
    }

    private void routesUser() {
        on("/user/verifycode/send/{mobile}", r -> {
            String mobile = r.v[0], type = r.s("type", "1");
            if (!mobile.matches("\\d{5,15}")) throw err(FAIL, "手机号码格式不正确");
            String code = String.format("%04d", rnd.nextInt(10000));
            codes.put(mobile + "/" + type, code);
            System.out.println("[MoconBackend] SMS verify code for " + mobile + " (type " + type + "): " + code);
            return null;
        });
        on("/user/sms/login", r -> {
            String mobile = r.s("mobile", ""), code = r.s("verifyCode", "");
            if (code.isEmpty() || !code.equals(codes.get(mobile + "/1"))) throw err(BAD_CODE, "验证码错误");
            codes.remove(mobile + "/1");
            User u = users.values().stream().filter(x -> mobile.equals(x.mobile)).findFirst().orElse(null);
            return loggedIn(r, u == null ? addUser(mobile, null) : u, u == null);
        });
        on("/user/third/login", r -> {
            String open = Stream.of("openId", "openid", "uid", "unionId", "userId", "accessToken").map(r::s)
                    .filter(s -> s != null && !s.isBlank()).findFirst().orElseThrow(() -> err(FAIL, "授权信息不完整"));
            String key = r.l("loginType", 0) + ":" + open;
            User u = users.values().stream().filter(x -> key.equals(x.thirdKey)).findFirst().orElse(null);
            boolean fresh = u == null;
            if (fresh) {
                u = addUser(null, null); u.thirdKey = key; u.avatar = r.s("avatar", r.s("headImg", "")); u.sex = (int) r.l("sex", 0);
            }
            u.loginType = (int) r.l("loginType", 0);
            return loggedIn(r, u, fresh);
        });
        on("/user/checkNicknameExist", r -> {
            checkNick(r.s("nickname"), r.user);
            return "false";
        });
        on("/user/modify", r -> {
            User u = r.me();
            if (r.s("nickname") != null) {
                checkNick(r.s("nickname"), u);
                u.nickname = r.s("nickname").trim();
            }
            if (r.s("sex") != null) u.sex = (int) r.l("sex", 0);
            if (r.s("avatar") != null) u.avatar = r.s("avatar");
            if (r.s("personintro") != null) u.intro = r.s("personintro");
            if (r.s("birthday") != null) u.birthday = r.s("birthday");
            if (r.s("city") != null) u.city = r.s("city");
            if (r.s("province") != null) u.province = r.s("province");
            if (r.s("occupation") != null) u.occupation = r.s("occupation");
            u.registered |= u.nickname != null;
            return user(u, u);
        });
        on("/user/logout", r -> tokens.remove(r.header("X-Long-Token")) == null ? null : null);
        on("/user/(\\d+)/(?:simple_)?detail", r -> user(user(r.id(0)), r.user));
        on("/friendships/follow/{id}", r -> {
            User me = r.me(), u = user(r.id(0));
            follow(me, u);
            return rel(me, u);
        });
        on("/friendships/unfollow/{id}", r -> {
            User me = r.me(), u = user(r.id(0));
            me.follows.remove(u.id);
            return rel(me, u);
        });
        on("/friendships/followmany/{ids}", r -> {
            User me = r.me();
            for (String s : r.v[0].split(","))
                if (s.trim().matches("\\d+") && users.containsKey(Long.parseLong(s.trim()))) follow(me, users.get(Long.parseLong(s.trim())));
            return true;
        });
        on("/friendships/myfans", r -> {
            User me = r.me();
            return page(fans(target(r, me)).map(f -> user(f, me)), r);
        });
        on("/friendships/myfollow", r -> {
            User me = r.me(), u = target(r, me);
            return page(u.follows.stream().map(users::get).filter(Objects::nonNull).map(f -> user(f, me)), r);
        });
        on("/friendships/defriend/{id}", r -> {
            User me = r.me(), u = user(r.id(0));
            me.blocked.add(u.id); me.follows.remove(u.id); u.follows.remove(me.id);
            return null;
        });
        on("/friendships/befriend/{id}", r -> r.me().blocked.remove(r.id(0)) ? null : null);
        on("/userrecommend/list/{sex}", r -> {
            User me = r.me();
            return page(users.values().stream().filter(u -> u != me && u.registered && !me.follows.contains(u.id) && !me.blocked.contains(u.id))
                    .sorted(Comparator.comparingLong(u -> -fans(u).count())).map(u -> {
                        long f = fans(u).count(), n = trends(t -> t.userId == u.id).count();
                        return m("userId", "" + u.id, "avatar", u.avatar, "nickname", u.nickname, "fansNum", f, "receiverSex", u.sex,
                                "recommendReason", f > 0 ? f + "人关注了TA" : n > 0 ? "发布了" + n + "条动态" : "新加入猫空",
                                "grade", grade(u).get("currentGrade"), "trendNum", n, "vSign", u.vSign);
                    }), r);
        });
        on("/user/privilege", r -> {
            int g = r.user == null ? 1 : (int) grade(r.user).get("currentGrade");
            return rights.stream().map(x -> {
                Map<String, Object> c = new LinkedHashMap<>(x);
                c.put("openFlag", g >= Integer.parseInt((String) x.get("openGrade")));
                return c;
            }).toList();
        });
        on("/user/profession/list", r -> professions.values().stream().filter(p -> "P".equals(p.type) || r.user != null && p.owner == r.user.id)
                .map(this::prof).toList());
        on("/user/profession/operate", r -> {
            User me = r.me();
            if ("d".equals(r.s("operateType"))) {
                int n = 0;
                for (String id : r.list("delProId")) {
                    Profession p = id.matches("\\d+") ? professions.get(Long.parseLong(id)) : null;
                    if (p != null && p.owner == me.id && professions.remove(p.id) != null) n++;
                }
                return n;
            }
            if (r.s("professionName", "").isBlank()) throw err(FAIL, "职业名称不能为空");
            Profession p = new Profession();
            p.id = ++seq; p.owner = me.id; p.name = r.s("professionName").trim(); p.type = "S"; professions.put(p.id, p);
            return p.id;
        });
        on("/user/certificate/info/add", r -> {
            User me = r.me();
            if (r.s("name", "").isBlank() || r.s("idNum", "").isBlank()) throw err(FAIL, "请填写完整的认证信息");
            me.auth = m("name", r.s("name"), "mobile", r.s("mobile"), "idNum", r.s("idNum"), "bankAccount", r.s("bankAccount"),
                    "idImgFront", r.s("idImgFront"), "idType", r.s("idType"), "gmtCreate", now(), "status", 0);
            return null;
        });
        on("/user/certificate/info/checkVerifyCode", r -> {
            String c = r.s("verifyCode", "");
            if (c.isEmpty() || !c.equals(codes.get(r.s("mobile", "") + "/2"))) throw err(BAD_CODE, "验证码错误");
            return null;
        });
        on("/user/certificate/info/{id}/detail", r -> {
            if (r.me().id != r.id(0)) throw err(FAIL, "只能查看自己的认证信息");
            return r.me().auth;
        });
        on("/user/admins", r -> {
            User me = r.me();
            return me.admins.stream().map(users::get).map(u -> user(u, me)).toList();
        });
        on("/user/admin/operate", r -> {
            User me = r.me(), u = user(r.l("adminId", 0));
            if (u == me) throw err(FAIL, "不能设置自己为管理员");
            if ("d".equals(r.s("operateType"))) me.admins.remove(u.id);
            else if (me.admins.size() >= 5) throw err(FAIL, "管理员最多5个");
            else me.admins.add(u.id);
            return null;
        });
        on("/app/version/latest", r -> version == null || version.code <= r.l("versionCode", 0) ? null
                : m("version", version.version, "versionCode", version.code, "releaseNote", version.note, "forceUpgrade", version.force ? 1 : 0,
                "deviceType", 0, "preVersionCode", r.l("versionCode", 0), "downloadUrl", version.url, "packageSize", 0));
        on("/systemBannerConfig/getActivityTab", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            List<Activity> acts = new ArrayList<>(activities.values());
            Collections.reverse(acts);
            for (Activity a : acts)
                if (a.talentId == null) l.add(m("id", a.id, "name", a.title, "imgUrl", a.cover, "linkUrl", "", "serviceType", 3, "serviceId", "" + a.id,
                        "playerCount", participants(a).size(), "pseudoComments", pseudo(a)));
            for (Talent t : talents.values())
                l.add(m("id", t.id, "name", t.name, "imgUrl", t.img, "linkUrl", t.link, "serviceType", 6, "serviceId", "" + t.id,
                        "playerCount", players(t, null).size(), "pseudoComments", new ArrayList<>()));
            return page(l.stream(), r);
        });
        on("/systemBannerConfig/get/{pos}", r -> banners.values().stream().filter(b -> ("" + b.pos).equals(r.v[0])).map(this::banner)
                .toList());
    }

    // ---------------------------------------------------------------- (2) trends, comments, tags, ranks, search

    private Trend newTrend(Req r, User me) {
        Trend t = addTrend(me.id, r.s("words", ""), r.s("resourceType", "1"), Math.max(0, r.l("price", 0)));
        t.title = r.s("title", ""); t.content = r.s("content"); t.images = r.s("imageArrayJson"); t.cover = r.s("coverImg", "");
        t.w = (int) r.l("coverImgWidth", 0); t.h = (int) r.l("coverImgHeight", 0);
        if (t.cover.isEmpty() && t.content == null && t.images == null) {
            trends.remove(t.id);
            throw err(FAIL, "请先上传图片或视频");
        }
        place(r, me, t);
        for (String id : r.list("tags")) if (id.matches("\\d+") && tags.containsKey(Long.parseLong(id))) t.tags.add(Long.parseLong(id));
        if (!r.list("userProfessions").isEmpty()) me.professions = gson.fromJson(r.b.get("userProfessions"), List.class);
        me.exp += 10;
        return t;
    }

    private void place(Req r, User me, Object o) {
        String city = r.s("city", ""), prov = r.s("province", ""), addr = r.s("address", "");
        double lat = r.d("latitude"), lon = r.d("longitude");
        if (o instanceof Trend) {
            Trend t = (Trend) o;
            t.city = city; t.province = prov; t.address = addr; t.lat = lat; t.lon = lon;
        } else {
            Room t = (Room) o;
            t.city = city; t.province = prov; t.lat = lat; t.lon = lon;
        }
        if (lat != 0 || lon != 0) {
            me.lat = lat; me.lon = lon;
        }
        if (!city.isEmpty()) me.city = city;
    }

    private Object rankBoard(Stream<Map.Entry<Object, Long>> s, Req r) {
        return page(s.filter(e -> e.getValue() > 0).sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .map(e -> m("rankValue", e.getValue(), "extObj", e.getKey() instanceof User ? user((User) e.getKey(), r.user) : trend((Trend) e.getKey(), r.user))), r);
    }

    private Map<Object, Long> incomes(long since, boolean giftsOnly, Predicate<Reward> p) {
        Map<Object, Long> sum = new LinkedHashMap<>();
        for (Reward x : rewards)
            if (x.time >= since && (!giftsOnly || x.giftId > 0) && p.test(x)) sum.merge(users.get(x.receiver), x.coins, Long::sum);
        return sum;
    }

    private void routesTrend() {
        on("/ad/hot/list", r -> {
            List<Object> all = new ArrayList<>();
            rooms.values().stream().filter(x -> x.status == 2).sorted(Comparator.comparingLong(x -> -hot(x))).forEach(all::add);
            banners.values().stream().filter(b -> b.pos == 4).forEach(all::add);
            trends(t -> "2".equals(t.type) || t.roomId != null && rooms.get(t.roomId).status == 3).forEach(all::add);
            return page(all.stream(), r).stream().map(o -> o instanceof Room ? m("viewType", 0, "live", live((Room) o, r.user, false))
                    : o instanceof Banner ? m("viewType", 1, "ad", banner((Banner) o))
                    : ((Trend) o).roomId != null ? m("viewType", 0, "live", live(rooms.get(((Trend) o).roomId), r.user, false))
                    : m("viewType", 2, "video", trend((Trend) o, r.user))).toList();
        });
        on("/operateTag/hotTabs", r -> page(tags.values().stream().filter(t -> t.tabId > 0).map(t -> m("id", "" + t.id, "name", t.title, "tabId", "" + t.tabId)), r));
        on("/operateTag/hotTags", r -> page(tags.values().stream().filter(t -> t.type == 2).map(t -> m("id", "" + t.id, "name", t.title, "tabId", "" + t.tabId)), r));
        on("/operateTag/hotTopics", r -> activities.values().stream().map(a -> m("id", a.id, "title", a.title, "name", a.title,
                "available", a.endTime == 0 || a.endTime > now())).toList());
        on("/operateTag/{tab}/trends", r -> page(trends(t -> t.tags.stream().anyMatch(id -> tags.containsKey(id)
                && (("" + tags.get(id).tabId).equals(r.v[0]) || ("" + id).equals(r.v[0])))).map(t -> trend(t, r.user)), r));
        on("/operateTag/{tag}/hotTrends", r -> page(tagged(r.id(0)).sorted(Comparator.comparingLong(t -> -t.likes.size())).map(t -> trend(t, r.user)), r));
        on("/tag/{tag}/trends", r -> page(tagged(r.id(0)).map(t -> trend(t, r.user)), r));
        on("/tabrank/.*", r -> page(trends(t -> !"1".equals(t.type)).filter(t -> t.gmtCreate > now() - DAY / 2 || t.plays + t.likes.size() > 0)
                .sorted(Comparator.comparingLong(t -> -(t.plays + t.likes.size()))).map(t -> m("rankValue", t.plays + t.likes.size(), "extObj", trend(t, r.user))), r));
        on("/trends/newestTrends", r -> page(trends(t -> true).map(t -> trend(t, r.user)), r));
        on("/trends/followTrends", r -> {
            User me = r.me();
            if (r.off() == 0) me.followSeen = now();
            return page(trends(t -> me.follows.contains(t.userId)).map(t -> trend(t, me)), r);
        });
        on("/followTrendNews/havaNew", r -> {
            User me = r.me();
            return m("haveNew", trends(t -> me.follows.contains(t.userId) && t.gmtCreate > me.followSeen).findAny().isPresent() ? 1 : 0);
        });
        on("/(trends|works)/oneself", r -> page(trends(t -> t.userId == r.me().id).map(t -> trend(t, r.user)), r));
        on("/(trends|works)/user/(\\d+)", r -> page(trends(t -> t.userId == r.id(1)).map(t -> trend(t, r.user)), r));
        on("/trends/add", r -> trend(newTrend(r, r.me()), r.user));
        on("/trends/{id}/detail", r -> {
            Trend t = trend(r.id(0));
            t.plays++;
            return trend(t, r.user);
        });
        on("/trends/{id}/delete", r -> {
            Trend t = trend(r.id(0));
            if (t.userId != r.me().id) throw err(FAIL, "只能删除自己的动态");
            t.deleted = true;
            return null;
        });
        on("/trends/{id}/like", r -> {
            Trend t = trend(r.id(0));
            if (t.likes.putIfAbsent(r.me().id, now()) == null) {
                users.get(t.userId).starValue++;
                r.me().exp++;
            }
            return null;
        });
        on("/trends/{id}/dislike", r -> {
            Trend t = trend(r.id(0));
            if (t.likes.remove(r.me().id) != null) users.get(t.userId).starValue--;
            return null;
        });
        on("/trends/{id}/pay", r -> {
            Trend t = trend(r.id(0));
            User me = r.me(), owner = users.get(t.userId);
            if (subscribed(t, me)) return null;
            if (me.coins < t.price) throw err(NO_BALANCE, "余额不足，请充值");
            me.coins -= t.price; owner.paidTrendIncome += t.price; owner.starValue += t.price; t.income += t.price; t.payers.add(me.id);
            Reward x = new Reward();
            x.sender = me.id; x.receiver = owner.id; x.trendId = t.id; x.coins = t.price; x.time = now(); rewards.add(x);
            return null;
        });
        on("/trends/{id}/rewarders", r -> {
            long id = r.id(0);
            List<Reward> l = new ArrayList<>(rewards);
            Collections.reverse(l);
            return page(l.stream().filter(x -> x.trendId == id && x.giftId > 0).map(x -> {
                User s = users.get(x.sender);
                Gift g = gifts.get(x.giftId);
                return m("rewarderId", "" + s.id, "nickname", s.nickname, "avatar", s.avatar, "vSign", s.vSign, "rewardTime", "" + x.time,
                        "giftXhImg", g.img, "giftXxhImg", g.img, "giftName", g.name);
            }), r);
        });
        on("/trends/{id}/recommend", r -> {
            Trend t = trend(r.id(0));
            return page(trends(o -> o != t && !"1".equals(o.type)).sorted(Comparator.comparingLong(o -> (o.userId == t.userId ? 0 : 1_000_000L) - o.likes.size()))
                    .map(o -> trend(o, r.user)), r);
        });
        on("/trends/{id}/verify", r -> {
            Trend t = trends.get(r.id(0));
            if (t == null || t.deleted) return 2;
            Room room = t.roomId == null ? null : rooms.get(t.roomId);
            return room == null ? 1 : room.status == 2 ? 0 : room.status == 3 ? 3 : 2;
        });
        on("/pv/trend/upload", r -> {
            Trend t = trends.get(r.l("trendId", r.l("id", 0)));
            if (t != null) t.plays++;
            return null;
        });
        on("/comment/add", r -> {
            User me = r.me();
            Trend t = trend(r.l("trendsId", r.l("trendId", 0)));
            if (r.s("content", "").isBlank()) throw err(FAIL, "评论内容不能为空");
            Comment c = new Comment();
            c.id = ++seq; c.trendId = t.id; c.userId = me.id; c.content = r.s("content"); c.time = now(); t.comments.add(c); me.exp += 2;
            return comment(c, me);
        });
        on("/comment/trends/{id}", r -> {
            List<Comment> l = new ArrayList<>(trend(r.id(0)).comments);
            if (!"asc".equals(r.s("order"))) Collections.reverse(l);
            return page(l.stream().map(c -> comment(c, r.user)), r);
        });
        on("/tag/add", r -> {
            if (r.s("title", "").isBlank()) throw err(FAIL, "标签不能为空");
            return tagView(tag(r.s("title").trim(), r.me().id));
        });
        on("/popularTags/get", r -> tags.values().stream().filter(t -> t.type == 1).sorted(Comparator.comparingLong(t -> -tagged(t.id).count())).limit(20)
                .map(t -> m("objectId", "" + t.id, "objectName", t.title, "flag", t.talentId != null ? 1 : 0)).toList());
        on("/popularTags/everybodyLikes", r -> trends(t -> !t.likes.isEmpty() && !t.cover.isEmpty()).sorted(Comparator.comparingLong(t -> -t.likes.size()))
                .limit(10).map(t -> m("objectId", t.id, "imageUrl", t.cover)).toList());
        on("/rank/like/{period}/{kind}/{res}/{a}/{b}", r -> {
            long since = since(r.v[0]);
            boolean video = "video".equals(r.v[2]);
            Map<Object, Long> sum = new LinkedHashMap<>();
            trends(t -> !video || !"1".equals(t.type)).forEach(t -> sum.merge("trend".equals(r.v[1]) ? t : users.get(t.userId), likesSince(t, since), Long::sum));
            return rankBoard(sum.entrySet().stream(), r);
        });
        on("/rank/income/{period}/user/{a}/{b}/{c}", r -> rankBoard(incomes(since(r.v[0]), false, x -> true).entrySet().stream(), r));
        on("/moconRank", r -> {
            if (r.l("rankType", 2) == 1) {
                String city = r.s("city", "");
                Map<Object, Long> sum = new LinkedHashMap<>();
                trends(t -> city.isEmpty() || city.equals(t.city)).forEach(t -> sum.put(t, t.likes.size() + t.plays + 0L));
                return rankBoard(sum.entrySet().stream(), r);
            }
            Map<User, Long> pop = new LinkedHashMap<>();
            for (Talent tl : talents.values()) for (User u : players(tl, null)) pop.merge(u, popularity(u, tl) + 1, Long::sum);
            return page(pop.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).map(e -> m("rankValue", e.getValue() - 1,
                    "extObj", m("userVO", user(e.getKey(), r.user), "talentTrendVOList", trends(t -> t.userId == e.getKey().id
                            && talents.values().stream().anyMatch(tl -> isTalentTrend(t, tl))).limit(3).map(t -> m("id", "" + t.id, "coverImg", t.cover,
                            "address", t.address, "talentId", null, "userId", "" + t.userId)).toList()))), r);
        });
        on("/search/suggest/all", r -> {
            String q = r.s("q", "").trim().toLowerCase();
            if (q.isEmpty()) return new ArrayList<>();
            return Stream.concat(users.values().stream().map(u -> u.nickname), tags.values().stream().map(t -> t.title))
                    .filter(s -> s != null && s.toLowerCase().contains(q)).distinct().limit(r.lim()).toList();
        });
        on("/search/person", r -> {
            String q = r.s("q", "").trim().toLowerCase();
            if (q.isEmpty()) throw err(FAIL, "请输入搜索内容");
            List<User> l = users.values().stream().filter(u -> u.nickname != null && !q.isEmpty()
                    && (u.nickname.toLowerCase().contains(q) || q.equals("" + (u.id + 100000)))).sorted(Comparator.comparingInt(u -> u.nickname.equalsIgnoreCase(q) ? 0 : 1))
                    .toList();
            return m("items", page(l.stream().map(u -> user(u, r.user)), r), "total", l.size());
        });
        on("/search/tag", r -> {
            String q = r.s("q", "").trim().toLowerCase();
            List<Tag> l = tags.values().stream().filter(t -> t.title.toLowerCase().contains(q)).sorted(Comparator.comparingInt(t -> t.title.equalsIgnoreCase(q) ? 0 : 1))
                    .toList();
            List<Object> items = page(l.stream().map(this::tagView), r);
            return m("items", items, "total", l.size(), "num", items.size());
        });
        on("/search/person/nearby", r -> {
            User me = r.me();
            me.lat = r.d("latitude"); me.lon = r.d("longitude");
            double range = r.l("nearbyRange", 100) * 1000.0;
            return m("items", page(users.values().stream().filter(u -> u != me && (u.lat != 0 || u.lon != 0) && distance(u, me) <= range)
                    .sorted(Comparator.comparingLong(u -> distance(u, me))).map(u -> {
                        Map<String, Object> v = user(u, me);
                        v.put("latitude", u.lat); v.put("longitude", u.lon);
                        v.put("recentTrends", trends(trends(t -> t.userId == u.id).limit(3), me));
                        return v;
                    }), r));
        });
    }

    // ---------------------------------------------------------------- (3) live rooms, gifts, wallet, recharge

    /** Recharge orders made and not yet paid (by order id); /recharge/notify moves one into the records. */
    private final Map<Long, Recharge> orders = new HashMap<>();
    private final List<Recharge> heldNotices = new ArrayList<>();
    private boolean holdNotices;

    private void credit(Recharge x) {
        User u = users.get(x.userId);
        u.coins += x.coins + x.bonus; u.recharged += x.coins; x.time = now(); recharges.add(x);
    }

    private Map<String, Object> gift(Gift g, User me) {
        return m("id", g.id, "name", g.name, "description", g.description, "type", g.type, "goldCoins", g.goldCoins, "xhImg", g.img,
                "xxhImg", g.img, "count", "S".equals(g.type) && me != null ? me.sticks : 0, "giftFeature", g.feature);
    }

    private Map<String, Object> rewarder(Map.Entry<Long, Long> e) {
        User s = users.get(e.getKey());
        return m("rewarderId", "" + s.id, "nickname", s.nickname, "avatar", s.avatar, "income", "" + e.getValue(),
                "grade", grade(s).get("currentGrade"), "vSign", s.vSign);
    }

    private Object rewarders(Predicate<Reward> p, Req r) {
        Map<Long, Long> sum = new LinkedHashMap<>();
        for (Reward x : rewards) if (x.giftId > 0 && p.test(x)) sum.merge(x.sender, x.coins, Long::sum);
        return page(sum.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).map(this::rewarder), r);
    }

    private Map<String, Object> notice(Notice n, User v) {
        User u = users.get(n.userId);
        boolean live = rooms.values().stream().anyMatch(x -> x.userId == n.userId && x.status == 2);
        return m("id", "" + n.id, "title", n.title, "coverImg", n.cover, "coverImgWidth", n.w, "coverImgHeight", n.h, "startTime", n.startTime,
                "userCount", n.reserved.size(), "status", live ? 1 : n.startTime < now() ? 2 : 0, "userId", "" + u.id, "publishUserNickname", u.nickname,
                "publishUserAvatar", u.avatar, "vSign", u.vSign, "reserved", v != null && n.reserved.contains(v.id) ? 1 : 0, "nropStatus", 0, "sourceType", 0);
    }

    private Notice myNotice(Req r, long id) {
        Notice n = notices.get(id);
        if (n == null || n.deleted) throw err(FAIL, "预告不存在");
        if (n.userId != r.me().id) throw err(FAIL, "只能修改自己的预告");
        return n;
    }

    private void noticeFields(Req r, Notice n) {
        if (r.s("title") != null) n.title = r.s("title");
        if (r.s("startTime") != null) n.startTime = r.l("startTime", n.startTime);
        if (r.s("coverImg") != null) n.cover = r.s("coverImg");
        n.w = (int) r.l("coverImgWidth", n.w); n.h = (int) r.l("coverImgHeight", n.h);
        if (n.title == null || n.title.isBlank()) throw err(FAIL, "标题不能为空");
    }

    private void chat(Room room, User me, String text, int type, String extra) {
        room.chat.add(m("id", ++seq, "liveRoomId", room.id, "fromUserId", me.id, "msgTime", now(), "msgOffset", now() - Math.max(room.startTime, room.gmtCreate),
                "msgUid", "m" + seq, "objectName", "RC:TxtMsg", "userAvatar", me.avatar, "userNickname", me.nickname, "gmtCreate", now(), "hisType", type,
                "channelType", "CHATROOM", "content", gson.toJson(m("content", text, "user", m("id", "" + me.id, "name", me.nickname, "icon", me.avatar), "extra", extra))));
    }

    private void routesLive() {
        on("/live/publish", r -> {
            User me = r.me();
            Room room = newRoom(me, r.s("title", ""));
            if (!r.s("coverImg", "").isEmpty()) room.cover = r.s("coverImg");
            Trend t = trends.get(room.trendId);
            t.cover = room.cover; t.w = (int) r.l("coverImgWidth", 0); t.h = (int) r.l("coverImgHeight", 0);
            place(r, me, room);
            place(r, me, t);
            for (String id : r.list("tags"))
                if (id.matches("\\d+") && tags.containsKey(Long.parseLong(id))) {
                    room.tags.add(Long.parseLong(id)); t.tags.add(Long.parseLong(id));
                }
            String title = "room" + room.id, key = hex(8), rtmp = rtmpHost;
            Map<String, Object> stream = m("id", room.streamId, "hub", hub, "title", title, "publishKey", key, "publishSecurity", "static",
                    "disabled", false, "disabledTill", 0, "createdAt", "" + room.gmtCreate, "updatedAt", "" + room.gmtCreate,
                    "hosts", m("publish", m("rtmp", rtmp), "live", m("rtmp", rtmp, "hls", httpHost, "hdl", httpHost, "http", httpHost),
                            "play", m("rtmp", rtmp, "http", httpHost), "playback", m("hls", httpHost, "http", httpHost)));
            return m("roomId", "" + room.id, "trendId", "" + room.trendId, "chatRoomId", "room-" + room.id, "streamJSON", gson.toJson(stream),
                    "rtmppublishurl", "rtmp://" + rtmp + "/" + hub + "/" + title + "?key=" + key);
        });
        on("/live/chatroom/{type}/{id}/create", r -> {
            if ("1".equals(r.v[0])) {
                user(r.id(1)).chatGroup = true;
                return "group-" + r.v[1];
            }
            return "room-" + room(r.v[1]).id;
        });
        on("/live/{id}/go", r -> {
            Room room = room(r.v[0]);
            if (room.userId != r.me().id) throw err(FAIL, "只有主播可以开播");
            if (room.status == 3) throw err(FAIL, "直播已结束");
            if (room.status != 2) goLive(room);
            return null;
        });
        on("/live/{id}/disable", r -> {
            Room room = room(r.v[0]);
            if (room.userId != r.me().id) throw err(FAIL, "只有主播可以结束直播");
            if (room.status != 3) {
                if (room.startTime == 0) room.startTime = now();
                room.status = 3; room.endTime = now();
                room.online.clear();
            }
            return true;
        });
        on("/live/{id}/closereason", r -> {
            Room room = room(r.v[0]);
            return room.status == 3 ? 2 : room.status == 2 ? 0 : 1;
        });
        on("/live/room/{id}/detail", r -> live(room(r.v[0]), r.user, true));
        on("/live/room/{id}/enter", r -> {
            User me = r.me();
            Room room = room(r.v[0]);
            if (room.status == 3) throw err(FAIL, "直播已结束");
            if (room.online.add(me.id)) room.plays++;
            room.highest = Math.max(room.highest, room.online.size());
            chat(room, me, me.nickname + " 来了", 1, "");
            return m("flag", (int) grade(me).get("currentGrade") >= 10 ? 1 : 0, "adminFlag", users.get(room.userId).admins.contains(me.id) ? "Y" : "N",
                    "gagFlag", room.gagged.contains(me.id) ? "Y" : "N");
        });
        on("/live/room/{id}/exit", r -> room(r.v[0]).online.remove(r.me().id) ? null : null);
        on("/live/room/{id}/onlineUsers", r -> page(room(r.v[0]).online.stream().map(users::get).map(u -> m("userId", "" + u.id, "avatar", u.avatar, "vSign", u.vSign, "nickname", u.nickname)), r));
        on("/live/room/{id}/stat", r -> {
            Room room = room(r.v[0]);
            return m("onlineUserCount", "" + room.online.size(), "rewardIncome", "" + room.income, "hotIndex", "" + hot(room));
        });
        on("/live/room/{id}/talent", r -> {
            User u = users.get(room(r.v[0]).userId);
            if (u.talents.isEmpty()) return null;
            Map.Entry<Long, Long> e = u.talents.entrySet().iterator().next();
            return m("talentId", e.getKey(), "talentName", talents.get(e.getKey()).name, "styleId", e.getValue() == null ? 0 : e.getValue());
        });
        on("/live/room/gag", r -> {
            Room room = room(r.s("liveRoomId", ""));
            User me = r.me();
            if (room.userId != me.id && !users.get(room.userId).admins.contains(me.id)) throw err(FAIL, "没有禁言权限");
            long id = r.l("gagUserId", 0);
            if ("N".equals(r.s("type"))) room.gagged.remove(id);
            else room.gagged.add(user(id).id);
            return null;
        });
        on("/live/{id}/chathistory", r -> {
            long a = r.l("timestart", 0), b = r.l("timeend", Long.MAX_VALUE);
            return page(room(r.v[0]).chat.stream().filter(c -> (long) c.get("msgTime") >= a && (long) c.get("msgTime") <= b), r);
        });
        on("/live/liveroom/{id}/played", r -> {
            room(r.v[0]).plays++;
            return "ok";
        });
        on("/live/livetrailer/publish", r -> {
            Notice n = new Notice();
            n.userId = r.me().id;
            noticeFields(r, n);
            n.id = ++seq; notices.put(n.id, n);
            return notice(n, r.user);
        });
        on("/live/livetrailer/update", r -> {
            Notice n = myNotice(r, r.l("id", 0));
            noticeFields(r, n);
            return notice(n, r.user);
        });
        on("/live/livetrailer/publishs", r -> page(notices.values().stream().filter(n -> !n.deleted && n.startTime > now() - 3600_000)
                .sorted(Comparator.comparingLong(n -> n.startTime)).map(n -> notice(n, r.user)), r));
        on("/live/livetrailer/userpublishs", r -> page(notices.values().stream().filter(n -> !n.deleted && n.userId == r.me().id)
                .sorted(Comparator.comparingLong(n -> -n.startTime)).map(n -> notice(n, r.user)), r));
        on("/live/livetrailer/listmy", r -> page(notices.values().stream().filter(n -> !n.deleted && n.reserved.contains(r.me().id))
                .sorted(Comparator.comparingLong(n -> n.startTime)).map(n -> notice(n, r.user)), r));
        on("/live/livetrailer/{id}/delete", r -> {
            myNotice(r, r.id(0)).deleted = true;
            return null;
        });
        on("/live/livetrailer/{id}/reserve", r -> {
            Notice n = notices.get(r.id(0));
            if (n == null || n.deleted) throw err(FAIL, "预告不存在");
            n.reserved.add(r.me().id);
            return null;
        });
        on("/live/user/gettoken", r -> "rong-" + rongId(r.me().id));
        on("/gifts", r -> gifts.values().stream().map(g -> gift(g, r.user)).toList());
        on("/gifts/reward", r -> {
            User me = r.me();
            Gift g = gifts.get((int) r.l("giftId", 0));
            if (g == null) throw err(FAIL, "礼物不存在");
            Room room = r.s("liveRoomId", "").isEmpty() ? null : room(r.s("liveRoomId"));
            Trend t = r.l("trendId", 0) > 0 ? trend(r.l("trendId", 0)) : room != null ? trends.get(room.trendId) : null;
            User to = room != null ? users.get(room.userId) : t != null ? users.get(t.userId) : user(r.l("receiverId", 0));
            if (to == me) throw err(FAIL, "不能给自己送礼物");
            if ("S".equals(g.type) && me.sticks <= 0)
                return m("starBalance", me.coins, "stickBalance", 0, "inSufficientStickTips", "免费礼物已用完，分享可以获得更多", "anchorIncome", 0);
            if (me.coins < g.goldCoins) throw err(NO_BALANCE, "余额不足，请充值");
            if ("S".equals(g.type)) me.sticks--;
            me.coins -= g.goldCoins; me.exp += g.goldCoins; to.rewardIncome += g.goldCoins; to.starValue += Math.max(1, g.goldCoins);
            Reward x = new Reward();
            x.sender = me.id; x.receiver = to.id; x.giftId = g.id; x.coins = g.goldCoins; x.time = now();
            if (room != null) {
                room.income += g.goldCoins; x.roomId = room.id;
                chat(room, me, "送出" + g.name, 2, gson.toJson(m("roomId", "" + room.id, "giftName", g.name, "anchorIncome", room.income)));
            }
            if (t != null) {
                t.income += g.goldCoins; x.trendId = t.id;
            }
            rewards.add(x);
            return m("starBalance", me.coins, "stickBalance", me.sticks, "inSufficientStickTips", null,
                    "anchorIncome", room != null ? room.income : to.rewardIncome);
        });
        on("/wallet/balance", r -> r.me().coins);
        on("/wallet/stick/balance", r -> r.me().sticks);
        on("/wallet/mine", r -> {
            User me = r.me();
            long month = incomes(now() - 30 * DAY, false, x -> x.receiver == me.id).values().stream().mapToLong(Long::longValue).sum();
            long today = incomes(now() - DAY, false, x -> x.receiver == me.id).values().stream().mapToLong(Long::longValue).sum();
            return m("userId", "" + me.id, "totalIncome", "" + (me.rewardIncome + me.paidTrendIncome), "monthIncome", "" + month, "todayIncome", "" + today,
                    "totalGoldCoins", "" + me.recharged, "goldCoinBalance", "" + me.coins, "paidTrendIncome", "" + me.paidTrendIncome,
                    "rewardIncome", "" + me.rewardIncome, "inviteUserCount", "0", "preChargeAmount", "0", "preChargeBalance", "0");
        });
        on("/recharge/goods", r -> {
            List<?> l = goods.values().stream().map(g -> m("id", g.id, "name", g.name, "realPrice", g.price * 100, "remark", g.bonus > 0 ? "赠送" + g.bonus + "金币" : "",
                    "goldCoins", g.goldCoins, "complimentaryGoldCoins", g.bonus)).toList();
            return m("alipay", l, "weixin", l);
        });
        on("/recharge/order", r -> {
            User me = r.me();
            Goods g = goods.get((int) r.l("rechargeGoodsId", 0));
            if (g == null) throw err(FAIL, "充值商品不存在");
            String ch = r.s("paymentChannel", "alipay");
            // As with Ping++: the order stays unpaid until the payment provider posts its notify URL (see /recharge/notify).
            Recharge x = new Recharge();
            x.id = ++seq; x.userId = me.id; x.kind = "initiative_recharge"; x.name = g.name; x.coins = g.goldCoins; x.bonus = g.bonus;
            x.platform = "wx".equals(ch) ? 2 : 1; x.time = now(); x.chargeId = "ch_" + hex(12); orders.put(x.id, x);
            return m("id", x.chargeId, "object", "charge", "channel", ch, "amount", Math.round(g.price * 100), "currency", "cny", "paid", false,
                    "order_no", "" + x.id, "subject", g.name, "credential", m("object", "credential"), "created", x.time / 1000, "livemode", false,
                    "notify_url", "http://" + r.x.getRequestHeaders().getFirst("Host") + "/core/v1/recharge/notify/" + x.id);
        });
        on("/recharge/notify/{id}", r -> {
            // Called by the payment provider (the Ping++ stand-in) only when it answers paid; credits the order once.
            Recharge x = orders.remove(r.id(0));
            if (x == null) throw err(FAIL, "订单不存在或已支付");
            if (holdNotices) heldNotices.add(x); else credit(x);
            return m("orderId", "" + x.id, "paid", true);
        });
        on("/recharge/records/{kind}", r -> {
            List<Recharge> l = new ArrayList<>(recharges);
            Collections.reverse(l);
            return page(l.stream().filter(x -> x.userId == r.me().id && x.kind.equals(r.v[0])).map(x -> m("goldCoins", x.coins, "complimentaryGoldCoins", x.bonus,
                    "gmtCreate", x.time, "payPlatform", x.platform, "displayName", x.name, "rechargeChannel", x.platform,
                    "rechargeChannelName", x.platform == 2 ? "微信" : x.platform == 1 ? "支付宝" : "系统赠送")), r);
        });
        on("/gifts/{id}/rewarder/rank", r -> rewarders(x -> x.receiver == r.id(0), r));
        on("/gifts/total/reward/rank", r -> rewarders(x -> true, r));
    }

    // ---------------------------------------------------------------- (4) shows (talents), topics (activities), chat, misc

    private Talent talent(Req r) {
        Talent t = talents.get(r.id(0));
        if (t == null) throw err(FAIL, "活动不存在");
        return t;
    }

    private Long styleArg(Req r) {
        String s = r.s("styleId");
        return s == null || !s.matches("\\d+") || s.equals("0") ? null : Long.parseLong(s);
    }

    private Map<String, Object> styleView(Talent tl, Style s, User v) {
        List<User> p = players(tl, s.id);
        return m("id", "" + s.id, "talentId", "" + tl.id, "name", s.name, "coverImg", s.cover, "coverImgWidth", 640, "coverImgHeight", 360,
                "tagId", "" + s.tagId, "tagVO", m("id", s.tagId, "title", tags.get(s.tagId).title), "playerCount", p.size(),
                "userApproveStatus", v != null && Long.valueOf(s.id).equals(v.talents.get(tl.id)) ? 1 : null,
                "latestSignUpUsers", p.stream().limit(10).map(u -> user(u, v)).toList(),
                "popularityRankUsers", p.stream().limit(10).map(u -> user(u, v)).toList(),
                "joinStartTime", "" + tl.startTime, "joinEndTime", "" + tl.endTime, "tips", tl.tips, "signSucessTips", "报名成功", "virtualType", 0);
    }

    private Map<String, Object> talentView(Talent tl, User v) {
        List<User> p = players(tl, null);
        return m("id", "" + tl.id, "name", tl.name, "banners", banners.values().stream().filter(b -> b.pos == 6 && ("" + tl.id).equals(b.serviceId))
                        .map(this::banner).toList(), "plans", List.of(m("name", "报名", "talentId", "" + tl.id, "endTime", "" + tl.endTime,
                        "startStop", new java.text.SimpleDateFormat("MM.dd").format(tl.startTime) + "-" + new java.text.SimpleDateFormat("MM.dd").format(tl.endTime),
                        "isRunning", tl.endTime > now() ? 1 : 0)),
                "styles", tl.styles.stream().map(s -> styleView(tl, s, v)).toList(), "isRelationStyleStatus", tl.styles.isEmpty() ? 0 : 1,
                "userApproveStatus", v != null && v.talents.containsKey(tl.id) ? 1 : null, "joinStartTime", "" + tl.startTime, "joinEndTime", "" + tl.endTime,
                "startTime", "" + tl.startTime, "endTime", "" + tl.endTime, "playerCount", p.size(), "link", tl.link, "tips", tl.tips, "signSucessTips", "报名成功",
                "latestSignUpUsers", p.stream().limit(10).map(u -> user(u, v)).toList(),
                "popularityRankUsers", p.stream().limit(10).map(u -> user(u, v)).toList(), "tagId", "" + tl.tagId,
                "tagVO", m("id", tl.tagId, "title", tags.get(tl.tagId).title), "state", tl.endTime > now() ? 1 : 2, "pv", 0);
    }

    private List<?> talentTrends(Talent tl, Long styleId, Comparator<Trend> order, Req r, User v) {
        List<User> ranked = players(tl, null);
        Stream<Map<String, Object>> s = trends(t -> isTalentTrend(t, tl) && users.get(t.userId).talents.containsKey(tl.id)
                && (styleId == null || styleId.equals(users.get(t.userId).talents.get(tl.id)))).sorted(order).map(t -> {
            User u = users.get(t.userId);
            Long sid = u.talents.get(tl.id);
            return m("talentId", tl.id, "styleId", sid == null ? 0 : sid, "trend", trend(t, v), "user", user(u, v), "popularity", t.likes.size() + t.income,
                    "rank", ranked.indexOf(u) + 1);
        });
        return r == null ? s.limit(10).toList() : page(s, r);
    }

    private List<User> participants(Activity a) {
        return trends(t -> t.tags.contains(a.tagId)).map(t -> users.get(t.userId)).distinct().toList();
    }

    private List<?> pseudo(Activity a) {
        return trends(t -> t.tags.contains(a.tagId)).flatMap(t -> t.comments.stream()).sorted(Comparator.comparingLong(c -> -c.time)).limit(5)
                .map(c -> m("nickname", users.get(c.userId).nickname, "comment", c.content)).toList();
    }

    private Map<String, Object> activity(Activity a, User v) {
        List<User> p = participants(a);
        return m("id", a.id, "title", a.title, "coverImg", a.cover, "description", a.description, "participantCount", p.size(),
                "participants", p.stream().limit(6).map(u -> m("avatar", u.avatar, "vSign", u.vSign)).toList(),
                "tag", tagView(tags.get(a.tagId)), "tagId", a.tagId, "subscribe", v != null && a.subs.contains(v.id), "isExpired", expired(a) ? 1 : 0,
                "pv", a.pv, "gmtCreate", "" + a.gmtCreate, "endTime", "" + a.endTime, "enable", true, "status", 1, "pseudoComments", pseudo(a));
    }

    private boolean expired(Activity a) {
        return a.endTime > 0 && a.endTime < now();
    }

    private Activity act(Req r) {
        Activity a = activities.get(r.id(0));
        if (a == null) throw err(FAIL, "活动不存在");
        return a;
    }

    private void routesMisc() {
        on("/talent/getRecommendTalents", r -> talents.values().stream().map(t -> m("serviceId", "" + t.id, "talentName", t.name, "imgUrl", t.img,
                "playerCount", players(t, null).size())).toList());
        on("/talent/{id}/detail", r -> talentView(talent(r), r.user));
        on("/talent/{id}/{style}/detail", r -> {
            Talent tl = talent(r);
            Style s = style(tl, r.id(1));
            if (s == null) throw err(FAIL, "分组不存在");
            return styleView(tl, s, r.user);
        });
        on("/talent/{id}/styles/popularity/top10", r -> {
            Talent tl = talent(r);
            return tl.styles.stream().map(s -> {
                Map<String, Object> v = styleView(tl, s, r.user);
                v.put("popularityRankTop10", talentTrends(tl, s.id, Comparator.comparingLong(t -> -(t.likes.size() + t.income)), null, r.user));
                return v;
            }).toList();
        });
        on("/talent/{id}/activities", r -> {
            Talent tl = talent(r);
            Long sid = styleArg(r);
            return activities.values().stream().filter(a -> Long.valueOf(tl.id).equals(a.talentId) && (sid == null || a.styleId == null || sid.equals(a.styleId)))
                    .map(a -> m("id", a.id, "title", a.title, "description", a.description, "top10LikesTrends",
                            talentTrends(tl, sid, Comparator.comparingLong(t -> -t.likes.size()), null, r.user))).toList();
        });
        on("/talent/latest", r -> {
            Talent tl = talents.get(r.l("talentId", 0));
            if (tl == null) throw err(FAIL, "活动不存在");
            return page(trends(t -> isTalentTrend(t, tl) && users.get(t.userId).talents.containsKey(tl.id))
                    .sorted(Comparator.comparingLong(t -> -t.gmtCreate)).map(t -> trend(t, r.user)), r);
        });
        on("/talent/{id}/recommend/freshman", r -> talentTrends(talent(r), styleArg(r), Comparator.comparingLong(t -> -t.gmtCreate), r, r.user));
        on("/talent/{id}/popularity/opus", r -> talentTrends(talent(r), styleArg(r), Comparator.comparingLong(t -> -(t.likes.size() + t.income)), r, r.user));
        on("/talent/{id}/popularity/rank", r -> {
            Talent tl = talent(r);
            return page(players(tl, styleArg(r)).stream().map(u -> {
                Map<String, Object> v = talentRank(u, tl);
                v.put("user", user(u, r.user));
                return v;
            }), r);
        });
        on("/talent/self/underway", r -> page(r.me().talents.keySet().stream().map(id -> talentView(talents.get(id), r.user)), r));
        on("/talent/mytalenttag", r -> {
            List<Object> l = new ArrayList<>();
            for (Map.Entry<Long, Long> e : r.me().talents.entrySet()) {
                Talent tl = talents.get(e.getKey());
                l.add(m("id", "" + tl.tagId, "title", tags.get(tl.tagId).title, "talentId", "" + tl.id, "styleId", null, "type", 6, "delEnable", "0"));
                Style s = style(tl, e.getValue());
                if (s != null) l.add(m("id", "" + s.tagId, "title", tags.get(s.tagId).title, "talentId", "" + tl.id, "styleId", "" + s.id, "type", 7, "delEnable", "0"));
            }
            return l;
        });
        on("/talent/signedup", r -> {
            User me = r.me();
            Talent tl = talents.get(r.l("talentId", 0));
            if (tl == null) throw err(FAIL, "活动不存在");
            if (tl.endTime < now()) throw err(FAIL, "报名已结束");
            Long sid = styleArg(r);
            if (sid != null && style(tl, sid) == null) throw err(FAIL, "分组不存在");
            if (me.talents.containsKey(tl.id) && r.s("coverImg") == null && r.s("content") == null) throw err(FAIL, "你已经报过名了"); // a form sign-up once; works may follow
            me.talents.put(tl.id, sid);
            if (r.s("nickname") != null && !r.s("nickname").equals(me.nickname)) {
                checkNick(r.s("nickname"), me);
                me.nickname = r.s("nickname");
            }
            if (r.s("avatar") != null) me.avatar = r.s("avatar");
            if (r.s("sex") != null) me.sex = (int) r.l("sex", me.sex);
            if (!r.list("userProfessions").isEmpty()) me.professions = gson.fromJson(r.b.get("userProfessions"), List.class);
            Trend t = r.s("coverImg") != null || r.s("content") != null ? newTrend(r, me) : null;
            if (t != null) {
                if (!t.tags.contains(tl.tagId)) t.tags.add(tl.tagId);
                if (sid != null && !t.tags.contains(style(tl, sid).tagId)) t.tags.add(style(tl, sid).tagId);
            }
            Map<String, Object> v = user(me, me);
            v.putAll(m("talentId", "" + tl.id, "styleId", sid == null ? null : "" + sid, "userId", "" + me.id, "signedUpTime", "" + now(), "status", 1,
                    "trendId", t == null ? null : "" + t.id));
            return v;
        });
        on("/systemBannerConfig/getActivityTab", r -> page(activities.values().stream().sorted(Comparator.comparing(this::expired)).map(a -> m("id", a.id,
                "name", a.title, "imgUrl", a.cover, "linkUrl", "", "serviceType", a.talentId != null ? 6 : 3, "serviceId", "" + (a.talentId != null ? a.talentId : a.id),
                "playerCount", participants(a).size(), "pseudoComments", pseudo(a))), r));
        on("/activity/{id}/detail", r -> {
            Activity a = act(r);
            a.pv++;
            Talent tl = a.talentId == null ? null : talents.get(a.talentId);
            Style s = tl == null ? null : style(tl, a.styleId);
            Map<String, Object> tg = tagView(tags.get(a.tagId));
            List<Object> tl2 = new ArrayList<>();
            tl2.add(tg);
            return m("id", a.id, "title", a.title, "coverImg", a.cover, "description", a.description, "participantCount", participants(a).size(),
                    "pv", a.pv, "subscribe", r.user != null && a.subs.contains(r.user.id), "isExpired", expired(a) ? 1 : 0, "endTime", "" + a.endTime,
                    "activityStatus", expired(a) ? 6 : 1, "tagList", tl2, "tag", tg, "enable", true, "talentId", tl == null ? null : "" + tl.id,
                    "styleId", s == null ? null : "" + s.id, "talentName", tl == null ? null : tl.name, "styleName", s == null ? null : s.name,
                    "isJoinTalent", tl != null && r.user != null && r.user.talents.containsKey(tl.id));
        });
        on("/activity/{id}/subscribe", r -> act(r).subs.add(r.me().id) ? "1" : "1");
        on("/activity/{id}/cancelSubscribe", r -> act(r).subs.remove(r.me().id) ? "1" : "1");
        on("/activity/mysubscribed", r -> page(activities.values().stream().filter(a -> a.subs.contains(r.me().id)).map(a -> activity(a, r.user)), r));
        on("/activity/myjoined", r -> page(activities.values().stream().filter(a -> trends(t -> t.userId == r.me().id && t.tags.contains(a.tagId)).findAny().isPresent())
                .map(a -> activity(a, r.user)), r));
        on("/activity/{id}/(hottrends|newtrends)", r -> {
            Activity a = act(r);
            Stream<Trend> s = tagged(a.tagId);
            if ("hottrends".equals(r.v[1])) s = s.sorted(Comparator.comparingLong(t -> -(t.likes.size() * 10L + t.comments.size() * 5L + t.plays)));
            return page(s.map(t -> trend(t, r.user)), r);
        });
        on("/chat/group/mixlist", r -> users.values().stream().filter(u -> u.chatGroup).map(u -> {
            Map<String, Object> v = user(u, r.user);
            List<User> f = fans(u).toList();
            v.put("chatGroup", m("allCount", f.size() + 1, "femaleCount", f.stream().filter(x -> x.sex == 2).count() + (u.sex == 2 ? 1 : 0),
                    "activeStatus", rooms.values().stream().anyMatch(x -> x.userId == u.id && x.status == 2) ? 1 : 0, "newestChatMessage", new ArrayList<>()));
            return v;
        }).toList());
        on("/history_messages/user_goup/{id}/list", r -> new ArrayList<>());
        on("/tipoff/add", r -> tipoffs.add(m("userId", r.me().id, "objectId", r.s("objectId"), "reason", r.s("reson", r.s("reason")),
                "type", r.s("tipoffType"), "time", now())) ? null : null);
        on("/upload/{type}/gettoken", r -> {
            r.me();
            String policy = gson.toJson(m("scope", "1".equals(r.v[0]) ? "mocon-photo" : "mocon-media", "deadline", now() / 1000 + 3600,
                    "returnBody", "{\"key\":$(key),\"hash\":$(etag),\"w\":$(imageInfo.width),\"h\":$(imageInfo.height)}"));
            String t = "mocon:" + hex(10) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            uploadTokens.add(t);
            return t;
        });
        on("/systemConfig/keys", r -> {
            Map<String, String> out = new LinkedHashMap<>();
            for (String k : r.s("keys", "").split(",")) if (config.containsKey(k.trim())) out.put(k.trim(), config.get(k.trim()));
            return out;
        });
        on("/tipword/listall", r -> config.entrySet().stream().map(e -> m("key", e.getKey(), "value", e.getValue(), "content", e.getValue()))
                .toList());
        on("/blacklist/{phone}/code", r -> m("phoneType", r.v[0], "versionCode", 0, "remark", config.getOrDefault("device.blacklist." + r.v[0], "")));
        on("/getui/{cid}/upload", r -> {
            r.me().getuiCid = r.v[0];
            return null;
        });
        on("/usermsg/updUserMsgState", r -> {
            pushStates.computeIfAbsent(r.s("msgId", ""), k -> new ArrayList<>()).add(r.s("state", ""));
            return null;
        });
        on("/suggestion/add", r -> {
            if (r.s("content", "").isBlank()) throw err(FAIL, "请填写反馈内容");
            suggestions.add(m("userId", r.user == null ? null : r.user.id, "content", r.s("content"), "contact", r.s("contact"), "time", now()));
            return null;
        });
        on("/share/add", r -> {
            User me = r.me();
            return m("shareUrl", baseUrl() + "/share/user/" + me.id, "title", me.nickname + "邀请你加入猫空",
                    "content", "我在猫空，猫空号" + (me.id + 100000) + "，快来关注我吧");
        });
        on("/share/success", r -> {
            User me = r.me();
            int n = "true".equals(r.s("isOnLiveRoom")) ? 2 : 1;
            me.sticks += n;
            return m("rewardNum", "" + n, "tips", "分享成功，获得" + n + "个免费礼物");
        });
        on("/server/currenttime", r -> now());
    }
}
