/*
 * Shows an HTML file from the app's assets in a text view with clickable links. The asset path and
 * the toolbar title come in as intent extras.
 */
package com.evdator.android.mbooru.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.evdator.android.mbooru.R;

import java.io.IOException;

import toolbox.utils.IntentNames;
import toolbox.utils.IoUtils;

public class HtmlViewActivity extends ToolbarActivity {
	public final static String EXTRA_TITLE =
			IntentNames.getExtraName(HtmlViewActivity.class, "EXTRA_TITLE");
	public final static String EXTRA_HTML_PATH =
			IntentNames.getExtraName(HtmlViewActivity.class, "EXTRA_HTML_PATH");

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_view);
		String htmlPath = getIntent().getStringExtra(EXTRA_HTML_PATH);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(title);
		}


		String body;
		try {
			// If the asset cannot be opened or read, the activity closes instead of showing an
			// empty page.
			body = IoUtils.readToString(getResources().getAssets().open(htmlPath));
		} catch (IOException e) {
			finish();
			return;
		}

		TextView view = (TextView) findViewById(R.id.body);
		view.setText(Html.fromHtml(body));
		// LinkMovementMethod makes the links in the parsed HTML respond to taps.
		view.setMovementMethod(new LinkMovementMethod());
	}
}
