/*
 * Runs five loopback HTTP servers that imitate four image-board APIs plus a site list and releases
 * feed. Each request is counted, and its headers are kept, under its URL without the query. The
 * query and the form body are merged into one parameter map, and route() passes that map to the
 * handler for the port's kind. That handler reads and changes the kind's Board while holding the
 * Board's lock. Handlers signal a non-200 result by throwing Status, which serve() turns into an
 * empty reply; number parse errors give 400 and other runtime errors 500.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * A small stand-in for the image-board sites the app talks to, for tests and the start command.
 * <p>
 * It serves, on 127.0.0.1, one site of each API kind the app knows (site_type 0 moebooru-style
 * JSON, 1 danbooru1-style JSON, 2 danbooru2-style JSON, 3 gelbooru-style XML), each at the root of
 * a port of its own ({@link #siteUrl}) as real sites sit at a host's root, each from its own
 * in-memory data ({@link Board}): posts with tag search and paging, real small PNG/JPEG images at
 * their file, sample and preview URLs, tag/pool/artist/comment/user lists, logins by the hash
 * rules, and favorites/votes that change later lists. Besides, on one more port ({@link #url}),
 * /sites.json (the remote site list naming these four sites) and /releases (the releases list of
 * the update check). Written from what the app's api/ classes send and read.
 */
public final class BooruStandIn {

    public static final String USER = "alice", PASSWORD = "secret";

    private static final String[] KINDS = {"moebooru", "danbooru1", "danbooru2", "gelbooru"};
    private static final String[] HASH_KEYS = {"mb-salt--your-password--", "d1-salt--your-password--", "", ""};
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** servers[0]: the site list and releases; servers[1 + kind]: the site of that kind. */
    private final HttpServer[] servers = new HttpServer[1 + KINDS.length];
    private final ExecutorService executor;
    private final Board[] boards = new Board[4];
    private final Map<String, Integer> counts = new HashMap<String, Integer>();
    private final Map<String, Headers> lastHeaders = new HashMap<String, Headers>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    private volatile int releaseCode = 2;
    private volatile String releaseName = "1.1";

