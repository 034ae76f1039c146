/*
 * Shows the saved sites in the spinner by their site_name column and turns a row into a SiteBean
 * through SiteDao. Its cursor comes from MbooruActivity's loader and is shared: the activity reads
 * the user from whatever row getSite last moved it to.
 */
package com.evdator.android.mbooru;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.storage.SiteDao;

/**
 * Starts with no cursor and flag 0, so a cursor must be swapped in before any site can be read.
 */
class SiteSpinnerAdapter extends android.support.v4.widget.CursorAdapter {
	final MbooruActivity activity;
	public SiteSpinnerAdapter(MbooruActivity activity, Context context){
		// Flags 0 register no content observer; fresh data arrives as a new cursor from the
		// loader.
		super(context,null,0);
		this.activity = activity;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_site_spinner, parent, false);
	}

	@Override
	public void bindView(final View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(cursor.getColumnIndex("site_name")));
	}

	/**
	 * Moves the shared cursor before reading, so its position stays changed after this call.
	 */
	public SiteBean getSite(int position) {
		getCursor().moveToPosition(position);
		return SiteDao.getInstance(mContext).readSite(getCursor());
	}

	@Override
	public Object getItem(int position) {
		// Lets getSelectedItem return a SiteBean, moving the cursor as getSite does.
		return getSite(position);
	}
}
