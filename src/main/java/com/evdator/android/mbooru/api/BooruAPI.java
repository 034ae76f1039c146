package com.evdator.android.mbooru.api;

import com.a.a.aa;
import com.a.a.z;
import com.evdator.android.mbooru.bean.ArtistBean;
import com.evdator.android.mbooru.bean.CommentBean;
import com.evdator.android.mbooru.bean.FavBean;
import com.evdator.android.mbooru.bean.PoolBean;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.utils.volley.ParsedRequest;

import java.util.List;

/**
 * One implementation per site type, chosen by ApiHelper.getAPI; callers treat a null sub-API as
 * unsupported.
 */
public interface BooruAPI {

	public PostsAPI getPostsAPI();

	public TagsAPI getTagsAPI();

	public AuthAPI getAuthAPI();

	public ArtistsAPI getArtistsAPI();

	public PoolsAPI getPoolsAPI();

	public CommentsAPI getCommentsAPI();

	public UsersAPI getUsersAPI();

	public interface ArtistsAPI {

		ParsedRequest list(Integer limit,
						   Integer page,
						   String order,
						   String ratings,
						   aa<List<ArtistBean>> successListener, z errorListener);
	}

	public interface AuthAPI {

		ParsedRequest login(String username, String password,
							   aa<UserBean> successListener, z errorListener);

	}

	public interface CommentsAPI {

		ParsedRequest list(Long postId,
						   aa<List<CommentBean>> successListener, z errorListener);
	}

	public interface PoolsAPI {

		ParsedRequest list(
				Integer page, Integer limit, String query,
				aa<List<PoolBean>> successListener, z errorListener);
	}

	public interface PostsAPI {

		ParsedRequest list(Integer page, Integer limit, String tags,
						   aa<List<PostBean>> successListener, z errorListener);

		ParsedRequest vote(Long postId, Integer score,
							 aa<FavBean> successListener, z errorListener);

		/**
		 * isFav true adds the favorite and false removes it; callers queue nothing when this
		 * returns null.
		 */
		ParsedRequest fav(Long postId, Boolean isFav,
						  aa<FavBean> successListener, z errorListener);
	}

	public interface TagsAPI {

		ParsedRequest list(Integer limit,
									Integer page,
									String order,
									Integer after_id,
									Long id,
									Integer include_count,
									String id_range,
									String name,
									aa<List<TagBean>> successListener, z errorListener);

		/**
		 * Shorter overload used for tag name search; ApiHelper passes a null after_id.
		 */
		ParsedRequest list(Integer limit,
						 Integer page,
						 String order,
						 Integer after_id,
						 String name,
						 aa<List<TagBean>> successListener, z errorListener);
	}

	public interface UsersAPI {

		ParsedRequest list(String name,
						   aa<UserBean> successListener, z errorListener);
	}
}