    /** A status other than 200, thrown by handlers. */
    private static final class Status extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Status(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** Port 0: free ports; else the site list and releases at port, the site of kind k at port + 1 + k. */
    private BooruStandIn(int port) throws IOException {
        for (int k = 0; k < boards.length; k++) boards[k] = new Board(k);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "booru-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        for (int i = 0; i < servers.length; i++) {
            final int kind = i - 1;
            servers[i] = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port == 0 ? 0 : port + i), 0);
            servers[i].createContext("/", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex, kind);
                }
            });
            servers[i].setExecutor(executor);
            servers[i].start();
        }
    }

    /** Binds free ports of 127.0.0.1 and starts serving. */
    public static BooruStandIn start() throws IOException {
        return new BooruStandIn(0);
    }

    public void stop() {
        for (HttpServer server : servers) server.stop(0);
        executor.shutdownNow();
    }

    /** The root of the site list and releases port. */
    public String url() {
        return root(servers[0]);
    }

    /** The root of the port serving the site of the kind (no trailing /). */
    public String siteUrl(int siteType) {
        return root(servers[1 + siteType]);
    }

    private static String root(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String sitesUrl() {
        return url() + "/sites.json";
    }

    public String releasesUrl() {
        return url() + "/releases";
    }

    public void setRelease(int versionCode, String name) {
        releaseCode = versionCode;
        releaseName = name;
    }

    /** The hash the app must send: types 0/1 SHA-1 (lowercase hex) of the hash key with the password in; types 2/3 the value itself. */
    public String hashFor(int siteType, String password) {
        // For types 2 and 3 the value the app must send is the plain password. On Danbooru, the
        // api_key is a separate key issued to the account, not the password.
        if (HASH_KEYS[siteType].isEmpty()) return password;
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(HASH_KEYS[siteType].replace("your-password", password).getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Requests so far whose URL (no query) starts with the prefix: a full URL of any of its ports, or a path of {@link #url}. */
    public synchronized int requestCount(String pathPrefix) {
        String prefix = key(pathPrefix);
        int n = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) if (e.getKey().startsWith(prefix)) n += e.getValue();
        return n;
    }

    /** A header of the last request for the URL (no query; a full URL of any of its ports, or a path of {@link #url}), or null. */
    public synchronized String lastHeader(String path, String header) {
        Headers h = lastHeaders.get(key(path));
        return h == null ? null : h.getFirst(header);
    }

    /** The full URL without query or fragment: what requests are counted under. */
    private String key(String s) {
        if (s.startsWith("/")) s = url() + s;
        int cut = s.indexOf('?') >= 0 ? s.indexOf('?') : s.indexOf('#');
        return cut >= 0 ? s.substring(0, cut) : s;
    }

    public static void main(String[] args) throws Exception {
        BooruStandIn s = new BooruStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("site list: " + s.sitesUrl());
        System.out.println("releases: " + s.releasesUrl());
        for (int k = 0; k < KINDS.length; k++) System.out.println("site_type " + k + " (" + KINDS[k] + "): " + s.siteUrl(k));
        System.out.println("user " + USER + " / password " + PASSWORD);
        new CountDownLatch(1).await();
    }

    // ---- HTTP ----

    /** kind: the site kind the port serves, -1 for the site list and releases port. */
    private void serve(HttpExchange ex, int kind) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                String key = (kind < 0 ? url() : siteUrl(kind)) + path;
                Integer n = counts.get(key);
                counts.put(key, n == null ? 1 : n + 1);
                Headers h = new Headers();
                h.putAll(ex.getRequestHeaders());
                lastHeaders.put(key, h);
            }
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            q.putAll(params(new String(readAll(ex.getRequestBody()), UTF8)));
            r = route(ex.getRequestMethod(), kind, path, q, ex.getRequestHeaders());
        } catch (Status s) {
            r = text(s.code, "text/plain", "");
        } catch (NumberFormatException e) {
            r = text(400, "text/plain", "Bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            r = text(500, "text/plain", "Error: " + e);
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", r.type);
        h.set("Cache-Control", "no-cache");
        for (Map.Entry<String, String> e : r.headers.entrySet()) h.set(e.getKey(), e.getValue());
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(r.code, head || r.body.length == 0 ? -1 : r.body.length);
        OutputStream out = ex.getResponseBody();
        if (!head) out.write(r.body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        return bytes.toByteArray();
    }

    private static Map<String, String> params(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private Reply route(String method, int kind, String sub, Map<String, String> q, Headers headers) throws IOException {
        if (kind < 0) {
            if (sub.equals("/sites.json")) return json(sites());
            if (sub.equals("/releases")) return json(releases());
            throw new Status(404);
        }
        Board b = boards[kind];
        if (sub.startsWith("/data/")) return image(b, sub);
        if (sub.isEmpty() || sub.equals("/")) return html("Stand-in " + KINDS[kind] + " site");
        synchronized (b) {
            if (kind == 2) return danbooru2(b, method, sub, q);
            if (kind == 3) return gelbooru(b, method, sub, q, headers);
            return moebooruOrDanbooru1(b, method, sub, q);
        }
    }

    // ---- types 0 and 1 ----

    private Reply moebooruOrDanbooru1(Board b, String method, String sub, Map<String, String> q) {
        String base = siteUrl(b.kind);
        if (sub.endsWith("/index.json")) sub = sub.substring(0, sub.length() - "/index.json".length()) + ".json";
        if (sub.startsWith("/post/show/")) {
            return html("Post " + post(b, sub.substring("/post/show/".length())).id);
        } else if (sub.equals("/post.json")) {
            Board.User me = login(b, q.get("login"), q.get("password_hash"), false);
            List<Board.Post> page = Board.page(b.search(q.get("tags")), num(q, "limit", 20), num(q, "page", 1));
            List<Object> out = new ArrayList<Object>();
            Map<String, Integer> tagTypes = new TreeMap<String, Integer>();
            Map<String, Integer> votes = new LinkedHashMap<String, Integer>();
            for (Board.Post p : page) {
                out.add(b.kind == 0 ? moePost(b, p, base) : d1Post(b, p));
                for (String t : p.tags) tagTypes.put(t, b.tagType(t));
                Integer v = me == null ? null : b.votesOf(me.id).get(p.id);
                if (v != null) votes.put(String.valueOf(p.id), v);
            }
            if (b.kind == 1) return json(out);
            return json(map("posts", out, "tags", tagTypes, "votes", votes));
        } else if (sub.equals("/post/vote.json")) {
            need(method, "POST");
            Board.User me = login(b, q.get("login"), q.get("password_hash"), true);
            Board.Post p = post(b, q.get("id"));
            int score = Integer.parseInt(q.get("score"));
            if (b.kind == 1) p.baseScore += score;
            else if (score == 0) b.unvote(me.id, p.id);
            else b.vote(me.id, p.id, score);
            return json(map("success", true));
        } else if (b.kind == 1 && (sub.equals("/favorite/create.json") || sub.equals("/favorite/destroy.json"))) {
            need(method, "POST");
            Board.User me = login(b, q.get("login"), q.get("password_hash"), true);
            Board.Post p = post(b, q.get("id"));
            if (sub.contains("create")) b.vote(me.id, p.id, 3);
            else b.unvote(me.id, p.id);
            return json(map("success", true));
        } else if (sub.equals("/tag.json")) {
            List<Object> out = new ArrayList<Object>();
            for (Board.Tag t : Board.page(b.tags(q.get("name"), q.get("name_pattern"), intOrNull(q.get("type")),
                    longOrNull(q.get("id")), longOrNull(q.get("after_id")), q.get("order")), num(q, "limit", 50), num(q, "page", 1))) {
                out.add(map("id", t.id, "name", t.name, "count", t.count, "type", t.type));
            }
            return json(out);
        } else if (sub.equals("/artist.json")) {
            List<Object> out = new ArrayList<Object>();
            for (Board.Artist a : Board.page(b.artists(q.get("name"), q.get("order")), num(q, "limit", 25), num(q, "page", 1))) {
                out.add(map("id", a.id, "name", a.name, "urls", a.urls));
            }
            return json(out);
        } else if (sub.equals("/pool.json")) {
            List<Object> out = new ArrayList<Object>();
            for (Board.Pool p : Board.page(b.pools(q.get("query"), q.get("order")), num(q, "limit", 20), num(q, "page", 1))) {
                Map<String, Object> pool = map("id", p.id, "name", p.name, "user_id", p.userId, "is_public", p.isPublic,
                        "post_count", p.posts.size());
                if (b.kind == 1) {
                    pool.put("created_at", map("s", p.created));
                } else {
                    pool.put("created_at", date("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", p.created));
                    pool.put("updated_at", date("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", p.updated));
                    pool.put("description", p.description);
                }
                out.add(pool);
            }
            return json(out);
        } else if (b.kind == 0 && sub.equals("/comment.json")) {
            List<Object> out = new ArrayList<Object>();
            for (Board.Comment c : b.comments(longOrNull(q.get("post_id")))) {
                out.add(map("id", c.id, "created_at", date("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", c.created), "post_id", c.postId,
                        "creator", b.user(c.creatorId).name, "creator_id", c.creatorId, "body", c.body));
            }
            return json(out);
        } else if (sub.equals("/user.json")) {
            List<Object> out = new ArrayList<Object>();
            for (Board.User u : b.users(q.get("name"), false)) {
                out.add(map("id", u.id, "name", u.name, b.kind == 0 ? "blacklisted_tags" : "blacklisted", u.blacklist));
            }
            return json(out);
        }
        throw new Status(404);
    }

    private Map<String, Object> moePost(Board b, Board.Post p, String base) {
        int[] sample = fit(p.width, p.height, 600), preview = fit(p.width, p.height, 150);
        // Here file_size is width times height divided by 3, and the other *_file_size fields use
        // similar fixed divisors: a 900×600 post reports 180000. None of these is the byte length
        // that image() actually serves. Real sites report the stored file's size.
        return map("id", p.id, "tags", join(p.tags), "created_at", p.created, "creator_id", p.creatorId,
                "author", b.user(p.creatorId).name, "source", p.source, "score", b.score(p),
                "md5", p.md5, "file_size", p.width * p.height / 3, "file_url", base + "/data/" + p.md5 + ".png",
                "preview_url", base + "/data/preview/" + p.md5 + ".png",
                "actual_preview_width", preview[0], "actual_preview_height", preview[1],
                "sample_url", base + "/data/sample/" + p.md5 + ".png", "sample_width", sample[0], "sample_height", sample[1],
                "sample_file_size", sample[0] * sample[1] / 3, "jpeg_url", base + "/data/jpeg/" + p.md5 + ".jpg",
                "jpeg_width", p.width, "jpeg_height", p.height, "jpeg_file_size", p.width * p.height / 5,
                "rating", p.rating, "has_children", p.hasChildren, "parent_id", p.parentId == 0 ? null : p.parentId,
                "status", p.status, "width", p.width, "height", p.height);
    }

    /** Image URLs are site-relative paths here; the app puts the site URL in front. */
    private Map<String, Object> d1Post(Board b, Board.Post p) {
        int[] sample = fit(p.width, p.height, 600), preview = fit(p.width, p.height, 150);
        return map("id", p.id, "tags", join(p.tags), "created_at", map("s", p.created),
                "creator_id", p.creatorId, "author", b.user(p.creatorId).name, "source", p.source,
                "score", b.score(p), "md5", p.md5, "file_size", p.width * p.height / 3,
                "file_url", "/data/" + p.md5 + ".png", "preview_url", "/data/preview/" + p.md5 + ".png",
                "preview_width", preview[0], "preview_height", preview[1],
                "sample_url", "/data/sample/" + p.md5 + ".png", "sample_width", sample[0],
                "rating", p.rating, "has_children", p.hasChildren, "parent_id", p.parentId == 0 ? null : p.parentId,
                "status", p.status, "width", p.width, "height", p.height);
    }

    /** Types 0/1: the named user when the hash fits, null when none is named and none is required, else 403. */
    private Board.User login(Board b, String name, String hash, boolean required) {
        if (name == null || name.isEmpty()) {
            if (required) throw new Status(403);
            return null;
        }
        Board.User u = b.user(name);
        if (u == null || hash == null || !hash.equals(hashFor(b.kind, u.password))) throw new Status(403);
        return u;
    }

    // ---- type 2 ----

    private Reply danbooru2(Board b, String method, String sub, Map<String, String> q) {
        if (sub.equals("/posts.json")) {
            List<Object> out = new ArrayList<Object>();
            for (Board.Post p : Board.page(b.search(q.get("tags")), num(q, "limit", 20), num(q, "page", 1))) {
                out.add(d2Post(b, p));
            }
            return json(out);
        } else if (sub.startsWith("/posts/")) {
            return html("Post " + post(b, sub.substring("/posts/".length())).id);
        } else if (sub.equals("/favorites") || sub.startsWith("/favorites/")) {
            Board.User me = b.user(q.get("login") == null ? "" : q.get("login"));
            // Only the login and api_key parameters are checked here, and api_key must equal the
            // password itself.
            if (me == null || !hashFor(2, me.password).equals(q.get("api_key"))) throw new Status(403);
            String text;
            if (sub.equals("/favorites")) {
                need(method, "POST");
                b.vote(me.id, post(b, q.get("post_id")).id, 3);
                text = "You have favorited this post";
            } else {
                need(method, "DELETE");
                b.unvote(me.id, post(b, sub.substring("/favorites/".length())).id);
                text = "You have unfavorited this post";
            }
            return text(200, "text/javascript", "notice(\"" + text + "\");\n");
        } else if (sub.equals("/tags.json")) {
            List<Object> out = new ArrayList<Object>();
            List<Board.Tag> tags = b.tags(q.get("search[name]"), null, intOrNull(q.get("search[category]")), null, null,
                    q.get("search[order]"));
            List<Board.Tag> matching = new ArrayList<Board.Tag>();
            for (Board.Tag t : tags) if (Board.like(t.name, q.get("search[name_matches]"), false)) matching.add(t);
            for (Board.Tag t : Board.page(matching, num(q, "limit", 50), num(q, "page", 1))) {
                out.add(map("id", t.id, "name", t.name, "post_count", t.count, "category", t.type));
            }
            return json(out);
        } else if (sub.equals("/artists.json")) {
            List<Object> out = new ArrayList<Object>();
            for (Board.Artist a : Board.page(b.artists(q.get("search[name]"), q.get("search[order]")), num(q, "limit", 25), num(q, "page", 1))) {
                List<Object> urls = new ArrayList<Object>();
                for (String u : a.urls) urls.add(map("url", u));
                out.add(map("id", a.id, "name", a.name, "urls", urls));
            }
            return json(out);
        } else if (sub.equals("/pools.json")) {
            List<Object> out = new ArrayList<Object>();
            for (Board.Pool p : Board.page(b.pools(q.get("search[name_matches]"), q.get("search[order]")), num(q, "limit", 20), num(q, "page", 1))) {
                out.add(map("id", p.id, "name", p.name, "created_at", d2Date(p.created), "updated_at", d2Date(p.updated),
                        "user_id", p.userId, "description", p.description, "is_public", p.isPublic, "post_count", p.posts.size()));
            }
            return json(out);
        } else if (sub.equals("/users.json")) {
            List<Object> out = new ArrayList<Object>();
            String name = q.get("search[name]");
            for (Board.User u : b.users(name == null || name.isEmpty() ? null : name, true)) {
                out.add(map("id", u.id, "name", u.name));
            }
            return json(out);
        }
        throw new Status(404);
    }

    private Map<String, Object> d2Post(Board b, Board.Post p) {
        String[] byType = {"", "", "", "", ""};
        for (String t : p.tags) {
            int type = b.tagType(t);
            byType[type] += (byType[type].isEmpty() ? "" : " ") + t;
        }
        StringBuilder favs = new StringBuilder();
        for (Long id : b.favUsers(p.id)) favs.append(favs.length() == 0 ? "" : " ").append("fav:").append(id);
        return map("id", p.id, "created_at", d2Date(p.created), "uploader_id", p.creatorId,
                "uploader_name", b.user(p.creatorId).name, "score", b.score(p), "source", p.source, "md5", p.md5,
                "rating", p.rating, "image_width", p.width, "image_height", p.height,
                "tag_string_general", byType[0], "tag_string_artist", byType[1], "tag_string_copyright", byType[3],
                "tag_string_character", byType[4], "fav_string", favs.toString(),
                "parent_id", p.parentId == 0 ? null : p.parentId, "has_children", p.hasChildren,
                "is_pending", p.status.equals("pending"), "is_flagged", p.status.equals("flagged"),
                "is_deleted", p.status.equals("deleted"), "file_size", p.width * p.height / 3,
                "file_url", "/data/" + p.md5 + ".png", "large_file_url", "/data/sample/" + p.md5 + ".png",
                "preview_file_url", "/data/preview/" + p.md5 + ".png");
    }

    private static String d2Date(long seconds) {
        return date("yyyy-MM-dd'T'HH:mm:ss.SSS'+00:00'", seconds);
    }

    // ---- type 3 ----

    private Reply gelbooru(Board b, String method, String sub, Map<String, String> q, Headers headers) {
        if (!sub.equals("/index.php")) throw new Status(404);
        String page = String.valueOf(q.get("page")), s = String.valueOf(q.get("s"));
        if (page.equals("account") && s.equals("login")) {
            need(method, "POST");
            Board.User u = b.user(q.get("user") == null ? "" : q.get("user"));
            if (u == null || !u.password.equals(q.get("pass"))) return html("Login failed");
            Reply r = html("Logged in as " + u.name);
            // The session is handed back in a response header named Cookie. Real web servers set
            // cookies with Set-Cookie.
            r.headers.put("Cookie", "user_id=" + u.id + "; pass_hash=" + hashFor(3, u.password));
            return r;
        }
        if (page.equals("post") && s.equals("view")) return html("Post " + post(b, q.get("id")).id);
        if (!page.equals("dapi") || !"index".equals(q.get("q"))) throw new Status(404);
        // logged-in requests carry Cookie: user_id=<id>; pass_hash=<hash>
        Map<String, String> cookies = new HashMap<String, String>();
        for (String line : headers.get("Cookie") == null ? Collections.<String>emptyList() : headers.get("Cookie")) {
            for (String c : line.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        }
        // A request with neither cookie is served as anonymous, with no login check.
        if (cookies.containsKey("user_id") || cookies.containsKey("pass_hash")) {
            Board.User u = b.user(Long.parseLong(String.valueOf(cookies.get("user_id"))));
            if (u == null || !hashFor(3, u.password).equals(cookies.get("pass_hash"))) throw new Status(403);
        }
        int limit = num(q, "limit", 100), pid = num(q, "pid", 0);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if (s.equals("post")) {
            x.append("<posts>\n");
            for (Board.Post p : Board.page(b.search(q.get("tags")), limit, pid + 1)) {
                int[] sample = fit(p.width, p.height, 600), preview = fit(p.width, p.height, 150);
                String base = siteUrl(3) + "/data/";
                x.append("<post");
                attrs(x, "height", p.height, "score", b.score(p), "file_url", base + p.md5 + ".png",
                        "parent_id", p.parentId == 0 ? "" : p.parentId, "sample_url", base + "sample/" + p.md5 + ".png",
                        "sample_width", sample[0], "sample_height", sample[1], "preview_url", base + "preview/" + p.md5 + ".png",
                        "rating", p.rating, "tags", " " + join(p.tags) + " ", "id", p.id, "width", p.width,
                        "change", p.created + 600, "md5", p.md5, "creator_id", p.creatorId, "has_children", p.hasChildren,
                        "created_at", date("EEE MMM dd HH:mm:ss Z yyyy", p.created), "status", p.status, "source", p.source,
                        "has_notes", false, "has_comments", !b.comments(p.id).isEmpty(),
                        "preview_width", preview[0], "preview_height", preview[1]);
                x.append("/>\n");
            }
            return text(200, "application/xml", x.append("</posts>\n").toString());
        } else if (s.equals("tag")) {
            x.append("<tags>\n");
            for (Board.Tag t : Board.page(b.tags(q.get("name"), q.get("name_pattern"), intOrNull(q.get("type")),
                    longOrNull(q.get("id")), longOrNull(q.get("after_id")), q.get("order")), num(q, "limit", 100), pid + 1)) {
                x.append("<tag");
                // ambiguous is always false for every tag here.
                attrs(x, "type", t.type, "count", t.count, "name", t.name, "ambiguous", false, "id", t.id);
                x.append("/>\n");
            }
            return text(200, "application/xml", x.append("</tags>\n").toString());
        }
        throw new Status(404);
    }

    private static void attrs(StringBuilder x, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String v = String.valueOf(kv[i + 1]).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
            x.append(' ').append(kv[i]).append("=\"").append(v).append('"');
        }
    }

    // ---- site list, releases ----

    private Map<String, Object> sites() {
        List<Object> sites = new ArrayList<Object>();
        for (int k = 0; k < KINDS.length; k++) {
            sites.add(map("site_id", 101 + k, "site_name", "Stand-in " + KINDS[k], "site_url", siteUrl(k),
                    "hash_key", HASH_KEYS[k], "site_type", k));
        }
        return map("sites", sites);
    }

    private List<Object> releases() {
        return Collections.<Object>singletonList(map("tag_name", String.valueOf(releaseCode), "name", releaseName));
    }

    // ---- images ----

    /** /data/<md5>.png (full size), /data/sample/<md5>.png (fits 600), /data/preview/<md5>.png (fits 150), /data/jpeg/<md5>.jpg (full size). */
    private Reply image(Board b, String sub) throws IOException {
        final String dir = sub.substring("/data".length(), sub.lastIndexOf('/'));
        String name = sub.substring(sub.lastIndexOf('/') + 1);
        final String ext = dir.equals("/jpeg") ? "jpg" : "png";
        final Board.Post p;
        synchronized (b) {
            p = name.endsWith("." + ext) ? b.postByMd5(name.substring(0, name.length() - 4)) : null;
        }
        if (p == null || !Arrays.asList("", "/sample", "/preview", "/jpeg").contains(dir)) throw new Status(404);
        byte[] bytes = images.get(b.kind + sub);
        if (bytes == null) {
            int[] size = fit(p.width, p.height, dir.equals("/sample") ? 600 : dir.equals("/preview") ? 150 : Integer.MAX_VALUE);
            // Every image, at every size, is one solid fill of the post's color rather than real
            // picture content.
            BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(p.color));
            g.fillRect(0, 0, size[0], size[1]);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, ext.equals("jpg") ? "jpeg" : "png", out);
            bytes = out.toByteArray();
            images.put(b.kind + sub, bytes);
        }
        Reply r = new Reply(200, ext.equals("jpg") ? "image/jpeg" : "image/png", bytes);
        r.headers.put("Cache-Control", "max-age=86400");
        return r;
    }

    private static int[] fit(int w, int h, int max) {
        if (w <= max && h <= max) return new int[]{w, h};
        double s = (double) max / Math.max(w, h);
        return new int[]{Math.max(1, (int) Math.round(w * s)), Math.max(1, (int) Math.round(h * s))};
    }

    // ---- helpers ----

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Reply json(Object o) {
        return text(200, "application/json", GSON.toJson(o));
    }

    private static Reply text(int code, String type, String body) {
        return new Reply(code, type + "; charset=utf-8", body.getBytes(UTF8));
    }

    private static Reply html(String title) {
        return text(200, "text/html", "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>\n");
    }

    private static void need(String method, String wanted) {
        if (!method.equals(wanted)) throw new Status(405);
    }

    private static Board.Post post(Board b, String id) {
        Board.Post p = b.post(Long.parseLong(String.valueOf(id)));
        if (p == null) throw new Status(404);
        return p;
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String s : parts) sb.append(sb.length() == 0 ? "" : " ").append(s);
        return sb.toString();
    }

    private static String date(String pattern, long seconds) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(seconds * 1000L));
    }

    private static int num(Map<String, String> q, String key, int def) {
        Integer v = intOrNull(q.get(key));
        return v == null ? def : v;
    }

    private static Integer intOrNull(String s) {
        return s == null || s.isEmpty() ? null : Integer.valueOf(s.trim());
    }

    private static Long longOrNull(String s) {
        return s == null || s.isEmpty() ? null : Long.valueOf(s.trim());
    }
}
