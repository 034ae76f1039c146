/*
 * Backs the drawer list from two parallel arrays indexed by row position, TITLES and ICONS. A row
 * click passes its position to MbooruActivity.selectSection, which takes the title from TITLES and
 * the fragment from createSection, or opens the site screen for SITES. The order of TITLES, ICONS,
 * SITES and the createSection cases must stay aligned, since one index addresses all four.
 */
package com.evdator.android.mbooru;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdator.android.mbooru.ui.AccountFragment;
import com.evdator.android.mbooru.ui.ArtistsFragment;
import com.evdator.android.mbooru.ui.MuzeiSourcesFragment;
import com.evdator.android.mbooru.ui.PoolsFragment;
import com.evdator.android.mbooru.ui.PostSearchFragment;
import com.evdator.android.mbooru.ui.SettingsFragment;
import com.evdator.android.mbooru.ui.TagListFragment;

/**
 * The drawer's rows, by nav index: the sections of the main screen, then the site screen.
 */
class NavAdapter extends RecyclerView.Adapter<NavViewHolder> {
	/**
	 * Index of the last row, 7 of 8, the position at which TITLES and ICONS end.
	 */
	static final int SITES = 7;
	static final int[] TITLES = {R.string.nav_search, R.string.nav_tags, R.string.nav_pools,
			R.string.nav_artists, R.string.nav_account, R.string.nav_muzei, R.string.nav_settings,
			R.string.nav_sites};
	private static final int[] ICONS = {R.drawable.ic_nav_search, R.drawable.ic_nav_tags,
			R.drawable.ic_nav_pools, R.drawable.ic_nav_artists, R.drawable.ic_nav_account,
			R.drawable.ic_nav_muzei, R.drawable.ic_nav_settings, R.drawable.ic_nav_sites};

	final MbooruActivity activity;

	NavAdapter(MbooruActivity activity) {
		this.activity = activity;
	}

	/**
	 * Index 0 and any value outside 1 to 6 yield the search fragment. SITES never arrives here,
	 * because selectSection returns first.
	 */
	static Fragment createSection(int index) {
		switch (index) {
			case 1:
				return TagListFragment.newInstance();
			case 2:
				return PoolsFragment.newInstance();
			case 3:
				return ArtistsFragment.newInstance();
			case 4:
				return AccountFragment.newInstance();
			case 5:
				return MuzeiSourcesFragment.newInstance();
			case 6:
				return SettingsFragment.newInstance();
			default:
				return PostSearchFragment.newInstance();
		}
	}

	@Override
	public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav, parent, false);
		return new NavViewHolder(this, view);
	}

	@Override
	public void onBindViewHolder(final NavViewHolder holder, int position) {
		holder.title.setText(TITLES[position]);
		holder.icon.setImageResource(ICONS[position]);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the position at click time rather than the one bound, so the index matches
				// the row's current place in the adapter.
				holder.adapter.activity.selectSection(holder.getAdapterPosition());
			}
		});
	}

	@Override
	public int getItemCount() {
		return TITLES.length;
	}
}
