/*
 * Gathers app layout ids as constants so that toolbox code refers to them from one place.
 */
package toolbox;

import com.evdator.android.mbooru.R;

/**
 * Layout resource ids the toolbox classes inflate.
 */
public final class LayoutIds {
    public static final int dialog_html_view = R.layout.dialog_html_view;
}
