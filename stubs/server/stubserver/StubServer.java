/*
 * Stand-in for the three outside services the app calls: the Brightcove Playback API
 * (edge.api.brightcove.com), the WebDAM photo library API (apiv2.webdamdb.com) and the NSF
 * research-news RSS feed (www.nsf.gov). It answers from the data files in stubs/server/data/
 * (videos.json, photos.json, news.json, images/) with real paging, filtering and token checks.
 * Used by the tests (the hosts file from tools/test-net.sh points those names at 127.0.0.1) and by
 * the README's start command. Runs on https://127.0.0.1:443 with the key store made by
 * tools/test-net.sh. Paths are relative to the working directory (the project root); override with
 * -Dstubserver.keystore=... and -Dstubserver.data=...
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.IntSupplier;
import java.util.regex.*;
import javax.net.ssl.*;

public class StubServer {
    /** While true every request is answered 503 (server "unreachable"). */
    public static volatile boolean down;
    /** While true the WebDAM token request is answered 401. */
    public static volatile boolean refuseTokens;

    // Robolectric may load this class in several class loaders, but only one copy runs the server.
    // Every copy registers a view of its own two flags in a JVM-wide list, so a flag set through
    // any copy is seen by the running server (bit 1 = down, bit 2 = refuseTokens).
    @SuppressWarnings("unchecked")
    private static final List<IntSupplier> FLAGS = (List<IntSupplier>) System.getProperties()
            .computeIfAbsent("stubserver.flags", k -> new CopyOnWriteArrayList<IntSupplier>());
    static { FLAGS.add(() -> (down ? 1 : 0) | (refuseTokens ? 2 : 0)); }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static final Pattern TERM = Pattern.compile("(\\w+):(?:\"([^\"]*)\"|(\\S+))");
    private static Path dataDir;
    private static List<JsonObject> videos, photos, news;

    public static synchronized void start() {
        synchronized (FLAGS) { // FLAGS is the same object in every class loader
            if (System.getProperty("stubserver.started") != null) return;
            try {
                dataDir = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
                videos = load("videos.json");
                photos = load("photos.json");
                news = load("news.json");
                char[] pass = "changeit".toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "target/test-net/server.p12"))) {
                    ks.load(in, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pass);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stubserver");
                    t.setDaemon(true);
                    return t;
                }));
                server.createContext("/", StubServer::handle);
                server.start();
                System.setProperty("stubserver.started", "true");
            } catch (Exception e) {
                throw new IllegalStateException("stub server could not start: " + e, e);
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server listening on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    private static List<JsonObject> load(String file) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(Files.readString(dataDir.resolve(file))).getAsJsonArray()) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            int flags = 0;
            for (IntSupplier f : FLAGS) flags |= f.getAsInt();
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            Matcher m;
            if ((flags & 1) != 0) {
                json(ex, 503, "{\"error\":\"service unavailable\"}");
            } else if ((m = match("/images/([^/]+)", path)) != null) {
                Path file = dataDir.resolve("images").resolve(m.group(1)).normalize();
                if (!file.startsWith(dataDir.resolve("images")) || !Files.isRegularFile(file)) {
                    json(ex, 404, "{\"error\":\"not found\"}");
                } else {
                    send(ex, 200, file.toString().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file));
                }
            } else if ((m = match("/playback/v1/accounts/[^/]+/videos(?:/([^/]+))?/?", path)) != null) {
                String accept = String.valueOf(ex.getRequestHeaders().getFirst("Accept"));
                // Any non-empty pk= value passes this check, and the account id in the path is
                // matched by [^/]+ without being checked. The real Playback API rejects a policy
                // key that does not belong to the account.
                if (!accept.matches("(?s).*pk=[^;,\\s]+.*")) {
                    json(ex, 401, "{\"error_code\":\"INVALID_POLICY_KEY\"}");
                } else if (m.group(1) != null) {
                    String id = m.group(1);
                    JsonObject v = videos.stream().filter(o -> o.get("id").getAsString().equals(id)).findFirst().orElse(null);
                    json(ex, v == null ? 404 : 200, v == null ? "{\"error_code\":\"VIDEO_NOT_FOUND\"}" : v.toString());
                } else {
                    List<JsonObject> hits = new ArrayList<>();
                    // A non-empty q with no field:value terms, such as bare words, matches no
                    // video here. The real search treats bare words as text to look for.
                    for (JsonObject v : videos) if (matches(v, q.getOrDefault("q", ""))) hits.add(v);
                    hits.sort(Comparator.comparing((JsonObject o) -> o.get("updated_at").getAsString()).reversed());
                    JsonObject body = new JsonObject();
                    body.addProperty("count", hits.size());
                    body.add("videos", page(hits, q, 20));
                    json(ex, 200, body.toString());
                }
            } else if (path.equals("/oauth2/token")) {
                Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                boolean complete = true;
                // Each of the five fields only has to be present and non-empty. The value of
                // grant_type is not read, and no credential is compared, so any filled-in form
                // gets a token unless refuseTokens is set. The real token endpoint checks the
                // credentials.
                for (String k : new String[] {"grant_type", "client_id", "client_secret", "username", "password"}) {
                    complete &= !f.getOrDefault(k, "").isEmpty();
                }
                if ((flags & 2) != 0 || !complete) {
                    json(ex, 401, "{\"error\":\"invalid_client\"}");
                } else {
                    String token = randomToken();
                    tokens.add(token);
                    // Issued tokens stay valid in the tokens set for the life of the process,
                    // whatever expires_in says. The refresh token is not recorded anywhere.
                    json(ex, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":3600,\"token_type\":\"bearer\",\"refresh_token\":\""
                            + randomToken() + "\"}");
                }
            } else if (path.startsWith("/folders/") || path.startsWith("/assets/")) {
                String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
                boolean ok = auth.regionMatches(true, 0, "Bearer ", 0, 7) && tokens.contains(auth.substring(7).trim());
                if (!ok) {
                    json(ex, 401, "{\"error\":\"invalid_token\"}");
                } else if (match("/folders/[^/]+/assets/?", path) != null) {
                    List<JsonObject> all = new ArrayList<>(photos);
                    all.sort(Comparator.comparing((JsonObject o) -> o.get("datecreated").getAsString()).reversed());
                    JsonArray items = page(all, q, 50);
                    // Items are deep copies (see page), so removing metadata here leaves photos
                    // intact. As a result, metadata is only served through the metadatas/xmp
                    // route.
                    for (JsonElement e : items) e.getAsJsonObject().remove("metadata");
                    JsonObject body = new JsonObject();
                    body.addProperty("total_count", all.size());
                    body.addProperty("offset", intParam(q, "offset", 0));
                    body.addProperty("limit", intParam(q, "limit", 50));
                    body.add("items", items);
                    json(ex, 200, body.toString());
                } else if ((m = match("/assets/([^/]+)/metadatas/xmp/?", path)) != null) {
                    JsonObject body = new JsonObject();
                    // Comma-separated ids are looked up one by one. An unknown id is left out of
                    // the body rather than causing an error, so a request with only unknown ids
                    // gets 200 with {}.
                    for (String id : m.group(1).split(",")) {
                        for (JsonObject p : photos) {
                            if (p.get("id").getAsString().equals(id.trim())) body.add(id.trim(), p.get("metadata"));
                        }
                    }
                    json(ex, 200, body.toString());
                } else {
                    json(ex, 404, "{\"error\":\"not found\"}");
                }
            } else if (path.equals("/rss/rss_www_research_news.xml")) {
                StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n"
                        + "<title>Research News</title><link>https://www.nsf.gov/news/</link><description>Research news (stand-in)</description>\n");
                for (JsonObject n : news) {
                    x.append("<item>");
                    for (String k : new String[] {"title", "link", "description", "pubDate", "image", "origimage"}) {
                        x.append('<').append(k).append('>').append(xml(n.get(k).getAsString())).append("</").append(k).append('>');
                    }
                    x.append("</item>\n");
                }
                send(ex, 200, "application/rss+xml; charset=UTF-8", x.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8));
            } else {
                json(ex, 404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            e.printStackTrace(); // a bug in the stand-in: the client sees a dropped connection
        }
    }

    /** Brightcove search: every field:"value" term must match (tags exactly, custom fields by substring). */
    private static boolean matches(JsonObject v, String query) {
        Matcher t = TERM.matcher(query);
        boolean any = false;
        while (t.find()) {
            any = true;
            String field = t.group(1), value = t.group(2) != null ? t.group(2) : t.group(3);
            if (field.equals("tags")) {
                boolean hit = false;
                for (JsonElement tag : v.getAsJsonArray("tags")) hit |= tag.getAsString().equals(value);
                if (!hit) return false;
            } else {
                JsonObject custom = v.getAsJsonObject("custom_fields");
                JsonElement e = custom.has(field) ? custom.get(field) : v.get(field);
                if (e == null || !lower(e.getAsString()).contains(lower(value))) return false;
            }
        }
        // An empty query matches every video. A query whose terms all match returns true, so a
        // query with no parsable term returns false unless it is empty.
        return any || query.isEmpty();
    }

    private static JsonArray page(List<JsonObject> list, Map<String, String> q, int defaultLimit) {
        int offset = intParam(q, "offset", 0), limit = intParam(q, "limit", defaultLimit);
        JsonArray out = new JsonArray();
        for (int i = offset; i < Math.min(list.size(), offset + limit); i++) out.add(list.get(i).deepCopy());
        return out;
    }

    private static int intParam(Map<String, String> q, String name, int fallback) {
        try {
            return Math.max(0, Integer.parseInt(q.get(name)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String lower(String s) { return s.toLowerCase(Locale.ROOT); }

    private static String randomToken() { return new java.math.BigInteger(192, RANDOM).toString(36); }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static void json(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
