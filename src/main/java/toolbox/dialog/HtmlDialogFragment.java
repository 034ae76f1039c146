package toolbox.dialog;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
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

public class HtmlDialogFragment extends DialogFragment {
    /**
     * The keys are built from this class and a fixed name. newInstance writes with them and
     * onCreateDialog reads with them, so both must use the same fields.
     */
    public static final String extraTitle = IntentNames.getExtraName(HtmlDialogFragment.class, "EXTRA_TITLE");
    public static final String extraHtmlPath = IntentNames.getExtraName(HtmlDialogFragment.class, "EXTRA_HTML_PATH");

    public HtmlDialogFragment() {
	}

	// *********************************************************************
    // Public Static Methods
    // *********************************************************************
    
    public static HtmlDialogFragment newInstance(String title, String htmlPath) {
        HtmlDialogFragment fragment = new HtmlDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(extraTitle, title);
        bundle.putString(extraHtmlPath, htmlPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    // *********************************************************************
    // Public Methods
    // *********************************************************************

    @Override
    public Dialog onCreateDialog(Bundle savedBundleInstance) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = View.inflate(getContext(), LayoutIds.dialog_html_view, null);
        
        String html;
        String htmlPath = getArguments().getString(extraHtmlPath);
        String title = getArguments().getString(extraTitle);

        try {
            AssetManager assetManager = getResources().getAssets();
            InputStream is = assetManager.open(htmlPath);
            html = IoUtils.readToString(is);
        } catch (IOException e) {
            // If reading fails, dismiss() is called and the builder result is returned without a body
            // view, a title or a button.
            dismiss();
            return builder.create();
        }
        
        // Sets the text
        TextView body = (TextView) dialogView.findViewById(ViewIds.body);
        body.setText(Html.fromHtml(html));
        // LinkMovementMethod makes links in the rendered HTML respond to taps.
        body.setMovementMethod(new LinkMovementMethod());
        
        builder.setView(dialogView);
        builder.setTitle(title);
        // The StringIds.ok button calls dismiss() on this fragment through HtmlDialogDismissListener.
        builder.setPositiveButton(StringIds.ok, new HtmlDialogDismissListener(this));
        return builder.create();
    }
}
