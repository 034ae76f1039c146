/*
 * Stand-in for the wallpaper app's art-source API (com.google.android.apps.muzei.api), which no
 * registry serves. Written from this app's calls (muzei/MbooruArtSource), not from the library.
 */
package com.google.android.apps.muzei.api;

/**
 * A command the source offers to the host: either the built-in "next artwork"
 * ({@link RemoteMuzeiArtSource#BUILTIN_COMMAND_ID_NEXT_ARTWORK}, no title) or a custom one with the
 * title the host shows.
 */
public class UserCommand {
    private final int id;
    private final String title;

    public UserCommand(int id) {
        this(id, null);
    }

    public UserCommand(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }
}
