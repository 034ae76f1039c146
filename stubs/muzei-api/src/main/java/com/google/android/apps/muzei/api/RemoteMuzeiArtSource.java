/*
 * Stand-in for the wallpaper app's art-source API (com.google.android.apps.muzei.api), which no
 * registry serves. Written from this app's calls (muzei/MbooruArtSource), not from the library.
 */
package com.google.android.apps.muzei.api;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * An art source the wallpaper host drives with intents, each handled in turn on a worker thread:
 * <ul>
 * <li>{@link #ACTION_SUBSCRIBE}: the host starts showing this source; runs an initial update.</li>
 * <li>{@link #ACTION_UPDATE} with {@link #EXTRA_REASON}: runs {@link #onTryUpdate(int)}. The alarm
 * set by {@link #scheduleUpdate(long)} sends this with {@link #UPDATE_REASON_SCHEDULED}.</li>
 * <li>{@link #ACTION_HANDLE_COMMAND} with {@link #EXTRA_COMMAND_ID}: one of the commands set with
 * {@link #setUserCommands(List)}; the built-in next command updates with
 * {@link #UPDATE_REASON_USER_NEXT}, any other goes to {@link #onCustomCommand(int)}.</li>
 * </ul>
 * The published artwork is kept in this source's shared preferences, so every instance of the
 * service (and the host, through {@link #getCurrentArtwork()}) sees the last one.
 */
public abstract class RemoteMuzeiArtSource extends IntentService {
    public static final String ACTION_SUBSCRIBE = "com.google.android.apps.muzei.api.action.SUBSCRIBE";
    public static final String ACTION_UPDATE = "com.google.android.apps.muzei.api.action.UPDATE";
    public static final String ACTION_HANDLE_COMMAND = "com.google.android.apps.muzei.api.action.HANDLE_COMMAND";
    public static final String EXTRA_REASON = "com.google.android.apps.muzei.api.extra.REASON";
    public static final String EXTRA_COMMAND_ID = "com.google.android.apps.muzei.api.extra.COMMAND_ID";

    public static final int UPDATE_REASON_OTHER = 0;
    public static final int UPDATE_REASON_INITIAL = 1;
    public static final int UPDATE_REASON_USER_NEXT = 2;
    public static final int UPDATE_REASON_SCHEDULED = 3;
    public static final int BUILTIN_COMMAND_ID_NEXT_ARTWORK = 1001;

    /** How long after a RetryException the update is tried again. */
    private static final long RETRY_FIRST_DELAY_MILLIS = 30 * 1000;
    private static final String KEY_ARTWORK = "artwork";

    private final String name;
    private final List<UserCommand> userCommands = new ArrayList<>();

    public RemoteMuzeiArtSource(String name) {
        super(name);
        this.name = name;
    }

    /**
     * Fetches and publishes the next artwork; throws {@link RetryException} to be called again
     * later.
     */
    protected abstract void onTryUpdate(int reason) throws RetryException;

    protected void onCustomCommand(int id) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_SUBSCRIBE.equals(action)) {
            update(UPDATE_REASON_INITIAL);
        } else if (ACTION_UPDATE.equals(action)) {
            update(intent.getIntExtra(EXTRA_REASON, UPDATE_REASON_OTHER));
        } else if (ACTION_HANDLE_COMMAND.equals(action)) {
            int id = intent.getIntExtra(EXTRA_COMMAND_ID, 0);
            for (UserCommand command : userCommands) {
                if (command.getId() != id) {
                    continue;
                }
                if (id == BUILTIN_COMMAND_ID_NEXT_ARTWORK) {
                    update(UPDATE_REASON_USER_NEXT);
                } else {
                    onCustomCommand(id);
                }
                return;
            }
        }
    }

    private void update(int reason) {
        try {
            onTryUpdate(reason);
        } catch (RetryException e) {
            // This stub always retries once after a fixed 30 s; the library's RemoteMuzeiArtSource
            // lengthens the delay with each failed attempt.
            scheduleUpdate(System.currentTimeMillis() + RETRY_FIRST_DELAY_MILLIS);
        }
    }

    /** The commands the host may send; replaces the ones set before. */
    protected void setUserCommands(List<UserCommand> commands) {
        userCommands.clear();
        userCommands.addAll(commands);
    }

    /** Sets the one alarm of this source: an update with {@link #UPDATE_REASON_SCHEDULED} at the given wall-clock time. */
    protected void scheduleUpdate(long timeMillis) {
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC_WAKEUP, timeMillis, scheduledUpdateIntent());
    }

    private PendingIntent scheduledUpdateIntent() {
        Intent intent = new Intent(this, getClass())
                .setAction(ACTION_UPDATE)
                .putExtra(EXTRA_REASON, UPDATE_REASON_SCHEDULED);
        return PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    protected void publishArtwork(Artwork artwork) {
        // This stub only stores the artwork; the library's publishArtwork also sends the new state
        // to the subscribed hosts.
        getState().edit().putString(KEY_ARTWORK, artwork.toJson()).apply();
    }

    /** The artwork published last, or null before the first publish. */
    public Artwork getCurrentArtwork() {
        String json = getState().getString(KEY_ARTWORK, null);
        return json != null ? Artwork.fromJson(json) : null;
    }

    private SharedPreferences getState() {
        return getSharedPreferences("muzei_art_source_" + name, Context.MODE_PRIVATE);
    }
}
