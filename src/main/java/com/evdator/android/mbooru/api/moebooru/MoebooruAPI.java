/*
 * Adapts a Moebooru-style site's JSON endpoints to the app's BooruAPI interface. Each getter
 * returns a new inner API object that keeps a reference back to this instance and reads its site,
 * user and shared Gson at the moment a request is built. Each request method builds a URL from the
 * site's base URL plus parameters and returns a ParsedRequest whose parser turns the response text
 * into the app's beans, with the caller's listeners passed through. Every request method returns
 * null when no site is set. Logging in chains through the user lookup and then derives the
 * password hash that later post requests send back.
 */
package com.evdator.android.mbooru.api.moebooru;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.android.volley.Response.Listener;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.evdator.android.mbooru.api.BooruAPI;
import com.evdator.android.mbooru.api.moebooru.bean.RawCommentBean;
import com.evdator.android.mbooru.api.moebooru.bean.RawPostBean;
import com.evdator.android.mbooru.api.moebooru.bean.RawPostListBean;
import com.evdator.android.mbooru.api.moebooru.bean.RawUserBean;
import com.evdator.android.mbooru.api.moebooru.bean.RawPoolBean;
import com.evdator.android.mbooru.bean.ArtistBean;
import com.evdator.android.mbooru.bean.CommentBean;
import com.evdator.android.mbooru.bean.FavBean;
import com.evdator.android.mbooru.bean.PoolBean;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.module.GsonProvider;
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

/**
 * Sub-APIs hold a reference to this object rather than copies of its fields, so reassigning site
 * or user changes what already-created sub-APIs send on their next call.
 */
public class MoebooruAPI implements BooruAPI {
    Gson gson;
    /**
     * May be null for anonymous use: post listing then omits credentials and vote returns null.
     */
    UserBean user;
    /**
     * Base for every endpoint URL; while null, every request method here returns null instead of a
     * request.
     */
    SiteBean site;

