package stubs.server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The in-memory data of one stand-in site (one per API kind): 30 posts, their tags, pools,
 * artists, comments, three users, and the users' votes/favorites, which requests change.
 * All methods are called under the board's lock (see BooruStandIn).
 */
final class Board {

    static final class Post {
        long id, parentId, created, creatorId;
        int width, height, baseScore, color;
        boolean hasChildren;
        String rating, status, md5, source;
        List<String> tags = new ArrayList<String>();
    }

    static final class Tag {
        long id;
        String name;
        int type, count;
    }

    static final class Pool {
        long id, userId, created, updated;
        String name, description;
        boolean isPublic;
        List<Long> posts;
    }

    static final class Artist {
        long id;
        String name;
        List<String> urls;
    }

    static final class Comment {
        long id, postId, creatorId, created;
        String body;
    }

    static final class User {
        long id;
        String name, password;
        List<String> blacklist;
    }

    /** name, type, then the rule: post i has the tag when i % mod == rem and lo <= i <= hi. */
    private static final Object[][] VOCAB = {
            {"sky", 0, 2, 0, 1, 30}, {"cloud", 0, 4, 0, 1, 30}, {"tree", 0, 3, 0, 1, 30},
            {"flower", 0, 5, 0, 1, 30}, {"cat", 0, 6, 1, 1, 30}, {"dog", 0, 7, 2, 1, 30},
            {"water", 0, 3, 1, 1, 30}, {"night", 0, 1, 0, 26, 30}, {"smile", 0, 2, 1, 1, 30},
            {"long_hair", 0, 4, 1, 1, 30}, {"short_hair", 0, 4, 3, 1, 30}, {"hat", 0, 10, 0, 1, 30},
            {"blue_eyes", 0, 5, 1, 1, 30}, {"red_eyes", 0, 5, 3, 1, 30},
            {"artist_ann", 1, 1, 0, 1, 10}, {"artist_bo", 1, 1, 0, 11, 20}, {"artist_cy", 1, 1, 0, 21, 30},
            {"series_alpha", 3, 1, 0, 1, 15}, {"series_beta", 3, 1, 0, 16, 30},
            {"hero_kai", 4, 5, 2, 1, 30}, {"heroine_mia", 4, 4, 2, 1, 30}, {"villain_rex", 4, 9, 0, 1, 30},
            {"circle_dawn", 5, 8, 5, 1, 30}, {"jpeg_artifacts", 6, 12, 0, 1, 30},
    };

    final int kind;
    final List<Post> posts = new ArrayList<Post>();
    final List<Tag> tags = new ArrayList<Tag>();
    final List<Pool> pools = new ArrayList<Pool>();
    final List<Artist> artists = new ArrayList<Artist>();
    final List<Comment> comments = new ArrayList<Comment>();
    final List<User> users = new ArrayList<User>();
    /** user id -> (post id -> vote score) in the order given; score 3 is a favorite. */
    final Map<Long, LinkedHashMap<Long, Integer>> votes = new HashMap<Long, LinkedHashMap<Long, Integer>>();

