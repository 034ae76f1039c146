/*
 * Builds Volley requests for a site that serves posts and tags as XML from its index.php endpoint,
 * and logs in through a form post. The constructor's site and user are shared by every inner API
 * object through its back-reference: site supplies the base of each URL, and a non-null user is
 * sent as a Cookie header of its id and password hash. The posts and tags list requests hand the
 * response body to a pull parser that turns each matching element into raw fields, then into the
 * shared PostBean or TagBean types. Login instead reads the credentials from the response headers.
 * Pools, artists, users and comments are not offered, and their getters return null.
 */
package com.evdator.android.mbooru.api.gelbooru;

import android.text.TextUtils;
import android.util.Xml;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.ServerError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evdator.android.mbooru.api.BooruAPI;
import com.evdator.android.mbooru.api.BooruAPI.ArtistsAPI;
import com.evdator.android.mbooru.api.BooruAPI.CommentsAPI;
import com.evdator.android.mbooru.api.BooruAPI.PoolsAPI;
import com.evdator.android.mbooru.api.BooruAPI.UsersAPI;
import com.evdator.android.mbooru.api.gelbooru.bean.RawPostBean;
import com.evdator.android.mbooru.api.gelbooru.bean.RawTagBean;
import com.evdator.android.mbooru.bean.FavBean;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.utils.UrlBuilder;
import com.evdator.android.mbooru.utils.volley.ParsedRequest;
import com.evdator.android.mbooru.utils.volley.ResponseParser;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GelbooruAPI implements BooruAPI {

    /**
     * Every URL starts from this site's URL. Both list methods return null when it is null, but
     * login dereferences it directly, so a site is required before calling login.
     */
    SiteBean site;
    /**
     * When non-null, each list request carries this user's id and password hash as cookies. When
     * null, requests go out with no headers at all.
     */
    UserBean user;

    public GelbooruAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    @Override
    public PostsAPI getPostsAPI() {
        // A new PostsAPI is made on every call, so each one holds its own SimpleDateFormat; that
        // class keeps mutable parse state between calls.
        return new PostsAPI(this);
    }

    /**
     * These four getters return null, so callers must check for null before using pools, artists,
     * users or comments.
     */
    @Override
    public PoolsAPI getPoolsAPI() {
        return null;
    }

    @Override
    public TagsAPI getTagsAPI() {
        return new TagsAPI(this);
    }

    @Override
    public ArtistsAPI getArtistsAPI() {
        return null;
    }

    @Override
    public UsersAPI getUsersAPI() {
        return null;
    }

    @Override
    public CommentsAPI getCommentsAPI() {
        return null;
    }

    @Override
    public AuthAPI getAuthAPI() {
        return new AuthAPI(this);
    }

    class PostsAPI implements BooruAPI.PostsAPI {
        final GelbooruAPI gelbooru;
        /**
         * Matches day name, month name, day, time, numeric zone offset and year. The English
         * locale lets the day and month names parse whatever the device locale is.
         */
        private final SimpleDateFormat CREATED_AT_IN_SDF;

        PostsAPI(GelbooruAPI gelbooru) {
            this.gelbooru = gelbooru;
            CREATED_AT_IN_SDF = new SimpleDateFormat(
                    "EEE MMM dd HH:mm:ss Z yyyy",
                    Locale.ENGLISH);
        }

        @Override
        public ParsedRequest<List<PostBean>> list(Integer limit, Integer page, String tags, Listener<List<PostBean>> listener, ErrorListener errorListener) {
            // A missing site gives a null request instead of an exception.
            if (gelbooru.site == null) return null;

            UrlBuilder builder = UrlBuilder.create(gelbooru.site.getSite_url() + "/index.php");
            builder.addParam("limit", limit);
            // page is 1-based and pid is 0-based, so page 1 sends pid 0 and page 3 sends pid 2. A
            // null page throws a NullPointerException on unboxing.
            builder.addParam("pid", page - 1);
            builder.addParam("tags", tags);
            builder.addParam("page", "dapi");
            builder.addParam("s", "post");
            builder.addParam("q", "index");
            String url = builder.build();

            Map<String, String> headers = null;
            if (gelbooru.user != null) {
                headers = new HashMap<>();
                StringBuilder cookie = new StringBuilder();
                // For user id 42 and hash abc, the header value is "user_id=42; pass_hash=abc".
                cookie.append("user_id=").append(gelbooru.user.getId());
                cookie.append("; pass_hash=").append(gelbooru.user.getPassword_hash());
                headers.put("Cookie", cookie.toString());
            }

            // The parser passes the raw body to this PostsAPI's parseXml, so its XML errors
            // surface through onParse.
            return new ParsedRequest<>(Request.Method.GET, url, null, headers, new ResponseParser<List<PostBean>>() {
                @Override
                public List<PostBean> onParse(String data) throws XmlPullParserException {
                    return parseXml(data);
                }
            }, listener, errorListener);
        }

        @Override
        public ParsedRequest<FavBean> vote(Long postId, Integer vote, Listener<FavBean> listener, ErrorListener errorListener) {
            // Voting and favouriting are not supported, so both methods return null.
            return null;
        }

        @Override
        public ParsedRequest<FavBean> fav(Long id, Boolean fav, Listener<FavBean> listener, ErrorListener errorListener) {
            return null;
        }

        /**
         * Maps one parsed post onto the shared PostBean. Fields that the post element does not
         * carry are filled with markers: -1 for vote and file sizes, an unknown favourite state,
         * and a null author.
         */
        private PostBean rawPost2Post(RawPostBean rawPostBean) {
            PostBean postBean = new PostBean();


            /***** id *****/
            postBean.setPostId(rawPostBean.getId());

            /***** created_at *****/
            long createdAt;
            try {
                createdAt = CREATED_AT_IN_SDF.parse(rawPostBean.getCreated_at()).getTime();
            } catch (ParseException e) {
                // An unparsable date is stored as -1 rather than failing the whole list.
                createdAt = -1;
            }
            postBean.setCreated_at(createdAt);

            /***** creator_id *****/
            postBean.setCreator_id(rawPostBean.getCreator_id());
            /***** author *****/
            postBean.setAuthor(null);

            /***** source *****/
            postBean.setSource(rawPostBean.getSource());

            /***** md5 *****/
            postBean.setMd5(rawPostBean.getMd5());

            /***** score *****/
            postBean.setScore(rawPostBean.getScore());

            /***** rating *****/
            postBean.setRating(rawPostBean.getRating());

            /***** has_children *****/
            postBean.setHas_children(rawPostBean.isHas_children());

            /***** parent_id *****/
            try {
                // Long.valueOf throws NumberFormatException for an empty, null or non-numeric
                // value, so each of those gives parent id 0. For example, "" becomes 0 and "123"
                // becomes 123.
                postBean.setParent_id(Long.valueOf(rawPostBean.getParent_id()));
            } catch (NumberFormatException e) {
                postBean.setParent_id(0L);
            }

            /***** status *****/
            postBean.setStatus(rawPostBean.getStatus());

            /***** width *****/
            postBean.setWidth(rawPostBean.getWidth());

            /***** height *****/
            postBean.setHeight(rawPostBean.getHeight());

            /***** has_children *****/
            postBean.setHas_children(rawPostBean.isHas_children());

            /***** vote *****/
            postBean.setVote(-1);

            /***** fav *****/
            postBean.setFavUnknown();

            /***** file_size *****/
            postBean.setFile_size(-1);

            /***** file_url *****/
            if (!rawPostBean.getFile_url().contains("http")) {
                postBean.setFile_url(gelbooru.site.getSite_url() + rawPostBean.getFile_url());
            } else {
                postBean.setFile_url(rawPostBean.getFile_url());
            }


            /***** preview_height *****/
            postBean.setPreview_height(rawPostBean.getPreview_height());

            /***** preview_url *****/
            if (!rawPostBean.getPreview_url().contains("http")) {
                postBean.setPreview_url(gelbooru.site.getSite_url() + rawPostBean.getPreview_url());
            } else {
                postBean.setPreview_url(rawPostBean.getPreview_url());
            }

            /***** preview_width *****/
            postBean.setPreview_width(rawPostBean.getPreview_width());

            /***** sample_height *****/
            postBean.setSample_height(rawPostBean.getSample_height());

            /***** sample_file_size *****/
            postBean.setSample_file_size(-1);

            /***** sample_url *****/
            if (!rawPostBean.getSample_url().contains("http")) {
                postBean.setSample_url(gelbooru.site.getSite_url() + rawPostBean.getSample_url());
            } else {
                postBean.setSample_url(rawPostBean.getSample_url());
            }

            /***** sample_width *****/
            postBean.setSample_width(rawPostBean.getSample_width());

            /***** tags *****/
            List<TagBean> tagBeans = new ArrayList<>();
            // Splitting on a single space leaves empty strings where spaces repeat, so " a  b "
            // gives "", "a", "", "b". The two checks below drop the empty and whitespace-only
            // pieces, leaving a and b.
            String[] tagNames = rawPostBean.getTags().split(" ");
            for (String tagName : tagNames) {
                if (TextUtils.isEmpty(tagName)) continue;
                if (TextUtils.getTrimmedLength(tagName) == 0) continue;
                TagBean tagBean = new TagBean();
                tagBean.setName(tagName);
                // The tags attribute gives only names, so every tag gets type 0.
                tagBean.setType(0);
                tagBeans.add(tagBean);
            }
            postBean.setTags(tagBeans);

            return postBean;
        }


        /**
         * Every start element named post, at any depth, becomes one PostBean, with its attributes
         * read by name and unknown names ignored. A non-numeric value in a numeric attribute
         * throws NumberFormatException, which is not caught here and leaves this method as it is.
         */
        final List<PostBean> parseXml(String xml) throws XmlPullParserException {

            List<PostBean> posts = new ArrayList<>();

            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(xml));
                // nextTag moves onto the root start tag. The loop then examines that event first,
                // so a post element as the root would be read too.
                parser.nextTag();

                // The event is checked before next is called at the bottom, so no event is
                // skipped.
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("post")) {
                        RawPostBean post = new RawPostBean();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String attributeName = parser.getAttributeName(i);
                            String attributeValue = parser.getAttributeValue(i);
                            switch (attributeName) {
                                case "id":
                                    post.setId(Long.valueOf(attributeValue));
                                    break;
                                case "score":
                                    post.setScore(Integer.valueOf(attributeValue));
                                    break;
                                case "parent_id":
                                    post.setParent_id(attributeValue);
                                    break;
                                case "rating":
                                    post.setRating(attributeValue);
                                    break;
                                case "tags":
                                    post.setTags(attributeValue);
                                    break;
                                case "change":
                                    post.setChange(Integer.valueOf(attributeValue));
                                    break;
                                case "md5":
                                    post.setMd5(attributeValue);
                                    break;
                                case "creator_id":
                                    post.setCreator_id(Long.valueOf(attributeValue));
                                    break;
                                case "has_children":
                                    post.setHas_children(Boolean.valueOf(attributeValue));
                                    break;
                                case "created_at":
                                    post.setCreated_at(attributeValue);
                                    break;
                                case "status":
                                    post.setStatus(attributeValue);
                                    break;
                                case "source":
                                    post.setSource(attributeValue);
                                    break;
                                case "has_notes":
                                    post.setHas_notes(Boolean.valueOf(attributeValue));
                                    break;
                                case "has_comments":
                                    post.setHas_comments(Boolean.valueOf(attributeValue));
                                    break;
                                case "file_url":
                                    post.setFile_url(attributeValue);
                                    break;
                                case "width":
                                    post.setWidth(Integer.valueOf(attributeValue));
                                    break;
                                case "height":
                                    post.setHeight(Integer.valueOf(attributeValue));
                                    break;
                                case "sample_url":
                                    post.setSample_url(attributeValue);
                                    break;
                                case "sample_width":
                                    post.setSample_width(Integer.valueOf(attributeValue));
                                    break;
                                case "sample_height":
                                    post.setSample_height(Integer.valueOf(attributeValue));
                                    break;
                                case "preview_url":
                                    post.setPreview_url(attributeValue);
                                    break;
                                case "preview_width":
                                    post.setPreview_width(Integer.valueOf(attributeValue));
                                    break;
                                case "preview_height":
                                    post.setPreview_height(Integer.valueOf(attributeValue));
                                    break;
                            }
                        }
                        // Each post is converted as soon as it is read, so an exception in
                        // rawPost2Post aborts the whole list and no partial result is returned.
                        posts.add(rawPost2Post(post));
                    }
                    parser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                // IOException is rewrapped so that onParse only has to declare
                // XmlPullParserException. Only the message is kept, not the original cause.
                throw new XmlPullParserException(e.getMessage());
            }
            return posts;
        }
    }

    class TagsAPI implements BooruAPI.TagsAPI {
        final GelbooruAPI gelbooru;

        TagsAPI(GelbooruAPI gelbooru) {
            this.gelbooru = gelbooru;
        }

        /**
         * Returns null when no site is set. namePattern takes precedence over name, and both are
         * sent under the single name_pattern parameter. page follows the posts rule: 1-based, pid
         * = page - 1, and a null page throws.
         */
        @Override
        public ParsedRequest<List<TagBean>> list(Integer limit, Integer page, String order, Integer type, Long id, Integer afterId, String name, String namePattern, Listener<List<TagBean>> listener, ErrorListener errorListener) {
            // Stays null when there is no site, so the method returns null rather than throwing.
            ParsedRequest<List<TagBean>> parsedRequest = null;
            if (gelbooru.site != null) {
                UrlBuilder builder = UrlBuilder.create(gelbooru.site.getSite_url() + "/index.php");
                builder.addParam("order", order);
                builder.addParam("type", type);
                // name_pattern is the only name parameter sent. A non-empty namePattern wins, and
                // otherwise name goes in its place, even when name is null. The id and afterId
                // arguments are not used at all.
                if (!TextUtils.isEmpty(namePattern)) {
                    builder.addParam("name_pattern", namePattern);
                } else {
                    builder.addParam("name_pattern", name);
                }
                builder.addParam("limit", limit);
                builder.addParam("pid", page - 1);
                builder.addParam("page", "dapi");
                builder.addParam("s", "tag");
                builder.addParam("q", "index");
                String url = builder.build();
                Map<String, String> headers = null;
                // The cookie has the same "user_id=...; pass_hash=..." form that the posts list
                // uses.
                if (gelbooru.user != null) {
                    headers = new HashMap<>();
                    StringBuilder cookie = new StringBuilder();
                    cookie.append("user_id=").append(gelbooru.user.getId());
                    cookie.append("; pass_hash=").append(gelbooru.user.getPassword_hash());
                    headers.put("Cookie", cookie.toString());
                }
                parsedRequest = new ParsedRequest<>(Request.Method.GET, url, null, headers, new ResponseParser<List<TagBean>>() {
                    @Override
                    public List<TagBean> onParse(String data) throws XmlPullParserException {
                        return parseXml(data);
                    }
                }, listener, errorListener);
            }
            return parsedRequest;
        }

        @Override
        public ParsedRequest<List<TagBean>> list(Integer limit, Integer page, String order, Integer type, String name, Listener<List<TagBean>> listener, ErrorListener errorListener) {
            // Passes name with namePattern set to null, so name ends up as the name_pattern
            // parameter.
            return list(limit, page, order, type, null, null, name, null, listener, errorListener);
        }

        /**
         * The root must be a tags start element; anything else makes require throw
         * XmlPullParserException. Unlike the posts loop, next runs before each check, so the root
         * is skipped and only tag elements beneath it, at any depth, are read.
         */
        final List<TagBean> parseXml(String xml) throws XmlPullParserException {

            List<TagBean> tagBeans = new ArrayList<>();

            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(xml));
                parser.nextTag();

                parser.require(XmlPullParser.START_TAG, null, "tags");
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("tag")) {
                        RawTagBean tag = new RawTagBean();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String attributeName = parser.getAttributeName(i);
                            String attributeValue = parser.getAttributeValue(i);
                            switch (attributeName) {
                                case "id":
                                    tag.id = Long.valueOf(attributeValue);
                                    break;
                                case "count":
                                    tag.count = Integer.valueOf(attributeValue);
                                    break;
                                case "name":
                                    tag.name = attributeValue;
                                    break;
                                case "type":
                                    // A non-numeric count, id or type throws
                                    // NumberFormatException, which is not rewrapped by the catch
                                    // below.
                                    tag.type = Integer.valueOf(attributeValue);
                                    break;
                                case "ambiguous":
                                    tag.ambiguous = Boolean.valueOf(attributeValue);
                                    break;
                            }
                        }
                        // Tags are added in document order, one for each tag element.
                        tagBeans.add(rawTag2Tag(tag));
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                // Rewraps IOException with only its message, as in the posts parser, so onParse
                // declares a single exception type.
                throw new XmlPullParserException(e.getMessage());
            }
            return tagBeans;
        }

        /**
         * Copies id, count, name and type. The ambiguous flag is read by the parser but not
         * carried over.
         */
        private TagBean rawTag2Tag(RawTagBean rawTag) {
            TagBean tagBean = new TagBean();
            tagBean.setId(rawTag.id);
            tagBean.setCount(rawTag.count);
            tagBean.setName(rawTag.name);
            tagBean.setType(rawTag.type);
            return tagBean;
        }
    }

    class AuthAPI implements BooruAPI.AuthAPI {
        final GelbooruAPI gelbooru;

        AuthAPI(GelbooruAPI gelbooru) {
            this.gelbooru = gelbooru;
        }

        @Override
        public ParsedRequest<UserBean> login(final String name, final String password, final Listener<UserBean> listener, ErrorListener errorListener) {
            // The query string is fixed and is written straight into the URL, and the form fields
            // below go in the POST body.
            String url = UrlBuilder.create(gelbooru.site.getSite_url() + "/index.php?page=account&s=login&code=00").build();
            Map<String, String> params = new HashMap<>();
            params.put("user", name);
            params.put("pass", password);
            // The form sends the name as user and the password as pass, plus a fixed submit value.
            params.put("submit", "Log in");
            // A local class can capture name, url, params and listener. It overrides
            // parseNetworkResponse to read the credentials from the headers, which is why no body
            // parser is passed.
            class LoginRequest extends ParsedRequest<UserBean> {
                LoginRequest() {
                    super(Request.Method.POST, url, params, null, null, listener, errorListener);
                }

                @Override
                protected Response<UserBean> parseNetworkResponse(NetworkResponse response) {
                    // The user id and hash are read from the response's Cookie header. A missing
                    // header is reported as a 403 ServerError.
                    String cookieStr = response.headers.get("Cookie");
                    if (cookieStr == null) {
                        return Response.error(new ServerError(new NetworkResponse(403, null, null, false)));
                    }
                    // Entries are split on ";" and then on "=". For example, "user_id=42;
                    // pass_hash=abc" gives id 42 and hash "abc". An entry that does not split into
                    // exactly two parts, such as "a=b=c" or "flag", is ignored. Keys are trimmed
                    // and lowercased, so "USER_ID" also matches.
                    String[] cookies = cookieStr.split(";");
                    long userId = 0;
                    String passHash = null;
                    for (String cookie : cookies) {
                        String[] keyAndValue = cookie.split("=");
                        if (keyAndValue.length == 2) {
                            String key = keyAndValue[0].trim().toLowerCase();
                            if ("user_id".equals(key)) {
                                try {
                                    userId = Long.valueOf(keyAndValue[1].trim());
                                } catch (NumberFormatException e) {
                                    // A non-numeric user_id fails the whole login with a
                                    // ParseError.
                                    return Response.error(new ParseError(e));
                                }
                            } else if ("pass_hash".equals(key)) {
                                passHash = keyAndValue[1].trim();
                            }
                        }
                    }
                    // Both values must be present, and an id of 0 counts as missing because 0 is
                    // the starting value.
                    if (userId == 0 || passHash == null) {
                        return Response.error(new ServerError(new NetworkResponse(403, null, null, false)));
                    }
                    // The password itself is not stored. The UserBean holds the name as typed, the
                    // parsed id and the hash, which later requests send as cookies.
                    UserBean userBean = new UserBean();
                    userBean.setLogin_name(name);
                    userBean.setId(userId);
                    userBean.setPassword_hash(passHash);
                    // The success result carries cache metadata parsed from the same response
                    // headers.
                    return Response.success(userBean, HttpHeaderParser.parseCacheHeaders(response));
                }
            }
            return new LoginRequest();
        }
    }
}
