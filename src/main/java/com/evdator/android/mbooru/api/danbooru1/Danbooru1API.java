/*
 * Adapts a Danbooru 1.x–style JSON API of one site to the app's BooruAPI interface by building
 * Volley ParsedRequests. Each request's parser turns the raw JSON into the app's own bean types.
 * The outer object holds the site, an optional logged-in user and a shared Gson, and each getter
 * returns a fresh inner helper that reads those fields both when a request is built and when its
 * parser runs. Read-only lookups put their parameters in the URL through UrlBuilder. Voting and
 * favouriting pass a parameter map that must carry the login name and password hash. Login reuses
 * the user lookup and then derives the password hash from the site's hash key before handing the
 * user on.
 */
package com.evdator.android.mbooru.api.danbooru1;

import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdator.android.mbooru.api.BooruAPI;
import com.evdator.android.mbooru.api.danbooru1.bean.RawCommentBean;
import com.evdator.android.mbooru.api.danbooru1.bean.RawPoolBean;
import com.evdator.android.mbooru.api.danbooru1.bean.RawPostBean;
import com.evdator.android.mbooru.api.danbooru1.bean.RawUserBean;
import com.evdator.android.mbooru.bean.ArtistBean;
import com.evdator.android.mbooru.bean.CommentBean;
import com.evdator.android.mbooru.bean.FavBean;
import com.evdator.android.mbooru.bean.PoolBean;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.module.GsonProvider;
import com.evdator.android.mbooru.utils.DebugLog;
import com.evdator.android.mbooru.utils.UrlBuilder;
import com.evdator.android.mbooru.utils.volley.ParsedRequest;
import com.evdator.android.mbooru.utils.volley.ResponseParser;

