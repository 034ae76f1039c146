/*
 * Content observer that forwards every change notification to its CursorRecyclerAdapter. The
 * Handler is bound to the looper of the thread that creates the observer, so onChange runs on that
 * thread.
 */
package toolbox.recycler;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Passes content changes of the adapter's cursor on to CursorRecyclerAdapter.onContentChanged.
 */
class CursorContentObserver extends ContentObserver {
    final CursorRecyclerAdapter adapter;

    CursorContentObserver(CursorRecyclerAdapter adapter) {
        super(new Handler());
        this.adapter = adapter;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Returns true so that changes the app itself triggers also reach the adapter.
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        adapter.onContentChanged();
    }
}
