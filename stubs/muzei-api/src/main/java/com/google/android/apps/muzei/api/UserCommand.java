/*
 * Stand-in for the wallpaper app's art-source API (com.google.android.apps.muzei.api), which no
 * registry serves. Written from this app's calls (muzei/MbooruArtSource), not from the library.
 */
package com.google.android.apps.muzei.api;

/**
 * A command the source offers to the host: either the built-in "next artwork"
 * ({@link RemoteMuzeiArtSource#BUILTIN_COMMAND_ID_NEXT_ARTWORK}, no title) or a custom one; only the
 * id is kept, since only the id is matched when the host sends the command.
 */
public class UserCommand {
    private final int id;

    public UserCommand(int id) {
        this.id = id;
    }

    /**
     * The title is ignored in this stub; the library's UserCommand keeps it and returns it from
     * getTitle().
     */
    public UserCommand(int id, String title) {
        this(id);
    }

    public int getId() {
        return id;
    }
}
