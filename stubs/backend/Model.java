// Stand-in for the Mocon backend's data: the in-memory records that MoconBackend keeps (users, trends, rooms, ...).
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Model {
    private Model() {
    }

    public static class User {
        public long id, gmtCreate, coins, rewardIncome, paidTrendIncome, recharged, followSeen;
        public String mobile, nickname, avatar = "", intro = "", birthday, city = "", province = "", thirdKey, getuiCid;
        public String occupation = "";
        public int sex, vSign, userType = 1, loginType, exp, starValue, sticks;
        public boolean registered, muzzling;
        public double lat, lon;
        public Map<String, Object> auth;
        public final Set<Long> follows = new LinkedHashSet<>(), blocked = new LinkedHashSet<>(), admins = new LinkedHashSet<>();
        public final Map<Long, Long> talents = new LinkedHashMap<>(); // talentId -> styleId
        public List<Object> professions = new ArrayList<>();
        boolean chatGroup;
    }

    public static class Trend {
        public long id, userId, gmtCreate, price, income;
        public String words = "", title = "", content, images, cover = "", type = "1", city = "", province = "", address = "";
        public int w, h, shares, plays;
        public double lat, lon;
        public Long roomId;
        public boolean deleted;
        public final List<Long> tags = new ArrayList<>();
        public final Map<Long, Long> likes = new LinkedHashMap<>(); // userId -> time
        public final Set<Long> payers = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class Comment {
        public long id, trendId, userId, time;
        public String content;
    }

    public static class Room {
        public long id, userId, trendId, gmtCreate, startTime, endTime, income;
        public String streamId, title = "", cover = "", city = "", province = "";
        public int status = 1, sourceType, highest, plays, likes;
        public double lat, lon;
        public final List<Long> tags = new ArrayList<>();
        public final Set<Long> online = new LinkedHashSet<>(), gagged = new LinkedHashSet<>();
        public final List<Map<String, Object>> chat = new ArrayList<>();
    }

    public static class Tag {
        public long id, creator;
        public String title;
        public int type = 1, tabId; // type 1 user tag, 2 operate tag; tabId > 0: a home tab
        public Long activityId, talentId;
    }

    public static class Activity {
        public long id, tagId, endTime, gmtCreate;
        public String title, description, cover;
        public int pv;
        public Long talentId, styleId;
        public final Set<Long> subs = new LinkedHashSet<>();
    }

    public static class Talent {
        public long id, tagId, startTime, endTime;
        public String name, img, link = "", tips = "";
        public final List<Style> styles = new ArrayList<>();
    }

    public static class Style {
        public long id, talentId, tagId;
        public String name, cover;
    }

    public static class Gift {
        public int id, goldCoins, feature;
        public String name, description, type, img;
    }

    public static class Reward {
        public long sender, receiver, trendId, roomId, coins, time;
        public int giftId;
    }

    public static class Goods {
        public int id, goldCoins, bonus;
        public float price;
        public String name;
    }

    public static class Recharge {
        public long id, userId, time;
        public int coins, bonus, platform;
        public String kind, name, chargeId;
    }

    public static class Notice {
        public long id, userId, startTime;
        public String title, cover;
        public int w, h;
        public boolean deleted;
        public final Set<Long> reserved = new LinkedHashSet<>();
    }

    public static class Banner {
        public long id;
        public int pos, serviceType;
        public String name, img, link, serviceId;
    }

    public static class Profession {
        public long id, owner;
        public String name, type = "P";
    }

    public static class Version {
        public int code;
        public boolean force;
        public String version, note, url;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static <T> HashMap<Long, T> map() {
        return new LinkedHashMap<>();
    }
}
