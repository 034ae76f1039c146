package toolbox.dialog;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.b.y;
import android.support.v7.a.af;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import toolbox.LayoutIds;
import toolbox.StringIds;
import toolbox.ViewIds;
import toolbox.utils.IntentNames;
import toolbox.utils.IoUtils;

public class HtmlDialogFragment extends y {
    /**
     * The keys are built from this class and a fixed name. newInstance writes with them and c
     * reads with them, so both must use the same fields.
     */
    public static final String extraTitle = IntentNames.getExtraName(HtmlDialogFragment.class, "EXTRA_TITLE");
    public static final String extraHtmlPath = IntentNames.getExtraName(HtmlDialogFragment.class, "EXTRA_HTML_PATH");

    public HtmlDialogFragment() {
	}

	// *********************************************************************
    // Public Static Methods
    // *********************************************************************
    
    public static HtmlDialogFragment newInstance(String title, String htmlPath) {
        // The title and asset path travel in a Bundle under extraTitle and extraHtmlPath. c reads
        // them back with the same keys.
        HtmlDialogFragment fragment = new HtmlDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(extraTitle, title);
        bundle.putString(extraHtmlPath, htmlPath);
        fragment.g(bundle);
        return fragment;
    }

    // *********************************************************************
    // Public Methods
    // *********************************************************************

    @Override
    public Dialog c(Bundle savedBundleInstance) {
        af builder = new af(l());
        View dialogView = View.inflate(k(), LayoutIds.dialog_html_view, null);
        
        String html;
        String htmlPath = i().getString(extraHtmlPath);
        String title = i().getString(extraTitle);

        try {
            AssetManager assetManager = m().getAssets();
            // AssetManager.open resolves htmlPath inside the app's assets. A missing or unreadable
            // file raises IOException.
            InputStream is = assetManager.open(htmlPath);
            html = IoUtils.readToString(is);
        } catch (IOException e) {
            // If reading fails, a() is called and the builder result is returned without a body
            // view, a title or a button.
            a();
            return builder.b();
        }
        
        // Sets the text
        TextView body = (TextView) dialogView.findViewById(ViewIds.body);
        body.setText(Html.fromHtml(html));
        // LinkMovementMethod makes links in the rendered HTML respond to taps.
        body.setMovementMethod(new LinkMovementMethod());
        
        builder.b(dialogView);
        builder.a(title);
        // The StringIds.ok button calls a() on this fragment through HtmlDialogDismissListener.
        builder.a(StringIds.ok, new HtmlDialogDismissListener(this));
        return builder.b();
    }
}
