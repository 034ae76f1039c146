/*
 * Gives each bound item view click and long-click listeners that route back to the subclass's
 * onItemClick and onItemLongClick, with the holder found through the view's tag. Subclasses
 * overriding onBindViewHolder must call super, as CursorRecyclerAdapter does, or their items will
 * not respond.
 */
package toolbox.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base adapter that forwards item clicks and long clicks to subclasses.
 */
public abstract class SelectableAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One listener pair serves every item, since the holder is recovered per view from its tag.
     */
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public SelectableAdapter() {
        this.clickListener = new ItemClickListener(this);
        this.longClickListener = new ItemLongClickListener(this);
    }

    public abstract void onItemClick(View view, RecyclerView.ViewHolder holder);

    public abstract boolean onItemLongClick(View view, RecyclerView.ViewHolder holder);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Subclasses must override this to supply real holders.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Set listeners
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnLongClickListener(longClickListener);
    }
}