    Board(int kind) {
        this.kind = kind;
        users.add(user(7, BooruStandIn.USER, BooruStandIn.PASSWORD, "jpeg_artifacts"));
        users.add(user(8, "bob", "bobpass"));
        users.add(user(70, "carol", "carolpass")); // an id that starts with another's, as on a real site
        for (int i = 1; i <= 30; i++) {
            Post p = new Post();
            p.id = i;
            p.width = 400 + (i * 7 % 9) * 100;
            p.height = 400 + (i * 5 % 7) * 100;
            p.baseScore = i * 37 % 50;
            p.rating = i % 5 == 3 ? "q" : i % 5 == 4 ? "e" : "s";
            p.status = i == 29 ? "pending" : i == 30 ? "flagged" : "active";
            p.created = 1400000000L + i * 86400L + kind * 3600L;
            p.creatorId = i % 2 == 1 ? 7 : 8;
            p.source = i % 4 == 0 ? "" : "http://example.com/art/" + i;
            // The hash here is taken from a label made of the board kind and post number, not from
            // any image; a site's md5 is the hash of the post's file.
            p.md5 = md5("board" + kind + "/post" + i);
            p.color = java.awt.Color.HSBtoRGB((i * 0.13f + kind * 0.05f) % 1f, 0.6f, 0.85f);
            p.parentId = i == 3 || i == 4 ? 2 : i == 11 ? 10 : i >= 21 && i <= 23 ? 20 : 0;
            p.hasChildren = i == 2 || i == 10 || i == 20;
            for (Object[] v : VOCAB) {
                if (i % (Integer) v[2] == (Integer) v[3] && i >= (Integer) v[4] && i <= (Integer) v[5]) {
                    p.tags.add((String) v[0]);
                }
            }
            posts.add(p);
        }
        for (int t = 0; t < VOCAB.length; t++) {
            Tag tag = new Tag();
            tag.id = t + 1;
            tag.name = (String) VOCAB[t][0];
            tag.type = (Integer) VOCAB[t][1];
            // the danbooru2 kind has no circle/faults categories: those tags are general there
            if (kind == 2 && tag.type > 4) tag.type = 0;
            for (Post p : posts) if (p.tags.contains(tag.name)) tag.count++;
            tags.add(tag);
        }
        pools.add(pool(1, "Sky_Collection", "Posts with sky", true, 7, 2L, 4L, 6L, 8L, 10L));
        pools.add(pool(2, "Night_Scenes", "Dark ones", true, 8, 26L, 27L, 28L, 29L, 30L));
        pools.add(pool(3, "Cat_Pictures", "Cats, of course", true, 7, 1L, 7L, 13L, 19L, 25L));
        pools.add(pool(4, "Private_Drafts", "", false, 8));
        artists.add(artist(1, "artist_ann", "http://example.com/ann", "http://ann.example.org/"));
        artists.add(artist(2, "artist_bo", "http://example.com/bo"));
        artists.add(artist(3, "artist_cy"));
        artists.add(artist(4, "artist_dee", "http://example.com/dee"));
        comment(1, 1, 7, "First!");
        comment(2, 1, 8, "Nice colours \u2606 sch\u00f6n");
        comment(3, 2, 8, "Parent of two");
        comment(4, 5, 7, "Lovely");
        comment(5, 5, 8, "Agreed");
        comment(6, 5, 7, "Still lovely");
        for (long id : new long[]{5, 12}) vote(7, id, 3);
        for (long id : new long[]{1, 2, 3, 5}) vote(8, id, 3);
        vote(70, 4, 3);
    }

    private static User user(long id, String name, String password, String... blacklist) {
        User u = new User();
        u.id = id;
        u.name = name;
        u.password = password;
        u.blacklist = Arrays.asList(blacklist);
        return u;
    }

    private static Pool pool(long id, String name, String description, boolean isPublic, long userId, Long... ids) {
        Pool p = new Pool();
        p.id = id;
        p.name = name;
        p.description = description;
        p.isPublic = isPublic;
        p.userId = userId;
        p.created = 1400000000L + id * 864000L;
        p.updated = 1410000000L - id * 86400L;
        p.posts = Arrays.asList(ids);
        return p;
    }

    private static Artist artist(long id, String name, String... urls) {
        Artist a = new Artist();
        a.id = id;
        a.name = name;
        a.urls = Arrays.asList(urls);
        return a;
    }

