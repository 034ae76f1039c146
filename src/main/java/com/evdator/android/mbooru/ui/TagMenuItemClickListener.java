/*
 * Acts on the items of a tag's popup menu, using the tag and the adapter context held by the
 * TagMenuClickListener that opened the menu.
 */
package com.evdator.android.mbooru.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.service.SaveService;

/**
 * Handles the tag popup menu. Removal goes through SaveService, and copying puts the tag name on
 * the clipboard.
 */
class TagMenuItemClickListener implements PopupMenu.OnMenuItemClickListener
{
    final TagMenuClickListener owner;

    TagMenuItemClickListener(TagMenuClickListener owner)
    {
        this.owner = owner;
    }

    public boolean onMenuItemClick(MenuItem item)
    {
        boolean handled;
        switch(item.getItemId())
        {
        // Deletion runs in SaveService with the whole tag as the extra, so this listener does no
        // storage work itself.
        case R.id.action_tag_remove:
            Intent intent = new Intent(owner.adapter.context, SaveService.class);
            intent.setAction(SaveService.ACTION_DELETE_SEARCH_TAG);
            // The whole tag travels in the intent, so SaveService needs no cursor position. This
            // requires TagBean to be a type that putExtra accepts.
            intent.putExtra(SaveService.EXTRA_TAG, owner.tag);
            owner.adapter.context.startService(intent);
            handled = true;
            break;
        case R.id.action_tag_copy:
            ((ClipboardManager)owner.adapter.context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, owner.tag.getName()));
            // The toast confirms the copy, since setting the clipboard gives no visible sign.
            MbooruApplication.getInstance().showToast(R.string.copied_to_clipboard);
            handled = true;
            break;
        default:
            // Returning false leaves unknown item ids to any other handler.
            handled = false;
            break;
        }
        // Returning true tells PopupMenu that the click was consumed.
        return handled;
    }
}
