/*
 * Contract that every site-type implementation fulfils, grouped into sub-APIs for posts, tags,
 * auth, artists, pools, comments and users. Each method only builds a ParsedRequest and returns
 * it, and the caller queues it, as ApiHelper does through RequestManager. Results arrive through
 * the success listener, and failures arrive through the error listener. ApiHelper checks a sub-API
 * and a built request for null before using them, so a null return means the site does not support
 * that feature.
 */
package com.evdator.android.mbooru.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.evdator.android.mbooru.bean.ArtistBean;
import com.evdator.android.mbooru.bean.CommentBean;
import com.evdator.android.mbooru.bean.FavBean;
import com.evdator.android.mbooru.bean.PoolBean;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.utils.volley.ParsedRequest;

import java.util.List;

public interface BooruAPI {

	public PostsAPI getPostsAPI();

	public TagsAPI getTagsAPI();

	public AuthAPI getAuthAPI();

	public ArtistsAPI getArtistsAPI();

	public PoolsAPI getPoolsAPI();

	public CommentsAPI getCommentsAPI();

	public UsersAPI getUsersAPI();

	public interface ArtistsAPI {

		ParsedRequest<List<ArtistBean>> list(Integer limit,
						   Integer page,
						   String order,
						   String name,
						   Listener<List<ArtistBean>> successListener, ErrorListener errorListener);
	}

	public interface AuthAPI {

		ParsedRequest<UserBean> login(String username, String password,
							   Listener<UserBean> successListener, ErrorListener errorListener);

	}

	public interface CommentsAPI {

		ParsedRequest<List<CommentBean>> list(Long postId,
						   Listener<List<CommentBean>> successListener, ErrorListener errorListener);
	}

	public interface PoolsAPI {

		ParsedRequest<List<PoolBean>> list(
				Integer limit, Integer page, String query,
				Listener<List<PoolBean>> successListener, ErrorListener errorListener);
	}

	public interface PostsAPI {

		/**
		 * tags is a site query string, such as the favorite queries that ApiHelper.getFavTags
		 * builds.
		 */
		ParsedRequest<List<PostBean>> list(Integer limit, Integer page, String tags,
						   Listener<List<PostBean>> successListener, ErrorListener errorListener);

		/**
		 * Answers through the same FavBean result type as fav, so callers can handle votes and
		 * favorites alike.
		 */
		ParsedRequest<FavBean> vote(Long postId, Integer score,
							 Listener<FavBean> successListener, ErrorListener errorListener);

		/**
		 * ApiHelper passes true to favorite a post and false to unfavorite it.
		 */
		ParsedRequest<FavBean> fav(Long postId, Boolean isFav,
						  Listener<FavBean> successListener, ErrorListener errorListener);
	}

	public interface TagsAPI {

		/**
		 * Full form with id, afterId and namePattern filters, for callers that need more than a
		 * name search.
		 */
		ParsedRequest<List<TagBean>> list(Integer limit,
									Integer page,
									String order,
									Integer type,
									Long id,
									Integer afterId,
									String name,
									String namePattern,
									Listener<List<TagBean>> successListener, ErrorListener errorListener);

		/**
		 * Shorter overload used for tag name search; ApiHelper passes a null type.
		 */
		ParsedRequest<List<TagBean>> list(Integer limit,
						 Integer page,
						 String order,
						 Integer type,
						 String name,
						 Listener<List<TagBean>> successListener, ErrorListener errorListener);
	}

	public interface UsersAPI {

		ParsedRequest<UserBean> list(String name,
						   Listener<UserBean> successListener, ErrorListener errorListener);
	}
}
