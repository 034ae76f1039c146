/*
 * Wraps an ArrayList of Parcelable items and reports each bulk insert or clear to an
 * AdapterUpdateCallback as a position range, so an adapter reading size() and get() stays in step.
 * The second constructor wraps a RecyclerView adapter in AdapterUpdateCallbackImpl. saveState and
 * restoreState keep the items in a Bundle under the given key.
 */
package toolbox.recycler;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

public class NotifyingList<T extends Parcelable> {
    private ArrayList<T> items = new ArrayList<T>();
    private AdapterUpdateCallback callback;
    private String stateKey;

    public NotifyingList(String stateKey, AdapterUpdateCallback callback) {
        this.stateKey = stateKey;
        this.callback = callback;
    }

    public NotifyingList(String stateKey, RecyclerView.Adapter adapter) {
        this(stateKey, new AdapterUpdateCallbackImpl(adapter));
    }

    public boolean addAll(Collection<? extends T> collection) {
        boolean didAddAll;

        // A null collection adds nothing and reports no change.
        if (collection == null) {
            didAddAll = false;
        } else {
            // The start index and count are captured before adding.
            int firstNewIndex = items.size();
            int count = collection.size();

            didAddAll = items.addAll(collection);
            // Reported even when ArrayList.addAll returns false; an empty collection on a 3-item
            // list gives onRangeInserted(3, 0).
            callback.onRangeInserted(firstNewIndex, count);
        }

        return didAddAll;
    }

    public void clear() {
        // On an empty list no removal is reported.
        if (items.size() != 0) {
            int count = items.size();
            items.clear();
            callback.onRangeRemoved(0, count);
        }
    }

    public int size() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ArrayList<? extends T> savedItems = savedInstanceState.getParcelableArrayList(stateKey);
            // Clears first, so a restore reports a removal and then an insertion; if the key is
            // absent the saved list is null and the list ends up empty.
            clear();
            addAll(savedItems);
        }
    }

    public void saveState(Bundle outBundle) {
        if (outBundle != null) {
            outBundle.putParcelableArrayList(stateKey, items);
        }
    }
}
