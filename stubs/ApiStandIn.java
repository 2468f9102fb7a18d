// Stand-in for the app's web API (api.example, api.service.example, posts.example,
// videos-server.example), which can't be had here: not the real server. It answers the calls the
// app makes, over https on 127.0.0.1:443, and keeps members, topics and videos in memory.
// Run from the project's root: java stubs/ApiStandIn.java (its certificate is made on first start).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiStandIn {
    static final String KEYSTORE = "stubs/api.jks", PASSWORD = "standin";

    static final List<Map<String, Object>> members = new ArrayList<>(), categories = new ArrayList<>(),
            posts = new ArrayList<>(), videos = new ArrayList<>();
    static int lastId;

    public static void main(String[] args) throws Exception {
        if (!new File(KEYSTORE).exists()) {
            new ProcessBuilder("keytool", "-genkeypair", "-keyalg", "RSA", "-dname", "CN=posts.example",
                    "-ext", "SAN=dns:api.example,dns:api.service.example,dns:posts.example,dns:videos-server.example,dns:localhost",
                    "-validity", "3650", "-keystore", KEYSTORE, "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(KEYSTORE), PASSWORD.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // the five sections that nwa3m_writtes opens
        String[][] sections = {{"7", "قصة"}, {"15", "مقال"}, {"6", "خاطرة"}, {"10", "رسالة"}, {"9", "تغريدات"}};
        for (String[] s : sections) categories.add(row("id", Integer.parseInt(s[0]), "name", s[1]));

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ApiStandIn::handle);
        server.start();
        System.out.println("stand-in API on https://127.0.0.1:443");
    }

    static synchronized void handle(HttpExchange exchange) throws java.io.IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Object answer;
        try {
            answer = answer(path.length > 1 ? path[1] : "", path.length > 2 ? path[2] : null, q);
        } catch (RuntimeException e) {
            answer = row("error", String.valueOf(e));
        }
        byte[] body = json(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // false: a delete found nothing to remove
        exchange.sendResponseHeaders(Boolean.FALSE.equals(answer) ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Object answer(String call, String pathId, Map<String, String> q) {
        switch (call) {
            case "register":
                if (find(members, "email", q.get("email")) != null) return row("email", "dublicated");
                Map<String, Object> member = row("id", ++lastId, "username", q.get("username"),
                        "email", q.get("email"), "password", q.get("password"));
                members.add(member);
                return member;
            case "getLogin":
                Map<String, Object> found = find(members, "email", q.get("email"));
                return found != null && found.get("password").equals(q.get("password")) ? found : "false";
            case "getCategories":
                return categories;
            case "getPosts":
                return posts.stream().filter(p -> p.get("categoryId").toString().equals(q.get("categoryId"))
                        && (q.get("id") == null || p.get("postID").toString().equals(q.get("id")))).collect(Collectors.toList());
            case "addEditPost":
            case "addEditVideo":
                return addEdit(call.equals("addEditPost") ? posts : videos, q);
            case "deletePost":
                return posts.remove(find(posts, "postID", pathId));
            case "getVideos":
                return videos;
            case "getVideo":
                Map<String, Object> video = find(videos, "id", pathId);
                return video != null ? List.of(video) : List.of();
            case "deleteVideo":
                return videos.remove(find(videos, "id", pathId));
            default:
                return row("error", "no such call: " + call);
        }
    }

    /** Adds a topic or video by member studentId, or with id, updates that one; an array on success. */
    static Object addEdit(List<Map<String, Object>> items, Map<String, String> q) {
        Map<String, Object> member = find(members, "id", q.get("studentId"));
        if (member == null) return row("error", "no such member");
        boolean topic = items == posts;
        Map<String, Object> item;
        if (q.get("id") == null) {
            item = topic ? row("postID", ++lastId, "authorId", member.get("id"), "author", member.get("username"))
                    : row("id", ++lastId, "autherId", member.get("id"), "username", member.get("username"));
            item.put("date", LocalDate.now().toString());
            items.add(item);
        } else {
            item = find(items, topic ? "postID" : "id", q.get("id"));
            if (item == null) return row("error", "no such item");
        }
        item.put("title", q.get("title"));
        if (topic) {
            item.put("desc", q.get("desc"));
            item.put("categoryId", Integer.parseInt(q.get("categoryId")));
        } else {
            item.put("link", q.get("desc"));
            item.put("video", q.get("desc"));
        }
        return List.of(item);
    }

    static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
        for (Map<String, Object> item : items) {
            if (String.valueOf(item.get(key)).equals(value)) return item;
        }
        return null;
    }

    static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }

    static String json(Object value) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        }
        if (value instanceof List) {
            return ((List<?>) value).stream().map(ApiStandIn::json).collect(Collectors.joining(",", "[", "]"));
        }
        if (value instanceof String) {
            StringBuilder s = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') s.append('\\').append(c);
                else if (c < ' ') s.append(String.format("\\u%04x", (int) c));
                else s.append(c);
            }
            return s.append('"').toString();
        }
        return String.valueOf(value);
    }
}