    private void comment(long id, long postId, long creatorId, String body) {
        Comment c = new Comment();
        c.id = id;
        c.postId = postId;
        c.creatorId = creatorId;
        c.body = body;
        c.created = 1403000000L + id * 3600L;
        comments.add(c);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- state ----

    LinkedHashMap<Long, Integer> votesOf(long userId) {
        LinkedHashMap<Long, Integer> v = votes.get(userId);
        if (v == null) votes.put(userId, v = new LinkedHashMap<Long, Integer>());
        return v;
    }

    /** Records a vote (3 = favorite); a new vote moves the post to the end of the user's order. */
    void vote(long userId, long postId, int score) {
        LinkedHashMap<Long, Integer> v = votesOf(userId);
        v.remove(postId);
        v.put(postId, score);
    }

    void unvote(long userId, long postId) {
        votesOf(userId).remove(postId);
    }

    boolean isFav(long userId, long postId) {
        Integer s = votesOf(userId).get(postId);
        return s != null && s == 3;
    }

    /** The user ids that favorited the post, ascending. */
    List<Long> favUsers(long postId) {
        List<Long> out = new ArrayList<Long>();
        for (User u : users) if (isFav(u.id, postId)) out.add(u.id);
        return out;
    }

    int score(Post p) {
        return p.baseScore + favUsers(p.id).size();
    }

    Post post(long id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    Post postByMd5(String md5) {
        for (Post p : posts) if (p.md5.equals(md5)) return p;
        return null;
    }

    User user(String name) {
        for (User u : users) if (u.name.equalsIgnoreCase(name)) return u;
        return null;
    }

    User user(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    Tag tag(String name) {
        for (Tag t : tags) if (t.name.equals(name)) return t;
        return null;
    }

    int tagType(String name) {
        Tag t = tag(name);
        return t == null ? 0 : t.type;
    }

    // ---- post search ----

    /** Posts matching the space-separated query: AND of tags, -exclusion, meta-tags, order:/sort:. */
    List<Post> search(String query) {
        List<Post> out = new ArrayList<Post>(posts);
        String order = null;
        User voter = null;
        for (String token : (query == null ? "" : query).trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (token.isEmpty()) continue;
            if (token.startsWith("order:") || token.startsWith("sort:")) {
                order = token.substring(token.indexOf(':') + 1);
                continue;
            }
            boolean not = token.length() > 1 && token.charAt(0) == '-';
            String t = not ? token.substring(1) : token;
            if (t.startsWith("vote:")) voter = user(t.substring(t.lastIndexOf(':') + 1));
            for (Iterator<Post> it = out.iterator(); it.hasNext(); ) {
                if (matches(it.next(), t) == not) it.remove();
            }
        }
        sort(out, order, voter);
        return out;
    }

    private boolean matches(Post p, String t) {
        int colon = t.indexOf(':');
        String key = colon > 0 ? t.substring(0, colon) : "";
        String val = t.substring(colon + 1);
        try {
            if (key.equals("pool")) {
                for (Pool pool : pools) if (pool.id == Long.parseLong(val)) return pool.posts.contains(p.id);
                return false;
            }
            if (key.equals("parent")) return p.id == Long.parseLong(val) || p.parentId == Long.parseLong(val);
            if (key.equals("id")) return compare(p.id, val);
            if (key.equals("width")) return compare(p.width, val);
            if (key.equals("height")) return compare(p.height, val);
            if (key.equals("score")) return compare(score(p), val);
            if (key.equals("md5")) return p.md5.equals(val);
            if (key.equals("rating")) return !val.isEmpty() && p.rating.charAt(0) == val.charAt(0);
            if (key.equals("user")) {
                User u = user(val);
                return u != null && p.creatorId == u.id;
            }
            if (key.equals("fav")) {
                User u = user(val);
                return u != null && isFav(u.id, p.id);
            }
            if (key.equals("vote")) { // vote:<score>:<user>
                int c = val.lastIndexOf(':');
                User u = c > 0 ? user(val.substring(c + 1)) : null;
                Integer s = u == null ? null : votesOf(u.id).get(p.id);
                return s != null && compare(s, val.substring(0, c));
            }
        } catch (NumberFormatException e) {
            return false;
        }
        for (String tag : p.tags) if (like(tag, t, false)) return true;
        return false;
    }

    /** "N", "=N", ">N", ">=N", "<N", "<=N", "A..B", "..B", "A..". */
    static boolean compare(long v, String expr) {
        int dots = expr.indexOf("..");
        if (dots >= 0) {
            String lo = expr.substring(0, dots), hi = expr.substring(dots + 2);
            return (lo.isEmpty() || v >= Long.parseLong(lo)) && (hi.isEmpty() || v <= Long.parseLong(hi));
        }
        if (expr.startsWith(">=")) return v >= Long.parseLong(expr.substring(2));
        if (expr.startsWith("<=")) return v <= Long.parseLong(expr.substring(2));
        if (expr.startsWith(">")) return v > Long.parseLong(expr.substring(1));
        if (expr.startsWith("<")) return v < Long.parseLong(expr.substring(1));
        if (expr.startsWith("=")) return v == Long.parseLong(expr.substring(1));
        return v == Long.parseLong(expr);
    }

    /**
     * order keys: id (ascending unless _desc), score, date, mpixels, width, height, landscape,
     * portrait, vote (the vote:N:user's order, newest first); suffix _asc/_desc or :asc/:desc.
     * No order: newest id first.
     */
    private void sort(List<Post> list, String order, final User voter) {
        String key = order == null ? "id" : order.split("[_:]")[0];
        boolean asc = order != null && (order.endsWith("asc") || (key.equals("id") && !order.endsWith("desc")));
        Comparator<Post> c;
        if (key.equals("score")) c = new Comparator<Post>() {
            public int compare(Post a, Post b) { return Integer.compare(score(a), score(b)); }
        };
        else if (key.equals("mpixels")) c = new Comparator<Post>() {
            public int compare(Post a, Post b) { return Long.compare((long) a.width * a.height, (long) b.width * b.height); }
        };
        else if (key.equals("width")) c = new Comparator<Post>() {
            public int compare(Post a, Post b) { return Integer.compare(a.width, b.width); }
        };
        else if (key.equals("height")) c = new Comparator<Post>() {
            public int compare(Post a, Post b) { return Integer.compare(a.height, b.height); }
        };
        else if (key.equals("landscape") || key.equals("portrait")) {
            final int sign = key.equals("landscape") ? 1 : -1;
            c = new Comparator<Post>() {
                public int compare(Post a, Post b) { return sign * Double.compare((double) a.width / a.height, (double) b.width / b.height); }
            };
        } else if (key.equals("vote") && voter != null) {
            final List<Long> seq = new ArrayList<Long>(votesOf(voter.id).keySet());
            c = new Comparator<Post>() {
                public int compare(Post a, Post b) { return Integer.compare(seq.indexOf(a.id), seq.indexOf(b.id)); }
            };
        } else c = new Comparator<Post>() {
            public int compare(Post a, Post b) { return Long.compare(a.id, b.id); }
        };
        // ties: newest id first
        final Comparator<Post> primary = asc ? c : Collections.reverseOrder(c);
        Collections.sort(list, new Comparator<Post>() {
            public int compare(Post a, Post b) {
                int r = primary.compare(a, b);
                return r != 0 ? r : Long.compare(b.id, a.id);
            }
        });
    }

    // ---- lists ----

    /**
     * Name filter: empty pattern matches all; '*' or '%' are wildcards; a plain pattern is an
     * exact (or, with contains, substring) match. Case-insensitive; spaces count as underscores.
     */
    static boolean like(String name, String pattern, boolean contains) {
        if (pattern == null || pattern.isEmpty()) return true;
        String n = name.toLowerCase(Locale.ROOT);
        String p = pattern.toLowerCase(Locale.ROOT).trim().replace(' ', '_');
        if (p.indexOf('*') < 0 && p.indexOf('%') < 0) return contains ? n.contains(p) : n.equals(p);
        String[] parts = p.split("[*%]", -1);
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < parts.length; i++) re.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
        return n.matches(re.toString());
    }

    /** Tags filtered by name (exact or wildcard), name pattern (substring or wildcard), type, id, after_id. */
    List<Tag> tags(String name, String namePattern, Integer type, Long id, Long afterId, String order) {
        List<Tag> out = new ArrayList<Tag>();
        for (Tag t : tags) {
            if (like(t.name, name, false) && like(t.name, namePattern, true)
                    && (type == null || t.type == type) && (id == null || t.id == id)
                    && (afterId == null || t.id > afterId)) out.add(t);
        }
        final String o = order == null ? "name" : order;
        Collections.sort(out, new Comparator<Tag>() {
            public int compare(Tag a, Tag b) {
                if (o.startsWith("count") || o.equals("post_count")) {
                    int r = Integer.compare(b.count, a.count);
                    if (r != 0) return r;
                }
                if (o.equals("date") || o.equals("created_at")) return Long.compare(b.id, a.id);
                return a.name.compareTo(b.name);
            }
        });
        return out;
    }

    /** Pools whose name matches (substring or wildcard); order date (newest created), name, else latest updated. */
    List<Pool> pools(String query, String order) {
        List<Pool> out = new ArrayList<Pool>();
        for (Pool p : pools) if (like(p.name, query, true)) out.add(p);
        final String o = order == null ? "" : order;
        Collections.sort(out, new Comparator<Pool>() {
            public int compare(Pool a, Pool b) {
                if (o.equals("name")) return a.name.compareToIgnoreCase(b.name);
                if (o.equals("date") || o.equals("created_at")) return Long.compare(b.created, a.created);
                return Long.compare(b.updated, a.updated);
            }
        });
        return out;
    }

    /** Artists whose name matches (substring or wildcard); order date (newest id), count (most posts), else name. */
    List<Artist> artists(String name, String order) {
        List<Artist> out = new ArrayList<Artist>();
        for (Artist a : artists) if (like(a.name, name, true)) out.add(a);
        final String o = order == null ? "name" : order;
        Collections.sort(out, new Comparator<Artist>() {
            public int compare(Artist a, Artist b) {
                if (o.equals("date") || o.equals("updated_at") || o.equals("created_at")) return Long.compare(b.id, a.id);
                if (o.equals("count") || o.equals("post_count")) {
                    int r = Integer.compare(tag(b.name) == null ? 0 : tag(b.name).count, tag(a.name) == null ? 0 : tag(a.name).count);
                    if (r != 0) return r;
                }
                return a.name.compareTo(b.name);
            }
        });
        return out;
    }

    List<Comment> comments(Long postId) {
        List<Comment> out = new ArrayList<Comment>();
        for (Comment c : comments) if (postId == null || c.postId == postId) out.add(c);
        return out;
    }

    /** Users whose name contains the query (exact=false) or equals it ignoring case (exact=true). */
    List<User> users(String name, boolean exact) {
        List<User> out = new ArrayList<User>();
        for (User u : users) if (name == null || (exact ? u.name.equalsIgnoreCase(name) : like(u.name, name, true))) out.add(u);
        return out;
    }

    static <T> List<T> page(List<T> all, int limit, int page) {
        int from = Math.max(0, page - 1) * Math.max(0, limit);
        if (from >= all.size() || limit <= 0) return new ArrayList<T>();
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + limit)));
    }
}
