/*
 * Static helpers that turn a site's type into site-specific behaviour: the API implementation to
 * call, the tag query that lists a user's favorites, and a post's web page URL. Every switch
 * handles the four known types and throws IllegalArgumentException for any other type, while a
 * null site yields null. favPost and unfavPost get a fav request from the chosen API and queue it
 * through RequestManager. Their success listener marks the post, saves it through PostDao and
 * shows a toast. searchSimilarTag only builds a tag search request and leaves queuing to the
 * caller.
 */
package com.evdator.android.mbooru.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.api.danbooru1.Danbooru1API;
import com.evdator.android.mbooru.api.danbooru2.Danbooru2API;
import com.evdator.android.mbooru.api.gelbooru.GelbooruAPI;
import com.evdator.android.mbooru.api.moebooru.MoebooruAPI;
import com.evdator.android.mbooru.bean.FavBean;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.storage.PostDao;
import com.evdator.android.mbooru.utils.volley.ParsedRequest;
import com.evdator.android.mbooru.utils.volley.RequestManager;
import com.evdator.android.mbooru.utils.volley.VolleyErrors;

import java.util.HashSet;
import java.util.List;

public class ApiHelper {

	/**
	 * The user is handed to the implementation unchanged and may be null, as searchSimilarTag
	 * shows.
	 */
	public static BooruAPI getAPI(SiteBean site, UserBean user) {
		if (site == null) {
			return null;
		}

		switch (site.getSite_type()) {
			case SiteBean.SITE_TYPE_MOEBOORU:
				return new MoebooruAPI(site, user);
			case SiteBean.SITE_TYPE_DANBOORU1:
				return new Danbooru1API(site, user);
			case SiteBean.SITE_TYPE_DANBOORU2:
				return new Danbooru2API(site, user);
			case SiteBean.SITE_TYPE_GELBOORU:
				return new GelbooruAPI(site, user);
			default:
				throw new IllegalArgumentException("Unknown site type");
		}
	}

	/**
	 * For the three site types that use it, user must be non-null. With login "abc", Moebooru
	 * gives {"vote:3:abc", "order:vote"} and both Danbooru types give {"fav:abc"}. Gelbooru gets
	 * the placeholder tag "not_support".
	 */
	public static HashSet<String> getFavTags(SiteBean site, UserBean user) {
		if (site == null) {
			return null;
		}

		HashSet<String> tags = new HashSet<>();
		switch (site.getSite_type()) {
			case SiteBean.SITE_TYPE_MOEBOORU:
				tags.add("vote" + ":" + "3" + ":" + user.getLogin_name());
				tags.add("order" + ":" + "vote");
				break;
			case SiteBean.SITE_TYPE_DANBOORU1:
				tags.add("fav" + ":" + user.getLogin_name());
				break;
			case SiteBean.SITE_TYPE_DANBOORU2:
				tags.add("fav" + ":" + user.getLogin_name());
				break;
			case SiteBean.SITE_TYPE_GELBOORU:
				tags.add("not_support");
				break;

			default:
				throw new IllegalArgumentException("Unknown site type");
		}

		return tags;
	}

	/**
	 * For post id 42, Danbooru2 gives the site URL followed by "/posts/42#image". Moebooru and
	 * Danbooru1 give the site URL followed by "/post/show/42#image".
	 */
	public static String getPostUrl(SiteBean site, PostBean post) {

		if (site == null || post == null) {
			return null;
		}

		switch (site.getSite_type()) {
			case SiteBean.SITE_TYPE_MOEBOORU:
				return site.getSite_url() + "/post/show/" + post.getPostId() + "#image";
			case SiteBean.SITE_TYPE_DANBOORU1:
				return site.getSite_url() + "/post/show/" + post.getPostId() + "#image";
			case SiteBean.SITE_TYPE_DANBOORU2:
				return site.getSite_url() + "/posts/" + post.getPostId() + "#image";
			case SiteBean.SITE_TYPE_GELBOORU:
				return site.getSite_url() + "/index.php?page=post&s=view&id=" + post.getPostId() + "#image";
			default:
				throw new IllegalArgumentException("Unknown site type");
		}
	}

	public static void favPost(final Context context, final SiteBean site, UserBean user, final PostBean post) {
		Listener<FavBean> successListener = new Listener<FavBean>() {
			@Override
			public void onResponse(FavBean result) {
				// Any unsuccessful FavBean is reported with the 403 status message, whatever the
				// server's actual reason was.
				if (result.isSuccess()) {
					post.setFaved();
					// Persists the new fav state so the stored copy of the post agrees with what
					// was just toasted.
					PostDao.getInstance(context).updatePost(site, post);
					String message = String.format(context.getString(R.string.favorited), post.getPostId());
					MbooruApplication.getInstance().showToastText(message);
				} else {
					String errorMsg= context.getString(R.string.status_code_403);
					MbooruApplication.getInstance().showToastText(errorMsg);
				}
			}
		};

		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError requestError) {
				String errorMsg = VolleyErrors.getErrorMessage(requestError, context);
				MbooruApplication.getInstance().showToastText(errorMsg);
			}
		};
		// The request is queued only when the API returns one; a null request means nothing is
		// sent and no toast appears.
		ParsedRequest<FavBean> request = ApiHelper.getAPI(site, user).getPostsAPI().fav(post.getPostId(), true, successListener, errorListener);
		if (request != null) {
			RequestManager.addToRequestQueue(request);
		}
	}

	public static void unfavPost(final Context context, final SiteBean site, UserBean user, final PostBean post) {
		Listener<FavBean> successListener = new Listener<FavBean>() {
			@Override
			public void onResponse(FavBean result) {
				if (result.isSuccess()) {
					post.setUnFaved();
					PostDao.getInstance(context).updatePost(site, post);
					String message = String.format(context.getString(R.string.unfavorited), post.getPostId());
					MbooruApplication.getInstance().showToastText(message);
				} else {
					String errorMsg= context.getString(R.string.status_code_403);
					MbooruApplication.getInstance().showToastText(errorMsg);
				}
			}
		};

		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError requestError) {
				String errorMsg = VolleyErrors.getErrorMessage(requestError, context);
				MbooruApplication.getInstance().showToastText(errorMsg);
			}
		};
		// Same path as favPost, except isFav is false, so the API builds an unfavorite request.
		ParsedRequest<FavBean> request = ApiHelper.getAPI(site, user).getPostsAPI().fav(post.getPostId(), false, successListener, errorListener);
		if (request != null) {
			RequestManager.addToRequestQueue(request);
		}
	}

	/**
	 * Returns the unqueued request so the caller can queue it and later cancel it, or gets null
	 * when the site's API has no tag support.
	 */
	public static Request<List<TagBean>> searchSimilarTag(SiteBean site, String keyword, Listener<List<TagBean>> successListener, ErrorListener errorListener) {
		BooruAPI api = ApiHelper.getAPI(site, null);
		BooruAPI.TagsAPI tagsAPI = api.getTagsAPI();

		if (tagsAPI != null) {
			// Gelbooru gets the keyword without a wildcard
			if (site.getSite_type() != SiteBean.SITE_TYPE_GELBOORU){
				// For example, "blue" becomes "blue*" so that prefix matches are returned.
				keyword = keyword + "*";
			}
			// Asks for the first page of at most 30 tags ordered by "count", with a null type,
			// through the shorter list overload.
			return tagsAPI.list(30, 1, "count", null, keyword, successListener, errorListener);
		} else {
			return null;
		}
	}
}
