/*
 * Sets the offsets around each RecyclerView item from four dp paddings, converted to pixels with
 * the display density on every call. The first position's top and the last position's bottom are
 * replaced by a fixed 8dp.
 */
package toolbox.recycler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int bottomPadding;
    private int leftPadding;
    private int rightPadding;
    private int topPadding;

    /**
     * All four values are in dp, not pixels.
     */
    public SpacingItemDecoration(int leftPadding, int rightPadding, int topPadding, int bottomPadding) {
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
    }

    /**
     * Example: at density 2.0, 5dp gives 10.5, truncated to 10; at density 1.5, 5dp gives 7.5 +
     * 0.5 = 8.0, so 8.
     */
    private static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) (r.getDisplayMetrics().density * dp + 0.5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The conversion reads the parent's current density each time, so no pixel values are
        // cached in this object.
        outRect.left = dpToPx(parent.getContext(), leftPadding);
        outRect.right = dpToPx(parent.getContext(), rightPadding);
        outRect.top = dpToPx(parent.getContext(), topPadding);
        outRect.bottom = dpToPx(parent.getContext(), bottomPadding);

        // For the initial item, use a fixed 8dp top offset
        int index = parent.getChildLayoutPosition(view);
        // With a single item, both the top and the bottom override apply.
        if (index == 0) {
            outRect.top = dpToPx(parent.getContext(), 8);
        }
        
        // For the final item, use a fixed 8dp bottom offset
        if (index == (parent.getAdapter().getItemCount() - 1)) {
            outRect.bottom = dpToPx(parent.getContext(), 8);
        }
    }
}