import toolbox.utils.HashUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Danbooru1API implements BooruAPI {

    /**
     * Supplies the base URL that every endpoint is appended to and the hash key used at login;
     * every request builder returns null when it is null.
     */
    SiteBean site;
    /**
     * One Gson instance is shared by all parsers created by the inner helpers.
     */
    Gson gson;
    /**
     * May be null for anonymous use: post listing then omits credentials, while vote and favourite
     * requests are not built at all.
     */
    UserBean user;

    /**
     * The inner helpers hold no copies of these values; they read the fields each time a request
     * is built or parsed.
     */
    public Danbooru1API(SiteBean siteBean, UserBean user) {
        this.site = siteBean;
        this.user = user;
        this.gson = GsonProvider.get();
    }

    @Override
    public PostsAPI getPostsAPI() {
        return new PostsAPI();
    }

    @Override
    public PoolsAPI getPoolsAPI() {
        return new PoolsAPI();
    }

    @Override
    public TagsAPI getTagsAPI() {
        return new TagsAPI();
    }

    @Override
    public AuthAPI getAuthAPI() {
        return new AuthAPI();
    }

    @Override
    public ArtistsAPI getArtistsAPI() {
        return new ArtistsAPI();
    }

    @Override
    public UsersAPI getUsersAPI() {
        return new UsersAPI();
    }

    @Override
    public CommentsAPI getCommentsAPI() {
        return null;
    }


    /**
     * Builds post listing and post action requests; all actions authenticate by sending login and
     * password_hash alongside their own parameters.
     */
    class PostsAPI implements BooruAPI.PostsAPI {
        @Override
        public ParsedRequest<List<PostBean>> list(Integer limit, Integer page, String tags, Listener<List<PostBean>> listener, ErrorListener errorListener) {
            if (site == null) return null;
            UrlBuilder builder = UrlBuilder.create(site.getSite_url() + "/post/index.json");
            builder.addParam("limit", limit);
            builder.addParam("page", page);
            builder.addParam("tags", tags);
            // Credentials are attached only when a user is set, so listing also works anonymously.
            if (user != null) {
                builder.addParam("login", user.getLogin_name());
                builder.addParam("password_hash", user.getPassword_hash());
            }
            return new ParsedRequest<>(builder.build(), new ResponseParser<List<PostBean>>() {
                @Override
                public List<PostBean> onParse(String json) {
                    // Gson first fills the raw site-shaped beans, which are then copied field by
                    // field into the app's PostBean.
                    List<RawPostBean> danbooru1PostBeans = gson.fromJson(json,new TypeToken<List<RawPostBean>>(){}.getType());
                    List<PostBean> postBeans = new ArrayList<PostBean>();
                    for(RawPostBean bean:danbooru1PostBeans){
                        PostBean postBean=new PostBean();
                        postBean.setPostId(bean.getId());
                        // "s" holds the creation time in seconds
                        postBean.setCreated_at(Long.valueOf(bean.getCreated_at().get("s"))*1000);
                        postBean.setCreator_id(bean.getCreator_id());
                        postBean.setAuthor(bean.getAuthor());
                        postBean.setSource(bean.getSource());
                        postBean.setMd5(bean.getMd5());
                        postBean.setScore(bean.getScore());
                        postBean.setRating(bean.getRating());
                        postBean.setHas_children(bean.isHas_children());
                        postBean.setParent_id(bean.getParent_id());
                        postBean.setStatus(bean.getStatus());
                        postBean.setWidth(bean.getWidth());
                        postBean.setHeight(bean.getHeight());
                        postBean.setHas_children(bean.isHas_children());
                        // The listing response is not read for the viewer's vote or favourite
                        // state, so both are marked as not known here.
                        postBean.setVote(-1);
                        postBean.setFavUnknown();
                        postBean.setFile_size(bean.getFile_size());
                        // A URL without "http" in it is treated as site-relative: a path such as
                        // /data/a.jpg becomes the site URL followed by that path, while absolute
                        // URLs are kept unchanged.
                        if (!bean.getFile_url().contains("http")) {
                            postBean.setFile_url(site.getSite_url()+bean.getFile_url());
                        } else {
                            postBean.setFile_url(bean.getFile_url());
                        }
                        postBean.setPreview_height(bean.getPreview_height());
                        if (!bean.getPreview_url().contains("http")) {
                            postBean.setPreview_url(site.getSite_url()+bean.getPreview_url());
                        } else {
                            postBean.setPreview_url(bean.getPreview_url());
                        }
                        postBean.setPreview_width(bean.getPreview_width());
                        postBean.setPreview_height(bean.getPreview_height());
                        if (!bean.getSample_url().contains("http")) {
                            postBean.setSample_url(site.getSite_url()+bean.getSample_url());
                        } else {
                            postBean.setSample_url(bean.getSample_url());
                        }
                        postBean.setSample_width(bean.getSample_width());


                        List<TagBean> tagBeans=new ArrayList<TagBean>();
                        // Tags arrive as one space-separated string, and splitting on a single
                        // space leaves empty entries where spaces repeat; for example, "a  b"
                        // splits to "a", "" and "b", giving two tags.
                        String[] tagStrings=bean.getTags().split(" ");
                        for(String tagName:tagStrings){
                            if(TextUtils.isEmpty(tagName))continue;
                            // This also drops entries made only of other whitespace, such as a
                            // lone tab, which the isEmpty check above lets through.
                            if(TextUtils.getTrimmedLength(tagName)==0)continue;
                            TagBean tagBean=new TagBean();
                            tagBean.setName(tagName);
                            // The listing gives names only, so every tag gets type 0 here.
                            tagBean.setType(0);
                            tagBeans.add(tagBean);
                        }
                        postBean.setTags(tagBeans);

                        postBeans.add(postBean);
                    }
                    return postBeans;
                }
            }, listener, errorListener);
        }

        @Override
        public ParsedRequest<FavBean> vote(Long id, Integer score, final Listener<FavBean> listener, ErrorListener errorListener) {
            if (site == null) return null;
            if (user == null) return null;
            Map<String, String> params = new HashMap<>();
            params.put("id", id.toString());
            params.put("score", score.toString());
            params.put("login", user.getLogin_name());
            params.put("password_hash", user.getPassword_hash());

            // The vote response is parsed straight into a FavBean.
            return new ParsedRequest<>(site.getSite_url() + "/post/vote.json", params, new ResponseParser<FavBean>() {
                @Override
                public FavBean onParse(String json) {
                    return gson.fromJson(json, FavBean.class);
                }
            }, listener, errorListener);
        }

        @Override
        public ParsedRequest<FavBean> fav(Long id, Boolean faved, Listener<FavBean> listener, ErrorListener errorListener) {
            // Picks the create or destroy favourite endpoint; faved is unboxed here, so a null
            // value throws.
            if (faved) {
                return fav(id, listener, errorListener);
            } else {
                return unfav(id, listener, errorListener);
            }
        }

        /**
         * Adds the post to the user's favourites; apart from the endpoint path it is built the
         * same way as unfav.
         */
        public ParsedRequest<FavBean> fav(Long id, final Listener<FavBean> listener, ErrorListener errorListener) {
            if (site == null) return null;
            if (user == null) return null;
            Map<String, String> params = new HashMap<>();
            params.put("id", id.toString());
            params.put("login", user.getLogin_name());
            params.put("password_hash", user.getPassword_hash());
            return new ParsedRequest<>(site.getSite_url() + "/favorite/create.json", params, new ResponseParser<FavBean>() {
                @Override
                public FavBean onParse(String json) {
                    return gson.fromJson(json, FavBean.class);
                }
            }, listener, errorListener);
        }

        /**
         * Removes the post from the user's favourites through the destroy endpoint, with the same
         * parameters as fav.
         */
        public ParsedRequest<FavBean> unfav(Long id, final Listener<FavBean> listener, ErrorListener errorListener) {
            if (site == null) return null;
            if (user == null) return null;

            Map<String, String> params = new HashMap<>();
            params.put("id", id.toString());
            params.put("login", user.getLogin_name());
            params.put("password_hash", user.getPassword_hash());
            return new ParsedRequest<>(site.getSite_url() + "/favorite/destroy.json", params, new ResponseParser<FavBean>() {
                @Override
                public FavBean onParse(String json) {
                    return gson.fromJson(json, FavBean.class);
                }
            }, listener, errorListener);
        }


    }

    /**
     * Builds tag search requests whose JSON maps directly onto TagBean without a raw intermediate
     * bean.
     */
    class TagsAPI implements BooruAPI.TagsAPI {
        @Override
        public ParsedRequest<List<TagBean>> list(Integer limit, Integer page, String order, Integer type, Long id, Integer afterId, String name, String namePattern, Listener<List<TagBean>> listener, ErrorListener errorListener) {
            if (site == null) return null;
            UrlBuilder builder = UrlBuilder.create(site.getSite_url() + "/tag/index.json");
            builder.addParam("limit", limit);
            builder.addParam("page", page);
            builder.addParam("order", order);
            builder.addParam("type", type);
            builder.addParam("id", id);
            builder.addParam("after_id", afterId);
            builder.addParam("name", name);
            builder.addParam("name_pattern", namePattern);
            return new ParsedRequest<>(builder.build(), new ResponseParser<List<TagBean>>() {
                @Override
                public List<TagBean> onParse(String json) {
                    return gson.fromJson(json,new TypeToken<List<TagBean>>(){}.getType());
                }
            }, listener, errorListener);
        }

        @Override
        public ParsedRequest<List<TagBean>> list(Integer limit, Integer page, String order, Integer type, String name, Listener<List<TagBean>> listener, ErrorListener errorListener) {
            // The shorter form passes null for id, after_id and name_pattern and delegates to the
            // full list method.
            return list(limit, page, order, type, null, null, name, null, listener, errorListener);
        }
    }

    /**
     * Login does not call a dedicated login endpoint; it looks the user up by name and builds the
     * credential locally.
     */
    class AuthAPI implements BooruAPI.AuthAPI {
        @Override
        public ParsedRequest<UserBean> login(final String username, final String password, final Listener<UserBean> listener, final ErrorListener errorListener) {
            return getUsersAPI().list(username, new Listener<UserBean>() {
                @Override
                public void onResponse(UserBean userBean) {
                    if(userBean!=null) {
                        // With no hash key, the password itself is stored as the hash. Otherwise
                        // the filled-in template is SHA-1 hashed to hex and stored as the password
                        // hash that later requests send.
                        if (TextUtils.isEmpty(site.getHash_key())) {
                            userBean.setPassword_hash(password);
                        } else {
                            // the site's hash key is a template with "your-password" standing for the password
                            String hashStr= site.getHash_key().replace("your-password", password);
                            userBean.setPassword_hash(HashUtils.sha1Hex(TextUtils.isEmpty(hashStr)?password:hashStr));
                        }
                    }
                    listener.onResponse(userBean);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Lookup failures are passed through unchanged to the caller's error listener.
                    errorListener.onErrorResponse(error);
                }
            });
        }
    }

    /**
     * Builds artist search requests, mapping the JSON array directly onto ArtistBean.
     */
    class ArtistsAPI implements BooruAPI.ArtistsAPI {
        @Override
        public ParsedRequest<List<ArtistBean>> list(Integer limit, Integer page, String order, String name, Listener<List<ArtistBean>> listener, ErrorListener errorListener) {
            if (site == null) return null;
            UrlBuilder builder = UrlBuilder.create(site.getSite_url() + "/artist/index.json");
            builder.addParam("limit", limit);
            builder.addParam("page", page);
            builder.addParam("order", order);
            builder.addParam("name", name);

            return new ParsedRequest<>(builder.build(), new ResponseParser<List<ArtistBean>>() {
                @Override
                public List<ArtistBean> onParse(String json) {
                    return gson.fromJson(json, new TypeToken<List<ArtistBean>>(){}.getType());
                }
            }, listener, errorListener);
        }
    }

    /**
     * Resolves a single user by name. This is the lookup that login depends on.
     */
    class UsersAPI implements BooruAPI.UsersAPI {
        @Override
        public ParsedRequest<UserBean> list(final String name, Listener<UserBean> listener, ErrorListener errorListener) {
            if (site == null) return null;
            UrlBuilder builder = UrlBuilder.create(site.getSite_url() + "/user/index.json");
            builder.addParam("name", name);

            return new ParsedRequest<>(builder.build(), new ResponseParser<UserBean>() {
                @Override
                public UserBean onParse(String json) {
                    RawUserBean[] rawUserBeans = gson.fromJson(json, RawUserBean[].class);
                    RawUserBean rawUserBean = null;
                    for (int i = 0; i < rawUserBeans.length; i++) {
                        if (rawUserBeans[i].name.equals(name)) {
                            rawUserBean = rawUserBeans[i];
                            break;
                        }
                        // Only users skipped before a match reach this log line, which prints the
                        // index followed by the name.
                        DebugLog.logDebug(i+rawUserBeans[i].name);
                    }
                    UserBean userBean = null;
                    if (rawUserBean == null) {
                        return null;
                    } else {
                        // Only id, login name and blacklist are filled in; the password hash is
                        // left for login to set.
                        userBean = new UserBean();
                        List<TagBean> tags=new ArrayList<TagBean>();
                        // Each blacklisted entry becomes a TagBean carrying just its name.
                        for(String blackname:rawUserBean.blacklisted){
                            TagBean tagBean=new TagBean();
                            tagBean.setName(blackname);
                            tags.add(tagBean);
                        }
                        userBean.setBlacklisted_tags(tags);
                        userBean.setId(rawUserBean.id);
                        userBean.setLogin_name(rawUserBean.name);
                    }

                    return userBean;
                }
            }, listener, errorListener);
        }
    }

    /**
     * Builds comment listing requests and converts their ISO-style UTC timestamps to epoch
     * milliseconds.
     */
    private class CommentsAPI implements BooruAPI.CommentsAPI{

        /**
         * The trailing Z is matched as a literal character, so the pattern alone does not fix a
         * zone. The formatter belongs to this helper instance and is shared by all its parsers.
         */
        final SimpleDateFormat COMMENT_IN_SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);;

        CommentsAPI() {
            // Without setting UTC, the parsed times would be read in the device's default zone and
            // shifted by its offset.
            COMMENT_IN_SDF.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public ParsedRequest<List<CommentBean>> list(Long postId, Listener<List<CommentBean>> listener, ErrorListener errorListener) {
            if(site==null)return null;
            UrlBuilder builder=UrlBuilder.create(site.getSite_url()+"/comment.json");
            builder.addParam("post_id",postId);

            return new ParsedRequest<List<CommentBean>>(builder.build(), new ResponseParser<List<CommentBean>>() {
                @Override
                public List<CommentBean> onParse(String json) {
                    List<CommentBean> commentBeans=new ArrayList<CommentBean>();
                    List<RawCommentBean> rawCommentBeans=gson.fromJson(json, new TypeToken<List<RawCommentBean>>(){}.getType());
                    // A null parse result, such as a "null" body, yields an empty list instead of
                    // null.
                    if(rawCommentBeans!=null){
                        for(RawCommentBean rawCommentBean:rawCommentBeans){
                            CommentBean commentBean=new CommentBean();
                            commentBean.setId(rawCommentBean.id);
                            commentBean.setBody(rawCommentBean.body);
                            commentBean.setCreator(rawCommentBean.creator);
                            commentBean.setCreator_id(rawCommentBean.creator_id);
                            commentBean.setPost_id(rawCommentBean.post_id);
                            // A timestamp that fails to parse leaves created_at at its default,
                            // and the comment is still added to the result.
                            try {
                                commentBean.setCreated_at(COMMENT_IN_SDF.parse(rawCommentBean.created_at).getTime());
                            } catch (ParseException e) {
                            }
                            commentBeans.add(commentBean);
                        }
                    }
                    return commentBeans;
                }
            },listener,errorListener);
        }
    }

    /**
     * Builds pool listing requests and turns the raw pool beans into PoolBean.
     */
    class PoolsAPI implements BooruAPI.PoolsAPI {
        @Override
        public ParsedRequest<List<PoolBean>> list(Integer limit, Integer page, String query, Listener<List<PoolBean>> listener, ErrorListener errorListener) {
            if (site == null) return null;
            // Only page and query are sent as URL parameters.
            UrlBuilder builder = UrlBuilder.create(site.getSite_url() + "/pool/index.json");
            builder.addParam("page", page);
            builder.addParam("query", query);

            return new ParsedRequest<>(builder.build(), new ResponseParser<List<PoolBean>>() {
                @Override
                public List<PoolBean> onParse(String json) {
                    List<RawPoolBean> rawPoolBeans = gson.fromJson(json, new TypeToken<List<RawPoolBean>>() {
                    }.getType());
                    List<PoolBean> poolBeans=new ArrayList<PoolBean>();
                    // A null parse result gives an empty list, just as the comment parser does.
                    if(rawPoolBeans!=null) {
                        for (RawPoolBean rawPoolBean : rawPoolBeans) {
                            PoolBean poolBean = new PoolBean();
                            // As with posts, the "s" entry is seconds and is scaled to
                            // milliseconds, so 1500 becomes 1500000.
                            poolBean.setCreated_at(Long.valueOf(rawPoolBean.created_at.get("s")) * 1000);
                            poolBean.setId(rawPoolBean.id);
                            poolBean.setIs_public(rawPoolBean.is_public);
                            poolBean.setPost_count(rawPoolBean.post_count);
                            poolBean.setUser_id(rawPoolBean.user_id);
                            poolBean.setName(rawPoolBean.name);
                            poolBeans.add(poolBean);
                        }
                    }
                    return poolBeans;
                }
            },listener,errorListener);
        }

    }
}
