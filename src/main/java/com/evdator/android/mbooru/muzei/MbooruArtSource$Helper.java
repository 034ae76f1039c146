package com.evdator.android.mbooru.muzei;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MbooruArtSource$Helper {
    public static void deleteSource(Context context, ArrayList<ContentProviderOperation> operations) {
        Intent deleteIntent = new Intent(context, MbooruArtSource.class);
        deleteIntent.setAction(MbooruArtSource.ACTION_DELETE_SOURCE);
        deleteIntent.putParcelableArrayListExtra(MbooruArtSource.EXTRA_OPERATIONS, operations);
        context.startService(deleteIntent);
    }

    public static void changeSource(Context context, long settingId) {
        Intent updateIntent = new Intent(context, MbooruArtSource.class);
        updateIntent.setAction(MbooruArtSource.ACTION_CHANGE_SOURCE);
        updateIntent.putExtra(MbooruArtSource.EXTRA_SOURCE_ID, settingId);
        context.startService(updateIntent);
    }
}
