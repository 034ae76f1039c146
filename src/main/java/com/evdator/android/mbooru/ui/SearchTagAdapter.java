/*
 * Cursor-backed list adapter for the saved search tags of a PostSearchFragment. Each row is
 * inflated from list_item_search_tag and bound through an ItemViewHolder cached in the row's tag.
 * Tags are read from the cursor by the fragment's tagRepository, and each row's check state is
 * taken from the fragment's ListView. The adapter starts with a null cursor, so it shows no rows
 * until a cursor is supplied.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.TagBean;

/* package */ class SearchTagAdapter extends CursorAdapter {

    public SearchTagAdapter(PostSearchFragment fragment, Context context) {
        // With flags 0 the adapter registers no content observer on the cursor.
        super(context, null, 0);
        this.fragment = fragment;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public TagBean getTagAt(int position) {
        // Moves the cursor from getCursor() to position before reading, so position must be below its
        // count.
        getCursor().moveToPosition(position);
        return fragment.tagRepository.readTag(getCursor());
    }

    @Override
    public Object getItem(int position) {
        // Overridden so that getItem yields the row's TagBean rather than the cursor. Reading it
        // moves the shared cursor.
        return getTagAt(position);
    }

    @Override
    public View newView(Context context, Cursor cursor,
                                     ViewGroup parent) {
        // attachToRoot is false because the ListView adds the row itself; parent is still passed
        // so the row's layout params are resolved against it.
        return inflater.inflate(
                R.layout.list_item_search_tag, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ItemViewHolder viewHolder = (ItemViewHolder) view
                .getTag();
        // The holder is made once per row view, and its three views are looked up only then.
        if (viewHolder == null) {
            viewHolder = new ItemViewHolder(this);
            viewHolder.titleView = (TextView) view
                    .findViewById(R.id.tv_tag_name);
            viewHolder.actionButton = (ImageButton) view
                    .findViewById(R.id.more);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_tag_check);
            view.setTag(viewHolder);
        }

        // The framework has already moved the cursor to this row, so no moveToPosition is needed
        // here.
        final TagBean tag = fragment.tagRepository.readTag(cursor);
        viewHolder.titleView.setText(tag.getName());

        // Listeners are replaced on every bind because row views are recycled. Each new one holds
        // this row's tag and position.
        viewHolder.actionButton
                .setOnClickListener(new TagMenuClickListener(this, tag));

        // checkbox
        int pos = cursor.getPosition();
        // pos is captured now because the cursor keeps moving as other rows bind.
        viewHolder.checkBox.setOnClickListener(new CheckItemClickListener(this, pos));
        // Checked state comes from the ListView, not the holder, so a recycled row never shows an
        // older row's check.
        viewHolder.checkBox.setChecked(fragment.list.isItemChecked(cursor.getPosition()));
    }

    final PostSearchFragment fragment;
    final Context context;
    private LayoutInflater inflater;
}
