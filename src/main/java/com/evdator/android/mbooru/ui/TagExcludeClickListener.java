/*
 * Does the same as the add listener, but prefixes the name with "-"; for example, "cat" is saved
 * as "-cat" with type 2. It starts SaveService with ACTION_INSERT_SEARCH_TAG for the fragment's
 * site and shows a toast of the prefixed name, using the fragment's context, which onDetach sets
 * to null.
 */
package com.evdator.android.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.service.SaveService;

class TagExcludeClickListener implements View.OnClickListener {

    final TagListAdapter adapter;
    final TagBean tag;

    TagExcludeClickListener(TagListAdapter adapter, TagBean tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        TagBean t = new TagBean();
        t.setName("-" + tag.getName());
        t.setType(2);
        Intent intent = new Intent(adapter.fragment.context, SaveService.class);
        intent.setAction(SaveService.ACTION_INSERT_SEARCH_TAG);
        intent.putExtra(SaveService.EXTRA_SITE, adapter.fragment.site);
        intent.putExtra(SaveService.EXTRA_TAG, t);
        adapter.fragment.context.startService(intent);
        MbooruApplication.getInstance().showToastText(String.format(adapter.addToSearchFormat, t.getName()));
    }
}
