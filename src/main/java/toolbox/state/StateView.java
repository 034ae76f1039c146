/*
 * Toggles five views by a ViewState, keeping only the matching one VISIBLE and the rest GONE; null
 * slots are skipped.
 */
package toolbox.state;

import android.view.View;

/**
 * Shows the one view that belongs to the current state and hides the others; any view may be null.
 */
public class StateView {
    private final View[] views;

    public StateView(View content, View loading, View empty, View error, View retry) {
        // The array is indexed by ViewState ordinal, so the argument order must match the enum's,
        // and a sixth constant would index past the array.
        views = new View[]{content, loading, empty, error, retry};
    }

    public void setState(ViewState state) {
        for (ViewState each : ViewState.values()) {
            View view = views[each.ordinal()];
            if (view != null) {
                view.setVisibility(each == state ? View.VISIBLE : View.GONE);
            }
        }
    }
}
