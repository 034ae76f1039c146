/*
 * Lets a list report inserted and removed position ranges without holding an adapter.
 */
package toolbox.recycler;

public interface AdapterUpdateCallback {
    public void onRangeInserted(int position, int itemCount);
    public void onRangeRemoved(int positionStart, int itemCount);
}
