/*
 * Adapts a Danbooru 2 style site's JSON endpoints to the app's BooruAPI interface. Each getter
 * returns a new inner helper. Each helper method builds a URL from the SiteBean's base URL, wraps
 * it in a ParsedRequest, and supplies a ResponseParser that turns Gson's Raw* beans into the app's
 * own beans. The outer site, user and gson fields are shared by every helper. A null site makes
 * request builders return null instead of a request, and the favourite calls also need a non-null
 * user. Login is a user-name lookup whose result carries the credentials that fav and unfav later
 * send as login and api_key.
 */
package com.evdator.android.mbooru.api.danbooru2;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdator.android.mbooru.api.BooruAPI;
import com.evdator.android.mbooru.api.danbooru2.bean.RawArtistBean;
import com.evdator.android.mbooru.api.danbooru2.bean.RawPoolBean;
import com.evdator.android.mbooru.api.danbooru2.bean.RawPostBean;
import com.evdator.android.mbooru.api.danbooru2.bean.RawTagBean;
import com.evdator.android.mbooru.api.danbooru2.bean.RawUserBean;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Danbooru2API implements BooruAPI {

    /**
     * Base for every request URL and the prefix for post file paths; while it is null, every list
     * call and both favourite calls return null.
     */
    SiteBean site;
    /**
     * Account whose id is searched for in each post's fav_string and whose login name and password
     * hash become login and api_key; when null, no post is marked favourited and fav/unfav return
     * null.
     */
    UserBean user;
    Gson gson;

    /**
     * Site and user are kept by reference, and helpers read these fields each time they build a
     * request, not when they are created.
     */
    public Danbooru2API(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
        gson = GsonProvider.get();
    }

    /**
     * A fresh helper per call; only PoolsAPI carries state of its own, its date format.
     */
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
    public ArtistsAPI getArtistsAPI() {
        return new ArtistsAPI();
    }

    @Override
    public UsersAPI getUsersAPI() {
        return new UsersAPI();
    }

    /**
     * Comments are not served for this site type, so callers get null here and must check for it
     * before use.
     */
    @Override
    public CommentsAPI getCommentsAPI() {
        return null;
    }

    @Override
    public AuthAPI getAuthAPI() {
        return new AuthAPI();
    }

    class AuthAPI implements BooruAPI.AuthAPI {

        AuthAPI() {
        }

        /**
         * Login is only a lookup of the user by name through UsersAPI; the password is not part of
         * that request and is only stored on the found user as its password hash.
         */
        @Override
        public ParsedRequest<UserBean> login(final String username, final String password, final Listener<UserBean> listener, final ErrorListener errorListener) {
            Listener<UserBean> lookupListener = new Listener<UserBean>() {
                @Override
                public void onResponse(UserBean userBean) {
                    // userBean is null when no listed user has exactly this name. The listener
                    // still gets that null.
                    if ( userBean!= null ) {
                        // The name put back is the one typed in, which equals the matched name
                        // because the lookup accepts exact matches only.
                        userBean.setLogin_name(username);
                        userBean.setPassword_hash(password);
                    }
                    listener.onResponse(userBean);
                }
            };
            ErrorListener lookupErrorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    errorListener.onErrorResponse(error);
                }
            };
            // The returned request is the user-list request itself, so it is null whenever site is
            // null.
            return getUsersAPI().list(username, lookupListener, lookupErrorListener);
        }
    }

    class CommentsAPI implements BooruAPI.CommentsAPI {

        private CommentsAPI() {
        }

        @Override
        public ParsedRequest<List<CommentBean>> list(Long id, Listener<List<CommentBean>> listener, ErrorListener errorListener) {
            return null;
        }
    }

    class ArtistsAPI implements BooruAPI.ArtistsAPI {

        ArtistsAPI() {
        }

        @Override
        public ParsedRequest<List<ArtistBean>> list(Integer limit, Integer page, String order, String name, Listener<List<ArtistBean>> listener, ErrorListener errorListener) {
            // Without a site there is no base URL, so no request is built and the caller gets
            // null.
            if( site == null ) {
                return null;
            }
            UrlBuilder builder = UrlBuilder.create(site.getSite_url() + "/artists.json");
            builder.addParam("limit", limit);
            builder.addParam("page", page);
            builder.addParam("search[order]", order);
            builder.addParam("search[name]", name);
            String url = builder.build();
            return new ParsedRequest<List<ArtistBean>>(url, new ResponseParser<List<ArtistBean>>() {

                @Override
                public List<ArtistBean> onParse(String response) {
                    // Each raw artist's urls is a list of maps; only each map's url entry is kept,
                    // in the order the server sent them.
                    List<RawArtistBean> rawArtists = gson.fromJson(response, new TypeToken<List<RawArtistBean>>(){}.getType());
                    List<ArtistBean> rets = new ArrayList<ArtistBean>();
                    for( RawArtistBean rawArtist : rawArtists ) {
                        ArtistBean artist = new ArtistBean();
                        artist.setId(rawArtist.id);
                        artist.setName(rawArtist.name);
                        List<String> urls = new ArrayList<String>();
                        for( int i = 0; i < rawArtist.urls.size(); i++ ) {
                            urls.add(rawArtist.urls.get(i).get("url"));
                        }
                        artist.setUrls(urls);
                        rets.add(artist);
                    }
                    return rets;
                }
            }, listener, errorListener);
        }
    }

    class UsersAPI implements BooruAPI.UsersAPI {

        UsersAPI() {
        }

        @Override
        public ParsedRequest<UserBean> list(final String name, Listener<UserBean> listener, ErrorListener errorListener) {
            if( site == null ) {
                return null;
            }
            UrlBuilder builder = UrlBuilder.create(site.getSite_url() + "/users.json");
            builder.addParam("search[name]", name);
            String url = builder.build();

            return new ParsedRequest<UserBean>(url, new ResponseParser<UserBean>() {
                @Override
                public UserBean onParse(String response) {
                    // The response is read as an array, and only an entry whose name equals the
                    // requested name exactly (case-sensitive String.equals) is used.
                    RawUserBean[] rawUserBeans = gson.fromJson(response, RawUserBean[].class);
                    RawUserBean rawUser = null;
                    // Stops at the first exact match and logs each non-matching name before it
                    // with its index, e.g. searching bob with results [bobby, bob] logs 0bobby,
                    // then picks index 1.
                    for (int i=0;i<rawUserBeans.length;i++) {
                        if (rawUserBeans[i].name.equals(name)) {
                            rawUser = rawUserBeans[i];
                            break;
                        }
                        DebugLog.logDebug(""+i+rawUserBeans[i].name);
                    }
                    // Only id and login name are filled; the result is null when no entry matched,
                    // including for an empty array.
                    UserBean user = null;
                    if( rawUser != null ) {
                        user = new UserBean();
                        user.setId(rawUser.id);
                        user.setLogin_name(rawUser.name);
                    }
                    return user;
                }
            }, listener, errorListener);
        }
    }

    class PoolsAPI implements BooruAPI.PoolsAPI{

        /**
         * The format lives on the helper, so every request built by one PoolsAPI instance parses
         * its dates with this same SimpleDateFormat object.
         */
        PoolsAPI() {
            CREATED_AT_IN_SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        }

        @Override
        public ParsedRequest<List<PoolBean>> list(Integer limit, Integer page, String name, Listener<List<PoolBean>> listener, ErrorListener errorListener) {
            if( site == null) {
                return null;
            }
            UrlBuilder builder = UrlBuilder.create(site.getSite_url() + "/pools.json");
            builder.addParam("limit", limit);
            builder.addParam("page", page);
            // The name filter uses search[name_matches], and the order is fixed to date, so
            // callers cannot pick a sort.
            builder.addParam("search[name_matches]", name);
            builder.addParam("search[order]", "date");
            String url = builder.build();
            return new ParsedRequest<List<PoolBean>>(url, new ResponseParser<List<PoolBean>>() {

                @Override
                public List<PoolBean> onParse(String response) {
                    List<PoolBean> rets = new ArrayList<PoolBean>();
                    List<RawPoolBean> rawPoolBeans = gson.fromJson(response, new TypeToken<List<RawPoolBean>>(){}.getType());
                    // Gson returns null for empty input; this check turns that into an empty list
                    // instead of a failure.
                    if( rawPoolBeans != null ) {
                        for( RawPoolBean rawPoolBean : rawPoolBeans) {
                            PoolBean bean = new PoolBean();
                            bean.setName(rawPoolBean.name);
                            bean.setId(rawPoolBean.id);
                            bean.setUser_id(rawPoolBean.user_id);
                            bean.setDescription(rawPoolBean.description);
                            bean.setIs_public(rawPoolBean.is_public);
                            bean.setPost_count(rawPoolBean.post_count);
                            // Both dates share one try: if created_at fails to parse, neither date
                            // is set; if only updated_at fails, created_at is kept. The bean is
                            // added in either case.
                            try {
                                bean.setCreated_at(CREATED_AT_IN_SDF.parse(rawPoolBean.created_at).getTime());
                                bean.setUpdated_at(CREATED_AT_IN_SDF.parse(rawPoolBean.updated_at).getTime());
                            } catch (ParseException e) {
                            }
                            rets.add(bean);
                        }
                    }
                    return rets;
                }

            }, listener, errorListener);
        }

        /**
         * The pattern has no zone or fraction, and parse(String) reads only as much text as the
         * pattern needs, so any trailing fraction or offset after the seconds is ignored and the
         * time is read in the device's default time zone.
         */
        final SimpleDateFormat CREATED_AT_IN_SDF;
    }

    class TagsAPI implements BooruAPI.TagsAPI {

        TagsAPI() {
        }

        /**
         * id, afterId and namePattern are not sent. Only the shorter overload's parameters reach
         * the server.
         */
        @Override
        public ParsedRequest<List<TagBean>> list(Integer limit, Integer page, String order, Integer type, Long id, Integer afterId, String name, String namePattern, Listener<List<TagBean>> listener, ErrorListener errorListener) {
            // The request returned is exactly the one the shorter overload builds, including null
            // when site is null.
            return list(limit, page, order, type, name, listener, errorListener);
        }

        @Override
        public ParsedRequest<List<TagBean>> list(Integer limit, Integer page, String order, Integer type, String name, Listener<List<TagBean>> listener, ErrorListener errorListener) {
            if( site == null ) {
                return null;
            }
            UrlBuilder builder = UrlBuilder.create(site.getSite_url() + "/tags.json");
            builder.addParam("limit", limit);
            builder.addParam("page", page);
            builder.addParam("search[order]", order);
            // The numeric tag type is sent as search[category], and the parser maps category back
            // into TagBean's type, so the same numbering is used in both directions.
            builder.addParam("search[category]", type);
            builder.addParam("search[name_matches]", name);
            builder.addParam("search[name]", "");
            String url = builder.build();
            return new ParsedRequest<List<TagBean>>(url, new ResponseParser<List<TagBean>>() {

                @Override
                public List<TagBean> onParse(String response) {
                    // Each tag keeps its id, name, category and post_count, in the order of the
                    // response.
                    List<RawTagBean> rawTags = gson.fromJson(response, new TypeToken<List<RawTagBean>>(){}.getType());
                    List<TagBean> rets = new ArrayList<TagBean>();
                    for( RawTagBean rawTag : rawTags ) {
                        TagBean tag = new TagBean();
                        tag.setType(rawTag.category);
                        tag.setName(rawTag.name);
                        tag.setId(rawTag.id);
                        tag.setCount(rawTag.post_count);
                        rets.add(tag);
                    }
                    return rets;
                }
            }, listener, errorListener);
        }
    }

    class PostsAPI implements BooruAPI.PostsAPI {

        PostsAPI() {
        }

        @Override
        public ParsedRequest<List<PostBean>> list(Integer limit, Integer page, String tags, Listener<List<PostBean>> listener, ErrorListener errorListener) {
            if( site == null ) {
                return null;
            }
            UrlBuilder builder = UrlBuilder.create(site.getSite_url() + "/posts.json");
            builder.addParam("limit", limit);
            builder.addParam("page", page);
            // tags is passed through unchanged as the search query.
            builder.addParam("tags", tags);
            String url = builder.build();
            return new ParsedRequest<List<PostBean>>(url, new ResponseParser<List<PostBean>>() {

                @Override
                public List<PostBean> onParse(String response) {
                    List<RawPostBean> rawPostBeans = gson.fromJson(response, new TypeToken<List<RawPostBean>>(){}.getType());
                    List<PostBean> postBeans = new ArrayList<PostBean>();
                    // A new format for each response, so parsers of different post requests never
                    // share one; it has the same pattern and time-zone behaviour as PoolsAPI's.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    for (RawPostBean rawPostBean : rawPostBeans) {
                        PostBean postBean = new PostBean();
                        postBean.setPostId(rawPostBean.getId());
                        // -1 marks a created_at that could not be parsed; the error is printed and
                        // the post is still added.
                        long timestamp = -1;
                        try {
                            timestamp = sdf.parse(rawPostBean.getCreated_at()).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        postBean.setCreated_at(timestamp);
                        postBean.setCreator_id(rawPostBean.getUploader_id());
                        postBean.setAuthor(rawPostBean.getUploader_name());
                        postBean.setSource(rawPostBean.getSource());
                        postBean.setMd5(rawPostBean.getMd5());
                        postBean.setScore(rawPostBean.getScore());
                        postBean.setRating(rawPostBean.getRating());
                        postBean.setHas_children(rawPostBean.isHas_children());
                        postBean.setParent_id(rawPostBean.getParent_id());
                        // Flags are checked in a fixed order, so a post that is both pending and
                        // deleted is reported as pending; it is active only when none is set.
                        if (rawPostBean.isIs_pending()) {
                            postBean.setStatus("pending");
                        } else if (rawPostBean.isIs_flagged()) {
                            postBean.setStatus("flagged");
                        } else if (rawPostBean.isIs_deleted()) {
                            postBean.setStatus("deleted");
                        } else {
                            postBean.setStatus("active");
                        }
                        postBean.setWidth(rawPostBean.getImage_width());
                        postBean.setHeight(rawPostBean.getImage_height());
                        postBean.setHas_children(rawPostBean.isHas_children());
                        postBean.setFile_size(rawPostBean.getFile_size());
                        // The file, preview and large-file paths are appended to the site URL, so
                        // they are taken as paths relative to the site.
                        postBean.setFile_url(site.getSite_url() + rawPostBean.getFile_url());
                        postBean.setPreview_url(site.getSite_url() + rawPostBean.getPreview_file_url());
                        // Preview and sample sizes are not taken from the raw bean: the preview
                        // reuses the full image dimensions, the sample gets only the full width,
                        // and its file size is -1.
                        postBean.setPreview_height(rawPostBean.getImage_height());
                        postBean.setPreview_width(rawPostBean.getImage_width());
                        postBean.setSample_file_size(-1);
                        postBean.setSample_url(site.getSite_url() + rawPostBean.getLarge_file_url());
                        postBean.setSample_width(rawPostBean.getImage_width());

                        // fav_string is padded with spaces so that only a whole token matches. For
                        // user id 12, fav:12 fav:7 is a hit, but fav:123 is not, since " fav:12 "
                        // is not inside " fav:123 ".
                        if (user != null && !TextUtils.isEmpty(rawPostBean.getFav_string()) && (" " + rawPostBean.getFav_string() + " ").contains(" fav:" + user.getId() + " ")) {
                            postBean.setVote(-1);
                            postBean.setFaved();
                        }
                        // Tag types: 0 general, 1 artist, 3 copyright, 4 character
                        {
                            // The four groups are merged into one list and then sorted by
                            // TagBean's natural ordering, so the final order is whatever its
                            // compareTo defines, not the order of the groups.
                            List<TagBean> tags = new ArrayList<TagBean>();
                            splitTag(tags, rawPostBean.getTag_string_general(), 0);
                            splitTag(tags, rawPostBean.getTag_string_artist(), 1);
                            splitTag(tags, rawPostBean.getTag_string_copyright(), 3);
                            splitTag(tags, rawPostBean.getTag_string_character(), 4);
                            Collections.sort(tags);
                            postBean.setTags(tags);
                        }
                        postBeans.add(postBean);
                    }
                    return postBeans;
                }

                // Splits on single spaces and adds one TagBean per token with the given type; only
                // name and type are set, and a null or empty string adds nothing.
                private void splitTag(List<TagBean> tags, String tagString, int type) {
                    if (!TextUtils.isEmpty(tagString)) {
                        for (String tagName : tagString.split(" ")) {
                            TagBean tagBean = new TagBean();
                            tagBean.setName(tagName);
                            tagBean.setType(type);
                            tags.add(tagBean);
                        }
                    }

                }
            }, listener, errorListener);
        }

        @Override
        public ParsedRequest<FavBean> vote(Long id, Integer score, Listener<FavBean> listener, ErrorListener errorListener) {
            return null;
        }

        /**
         * Removes a favourite with DELETE on /favorites/<id>; the credentials travel in the query
         * string, and the body parameters are null.
         */
        public ParsedRequest<FavBean> unfav(final Long id, Listener<FavBean> listener, ErrorListener errorListener) {
            if( site == null || user == null ) {
                return null;
            }
            String destination = "/favorites/" + id;
            UrlBuilder builder = UrlBuilder.create(site.getSite_url() + destination);
            builder.addParam("login", user.getLogin_name());
            builder.addParam("api_key", user.getPassword_hash());
            String url = builder.build();

            Map<String, String> headers = new HashMap<String, String>();
            // fav sends the same Accept header, and both parsers read only the body text for a
            // known message.
            headers.put("Accept", "*/*;q=0.5, text/javascript, application/javascript, application/ecmascript, application/x-ecmascript");

            return new ParsedRequest<FavBean>(Request.Method.DELETE, url, null, headers, new ResponseParser<FavBean>() {
                @Override
                public FavBean onParse(String response) {
                    FavBean favBean = new FavBean();
                    // Success is judged by text alone: a body holding either the favorited or the
                    // unfavorited message sets success, and any other body leaves success unset.
                    if (response.contains("You have favorited this post") || response.contains("You have unfavorited this post"))
                        favBean.setSuccess(true);
                    return favBean;
                }
            }, listener, errorListener);
        }

        /**
         * Adds a favourite with POST on /favorites, sending post_id and the credentials as form
         * parameters; id must be non-null because it is turned into a string directly.
         */
        public ParsedRequest<FavBean> fav(final Long id, Listener<FavBean> listener, ErrorListener errorListener) {
            if( site == null || user == null ) {
                return null;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("post_id", id.toString());
            params.put("login", user.getLogin_name());
            params.put("api_key", user.getPassword_hash());
            String url = site.getSite_url() + "/favorites";

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Accept", "*/*;q=0.5, text/javascript, application/javascript, application/ecmascript, application/x-ecmascript");

            return new ParsedRequest<FavBean>(Request.Method.POST, url, params, headers, new ResponseParser<FavBean>() {
                @Override
                public FavBean onParse(String response) {
                    FavBean favBean = new FavBean();
                    // This is the same text check as in unfav, so either message counts as success
                    // for either call.
                    if (response.contains("You have favorited this post") || response.contains("You have unfavorited this post"))
                        favBean.setSuccess(true);
                    return favBean;
                }
            }, listener, errorListener);
        }

        @Override
        public ParsedRequest<FavBean> fav(Long postId, Boolean isFav, Listener<FavBean> listener, ErrorListener errorListener) {
            // isFav is unboxed, so a null Boolean throws NullPointerException; true adds the
            // favourite and false removes it.
            if (isFav) {
                return fav(postId, listener, errorListener);
            } else {
                return unfav(postId, listener, errorListener);
            }
        }
    }

}
