// Stand-in for the Mocon backend: one parsed request (query, JSON or form body, multipart parts), with type coercion.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    final HttpExchange x;
    final String method, path;
    final Map<String, String> q = new HashMap<>();
    final Map<String, Object[]> parts = new HashMap<>(); // multipart: name -> {filename, bytes}
    JsonObject b = new JsonObject();
    String[] v = new String[0];
    Model.User user;
    String outToken;

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    Req(HttpExchange x) throws IOException {
        this.x = x; method = x.getRequestMethod().toUpperCase();
        String p = x.getRequestURI().getPath();
        path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        form(x.getRequestURI().getRawQuery(), q);
        byte[] raw = x.getRequestBody().readAllBytes();
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (ct.contains("multipart/form-data")) {
            Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(x.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) multipart(raw, m.group(1).trim());
            for (Map.Entry<String, Object[]> e : parts.entrySet())
                if (e.getValue()[0] == null) b.addProperty(e.getKey(), new String((byte[]) e.getValue()[1], StandardCharsets.UTF_8));
        } else if (raw.length > 0) {
            String s = new String(raw, StandardCharsets.UTF_8).trim();
            try {
                JsonElement e = s.startsWith("{") ? JsonParser.parseString(s) : null;
                if (e != null && e.isJsonObject()) b = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            if (b.size() == 0 && !s.startsWith("{")) {
                Map<String, String> f = new HashMap<>();
                form(s, f);
                f.forEach(b::addProperty);
            }
        }
    }

    static void form(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), val = i < 0 ? "" : kv.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(val, StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] b, String boundary) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, d, 0);
        while (i >= 0) {
            int hs = i + d.length;
            if (hs + 1 < b.length && b[hs] == '-' && b[hs + 1] == '-') break;
            int he = indexOf(b, sep, hs);
            if (he < 0) break;
            String h = new String(b, hs, he - hs, StandardCharsets.UTF_8);
            int next = indexOf(b, d, he + 4);
            if (next < 0) break;
            Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(h);
            if (n.find())
                parts.put(n.group(1), new Object[]{f.find() ? f.group(1) : null, Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2))});
            i = next;
        }
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    String header(String k) {
        String s = x.getRequestHeaders().getFirst(k);
        return s == null ? "" : s.trim();
    }

    /** A body value, else a query value, as a string (null when absent or JSON null). */
    String s(String k) {
        JsonElement e = b.get(k);
        if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return q.get(k);
    }

    String s(String k, String def) {
        String s = s(k);
        return s == null ? def : s;
    }

    long l(String k, long def) {
        String s = s(k);
        try {
            return s == null || s.isBlank() ? def : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double d(String k) {
        String s = s(k);
        try {
            return s == null || s.isBlank() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A list value: a JSON array, a JSON array in a string, or a comma-separated string. */
    List<String> list(String k) {
        List<String> r = new ArrayList<>();
        JsonElement e = b.get(k);
        if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ignored) {
            }
        }
        if (e != null && e.isJsonArray()) {
            for (JsonElement i : (JsonArray) e) if (!i.isJsonNull()) r.add(i.isJsonPrimitive() ? i.getAsString() : i.toString());
        } else {
            String s = s(k);
            if (s != null) for (String t : s.split(",")) if (!t.isBlank()) r.add(t.trim());
        }
        return r;
    }

    long id(int i) {
        try {
            return Long.parseLong(v[i]);
        } catch (NumberFormatException e) {
            throw new ApiError(-1, "参数错误: " + v[i]);
        }
    }

    int off() {
        return (int) Math.max(0, l("offset", 0));
    }

    int lim() {
        long l = l("limit", 20);
        return (int) (l <= 0 ? 20 : Math.min(l, 1000));
    }

    Model.User me() {
        if (user == null) throw new ApiError(MoconBackend.INVALID_USER, "用户无效，请重新登录");
        return user;
    }
}