    public MoebooruAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
        gson = GsonProvider.get();
    }

    @Override
    public PostsAPI getPostsAPI() {
        // A fresh wrapper on each call; it holds no state of its own beyond the back reference.
        return new PostsAPI(this);
    }

    class PostsAPI implements BooruAPI.PostsAPI {
        MoebooruAPI api;

        PostsAPI(MoebooruAPI api) {
            this.api = api;
        }

        @Override
        public ParsedRequest<List<PostBean>> list(Integer limit, Integer page, String tags,
                                                  Listener<List<PostBean>> successListener,
                                                  ErrorListener errorListener) {
            if (api.site == null) return null;
            UrlBuilder builder = UrlBuilder.create(api.site.getSite_url() + "/post.json");
            builder.addParam("limit", limit);
            builder.addParam("page", page);
            builder.addParam("tags", tags);
            // These flags go with the parser below, which reads the response as a RawPostListBean
            // carrying posts plus tag-type and vote lookups rather than a bare array.
            builder.addParam("api_version", 2);
            builder.addParam("include_tags", 1);
            builder.addParam("include_votes", 1);
            // Credentials are attached only when a user is set; the hash is whatever the user
            // holds, which after login is the value computed in AuthAPI.
            if (api.user != null) {
                builder.addParam("login", api.user.getLogin_name());
                builder.addParam("password_hash", api.user.getPassword_hash());
            }
            String url = builder.build();
            return new ParsedRequest<>(url, new ResponseParser<List<PostBean>>() {
                @Override
                public List<PostBean> onParse(String response) {
                    // The whole body maps to one wrapper object; its posts list drives the loop
                    // and its tags and votes maps are consulted per post.
                    RawPostListBean rawPostListBean = api.gson.fromJson(response, RawPostListBean.class);
                    List<RawPostBean> rawPostBeanList = rawPostListBean.posts;
                    List<PostBean> postBeanList = new ArrayList<>();
                    // Each raw post becomes one PostBean, in response order.
                    for (RawPostBean rawPostBean : rawPostBeanList) {
                        PostBean postBean = new PostBean();
                        postBean.setPostId(rawPostBean.id);
                        // Converts the raw value, taken as seconds, to milliseconds to match the
                        // getTime() values used for pools and comments.
                        postBean.setCreated_at(rawPostBean.created_at * 1000L);
                        postBean.setCreator_id(rawPostBean.creator_id);
                        postBean.setAuthor(rawPostBean.author);
                        postBean.setSource(rawPostBean.source);
                        postBean.setMd5(rawPostBean.md5);
                        postBean.setScore(rawPostBean.score);
                        postBean.setRating(rawPostBean.rating);
                        postBean.setHas_children(rawPostBean.has_children);
                        postBean.setParent_id(rawPostBean.parent_id);
                        postBean.setStatus(rawPostBean.status);
                        postBean.setWidth(rawPostBean.width);
                        postBean.setHeight(rawPostBean.height);
                        postBean.setFile_size(rawPostBean.file_size);
                        postBean.setFile_url(rawPostBean.file_url);
                        postBean.setPreview_url(rawPostBean.preview_url);
                        // Preview size comes from the actual_preview fields of the raw post.
                        postBean.setPreview_height(rawPostBean.actual_preview_height);
                        postBean.setPreview_width(rawPostBean.actual_preview_width);
                        postBean.setJpeg_url(rawPostBean.jpeg_url);
                        postBean.setJpeg_height(rawPostBean.jpeg_height);
                        postBean.setJpeg_width(rawPostBean.jpeg_width);
                        postBean.setJpeg_file_size(rawPostBean.jpeg_file_size);
                        postBean.setSample_file_size(rawPostBean.sample_file_size);
                        postBean.setSample_url(rawPostBean.sample_url);
                        postBean.setSample_height(rawPostBean.sample_height);
                        postBean.setSample_width(rawPostBean.sample_width);
                        // Votes are looked up by post id; a post absent from the map gets vote 0,
                        // so fav below ends up 0 too.
                        if (rawPostListBean.votes.get(postBean.getPostId()) != null) {
                            postBean.setVote(rawPostListBean.votes.get(postBean.getPostId()));
                        } else {
                            postBean.setVote(0);
                        }
                        // a vote score of 3 marks the post as a favorite
                        if (postBean.getVote() == 3) {
                            postBean.setFav(1);
                        } else {
                            postBean.setFav(0);
                        }
                        // The raw tags field is one space-separated string, e.g. "cat blue_sky"
                        // gives two TagBeans; each gets a type only when the tags map has an entry
                        // for that exact name, otherwise its type is left unset.
                        String[] tagsNames = rawPostBean.tags.split(" ");
                        List<TagBean> tagBeanList = new ArrayList<>();
                        for (String tagName : tagsNames) {
                            TagBean tagBean = new TagBean();
                            tagBean.setName(tagName);
                            if (rawPostListBean.tags.get(tagName) != null) {
                                tagBean.setType(rawPostListBean.tags.get(tagName));
                            }
                            tagBeanList.add(tagBean);
                        }
                        postBean.setTags(tagBeanList);
                        postBeanList.add(postBean);
                    }
                    return postBeanList;
                }

            }, successListener, errorListener);
        }

        /**
         * Unlike the list methods, the parameters go in a map handed to ParsedRequest rather than
         * into the URL.
         */
        @Override
        public ParsedRequest<FavBean> vote(Long postId, Integer score, Listener<FavBean> successListener, ErrorListener errorListener) {
            // Voting needs a logged-in user because login and password_hash must be sent.
            if (api.site == null || api.user == null) return null;
            Map<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(postId));
            params.put("score", String.valueOf(score));
            params.put("login", api.user.getLogin_name());
            params.put("password_hash", api.user.getPassword_hash());
            // Built by plain concatenation since all parameters travel in the map.
            String url = api.site.getSite_url() + "/post/vote.json";
            return new ParsedRequest<>(url, params, new ResponseParser<FavBean>() {
                @Override
                public FavBean onParse(String response) {
                    // The response maps directly onto FavBean with no conversion step.
                    return api.gson.fromJson(response, FavBean.class);
                }
            }, successListener, errorListener);
        }

        @Override
        public ParsedRequest<FavBean> fav(Long postId, Boolean fav, Listener<FavBean> successListener, ErrorListener errorListener) {
            // Expressed as a vote: true sends score 3, the favorite score the post parser checks
            // for, and false sends 2.
            if (fav) {
                return vote(postId, 3, successListener, errorListener);
            } else {
                return vote(postId, 2, successListener, errorListener);
            }
        }
    }

    @Override
    public PoolsAPI getPoolsAPI() {
        return new PoolsAPI(this);
    }

    class PoolsAPI implements BooruAPI.PoolsAPI {
        MoebooruAPI api;
        /**
         * SimpleDateFormat keeps mutable state. getPoolsAPI makes a new PoolsAPI on every call, so
         * each instance has its own formatter. The trailing Z marks UTC, so it reads in UTC.
         */
        final SimpleDateFormat CREATED_AT_IN_SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

        PoolsAPI(MoebooruAPI api) {
            this.api = api;
            // Runs once per instance, before any list parser can use the formatter.
            CREATED_AT_IN_SDF.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public ParsedRequest<List<PoolBean>> list(Integer limit, Integer page, String query, Listener<List<PoolBean>> successListener, ErrorListener errorListener) {
            if (api.site == null) return null;
            UrlBuilder builder = UrlBuilder.create(api.site.getSite_url() + "/pool.json");
            builder.addParam("limit", limit);
            builder.addParam("page", page);
            builder.addParam("query", query);
            String url = builder.build();
            return new ParsedRequest<>(url, new ResponseParser<List<PoolBean>>() {
                @Override
                public List<PoolBean> onParse(String response) {
                    // The TypeToken keeps the generic List element type, which a plain class
                    // literal would lose.
                    List<RawPoolBean> rawPoolBeanList = api.gson.fromJson(response, new TypeToken<List<RawPoolBean>>() {
                    }.getType());
                    List<PoolBean> poolBeanList = new ArrayList<>();
                    // Gson yields null for an empty body or a JSON null, which ends up as an empty
                    // list here.
                    if (rawPoolBeanList != null) {
                        for (RawPoolBean rawPoolBean : rawPoolBeanList) {
                            PoolBean poolBean = new PoolBean();
                            poolBean.setName(rawPoolBean.name);
                            poolBean.setId(rawPoolBean.id);
                            poolBean.setUser_id(rawPoolBean.user_id);
                            poolBean.setDescription(rawPoolBean.description);
                            poolBean.setIs_public(rawPoolBean.is_public);
                            poolBean.setPost_count(rawPoolBean.post_count);
                            // Both dates share one try, so if created_at fails to parse,
                            // updated_at is not attempted and both stay unset; a value without the
                            // millisecond part, for example, does not match the pattern.
                            try {
                                poolBean.setCreated_at(CREATED_AT_IN_SDF.parse(rawPoolBean.created_at).getTime());
                                poolBean.setUpdated_at(CREATED_AT_IN_SDF.parse(rawPoolBean.updated_at).getTime());
                            } catch (ParseException e) {
                                //ignore
                            }
                            // The pool is kept even when its dates could not be parsed.
                            poolBeanList.add(poolBean);
                        }
                    }
                    return poolBeanList;
                }
            }, successListener, errorListener);
        }
    }

    @Override
    public TagsAPI getTagsAPI() {
        return new TagsAPI(this);
    }

    class TagsAPI implements BooruAPI.TagsAPI {
        MoebooruAPI api;

        TagsAPI(MoebooruAPI api) {
            this.api = api;
        }

        @Override
        public ParsedRequest<List<TagBean>> list(Integer limit, Integer page, String order, Integer type, Long id, Integer afterId, String name, String namePattern,
                                  Listener<List<TagBean>> successListener, ErrorListener errorListener) {
            if (api.site == null) return null;
            UrlBuilder builder = UrlBuilder.create(api.site.getSite_url() + "/tag.json");
            builder.addParam("limit", limit);
            builder.addParam("page", page);
            builder.addParam("order", order);
            builder.addParam("type", type);
            builder.addParam("id", id);
            builder.addParam("after_id", afterId);
            builder.addParam("name", name);
            builder.addParam("name_pattern", namePattern);
            String url = builder.build();
            return new ParsedRequest<>(url, new ResponseParser<List<TagBean>>() {
                @Override
                public List<TagBean> onParse(String response) {
                    // Tags need no raw bean: the JSON maps straight onto TagBean.
                    return api.gson.fromJson(response, new TypeToken<List<TagBean>>() {
                    }.getType());
                }
            }, successListener, errorListener);
        }

        @Override
        public ParsedRequest<List<TagBean>> list(Integer limit, Integer page, String order, Integer type, String name, Listener<List<TagBean>> successListener, ErrorListener errorListener) {
            // Shorter overload that sends no id, after_id or name_pattern by passing null for
            // them.
            return list(limit, page, order, type, null, null, name, null, successListener, errorListener);
        }
    }

    @Override
    public ArtistsAPI getArtistsAPI() {
        return new ArtistsAPI(this);
    }

    class ArtistsAPI implements BooruAPI.ArtistsAPI {
        MoebooruAPI api;

        ArtistsAPI(MoebooruAPI api) {
            this.api = api;
        }

        @Override
        public ParsedRequest<List<ArtistBean>> list(Integer limit, Integer page, String order, String name, Listener<List<ArtistBean>> successListener, ErrorListener errorListener) {
            if (api.site == null) return null;
            UrlBuilder builder = UrlBuilder.create(api.site.getSite_url() + "/artist.json");
            builder.addParam("limit", limit);
            builder.addParam("page", page);
            builder.addParam("order", order);
            builder.addParam("name", name);
            String url = builder.build();
            return new ParsedRequest<>(url, new ResponseParser<List<ArtistBean>>() {
                @Override
                public List<ArtistBean> onParse(String response) {
                    // Artists likewise map straight onto ArtistBean.
                    return api.gson.fromJson(response, new TypeToken<List<ArtistBean>>() {
                    }.getType());
                }
            }, successListener, errorListener);
        }
    }

    @Override
    public UsersAPI getUsersAPI() {
        return new UsersAPI(this);
    }

    class UsersAPI implements BooruAPI.UsersAPI {
        MoebooruAPI api;

        UsersAPI(MoebooruAPI api) {
            this.api = api;
        }

        @Override
        public ParsedRequest<UserBean> list(final String name, Listener<UserBean> successListener, ErrorListener errorListener) {
            if (api.site == null) return null;
            UrlBuilder builder = UrlBuilder.create(api.site.getSite_url() + "/user.json");
            builder.addParam("name", name);
            String url = builder.build();
            return new ParsedRequest<>(url, new ResponseParser<UserBean>() {
                @Override
                public UserBean onParse(String response) {
                    RawUserBean[] rawUserBeans = api.gson.fromJson(response, RawUserBean[].class);
                    // pick the user whose name matches the requested one exactly
                    RawUserBean rawUserBean = null;
                    // Match is exact and case-sensitive and the first match wins, so a name search
                    // that returns similar names still yields the right user.
                    for (int i = 0; i < rawUserBeans.length; i++) {
                        if (rawUserBeans[i].name.equals(name)) {
                            rawUserBean = rawUserBeans[i];
                            break;
                        }
                    }
                    // With no exact match the parser yields null rather than the first result.
                    if (rawUserBean == null) return null;

                    UserBean userBean = new UserBean();
                    List<TagBean> tagBeans = new ArrayList<>();
                    // Blacklisted entries become TagBeans carrying only a name, with no type.
                    for (String tagName : rawUserBean.blacklisted_tags) {
                        TagBean tagBean = new TagBean();
                        tagBean.setName(tagName);
                        tagBeans.add(tagBean);
                    }
                    userBean.setBlacklisted_tags(tagBeans);
                    userBean.setId(rawUserBean.id);
                    // The login name comes from the server's record; the password hash is left
                    // unset here and filled in by login.
                    userBean.setLogin_name(rawUserBean.name);
                    return userBean;
                }
            }, successListener, errorListener);
        }
    }

    @Override
    public CommentsAPI getCommentsAPI() {
        return new CommentsAPI(this);
    }

    class CommentsAPI implements BooruAPI.CommentsAPI {
        MoebooruAPI api;
        final SimpleDateFormat COMMENT_IN_SDF;

        CommentsAPI(MoebooruAPI api) {
            this.api = api;
            // Same pattern and UTC zone as the pool dates. Each CommentsAPI instance has its own
            // formatter.
            COMMENT_IN_SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            COMMENT_IN_SDF.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public ParsedRequest<List<CommentBean>> list(Long postId, Listener<List<CommentBean>> successListener, ErrorListener errorListener) {
            // Listing comments needs only a site, so no credentials are added.
            if (api.site == null) return null;
            UrlBuilder builder = UrlBuilder.create(api.site.getSite_url() + "/comment.json");
            builder.addParam("post_id", postId);
            String url = builder.build();
            return new ParsedRequest<>(url, new ResponseParser<List<CommentBean>>() {
                @Override
                public List<CommentBean> onParse(String response) {
                    List<CommentBean> commentBeans = new ArrayList<>();
                    List<RawCommentBean> rawCommentBeans = api.gson.fromJson(response, new TypeToken<List<RawCommentBean>>() {
                    }.getType());
                    // A null parse result gives an empty comment list.
                    if (rawCommentBeans != null) {
                        for (RawCommentBean rawCommentBean : rawCommentBeans) {
                            CommentBean commentBean = new CommentBean();
                            commentBean.setId(rawCommentBean.id);
                            commentBean.setBody(rawCommentBean.body);
                            commentBean.setCreator(rawCommentBean.creator);
                            commentBean.setCreator_id(rawCommentBean.creator_id);
                            commentBean.setPost_id(rawCommentBean.post_id);
                            // A date that fails to parse leaves created_at unset, but the comment
                            // is still added.
                            try {
                                commentBean.setCreated_at(COMMENT_IN_SDF.parse(rawCommentBean.created_at).getTime());
                            } catch (ParseException e) {
                                //ignore
                            }
                            commentBeans.add(commentBean);
                        }
                    }
                    return commentBeans;
                }
            }, successListener, errorListener);
        }
    }

    @Override
    public AuthAPI getAuthAPI() {
        return new AuthAPI(this);
    }

    /**
     * Login has no endpoint of its own; it is built on the user lookup.
     */
    class AuthAPI implements BooruAPI.AuthAPI {
        MoebooruAPI api;

        AuthAPI(MoebooruAPI api) {
            this.api = api;
        }

        @Override
        public ParsedRequest<UserBean> login(final String username, final String password, final Listener<UserBean> successListener, final ErrorListener errorListener) {
            // No password is sent here; the returned request is the user lookup, and only a found
            // user gets a hash, which later post requests send as password_hash.
            return api.getUsersAPI().list(username, new Listener<UserBean>() {
                @Override
                public void onResponse(UserBean response) {
                    // A null result, meaning no exact name match, skips hashing and still goes to
                    // the success listener.
                    if (response != null) {
                        // Without a hash key the raw password is stored as the hash value.
                        if (TextUtils.isEmpty(api.site.getHash_key())) {
                            response.setPassword_hash(password);
                        } else {
                            // the site's hash key template embeds the password at "your-password"
                            String hash = api.site.getHash_key().replace("your-password", password);
                            // The replaced text can only be empty when the key is exactly
                            // "your-password" and the password is empty; the fallback then hashes
                            // the empty password.
                            if (TextUtils.isEmpty(hash)) {
                                hash = password;
                            }
                            // Stores the hex SHA-1 digest of the filled-in template, not the
                            // password itself.
                            response.setPassword_hash(HashUtils.sha1Hex(hash));
                        }
                    }
                    // Called in both cases, so callers must handle a null user as a failed lookup.
                    successListener.onResponse(response);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Lookup errors are forwarded unchanged to the caller's listener.
                    errorListener.onErrorResponse(error);
                }
            });
        }
    }
}
