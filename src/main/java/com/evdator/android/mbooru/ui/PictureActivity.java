/*
 * Shows a single picture, given by a URL in an intent extra, in a PictureFragment, and hides the
 * system bars each time the activity resumes. setFullscreen(false) hides the bars and
 * setFullscreen(true) shows them again, with a separate set of flags for each Android version
 * range.
 */
package com.evdator.android.mbooru.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.evdator.android.mbooru.R;
import toolbox.utils.IntentNames;

public class PictureActivity extends android.support.v7.app.AppCompatActivity {
	public final static String EXTRA_URL = IntentNames.getExtraName(PictureActivity.class, "EXTRA_URL");


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		String url = getIntent().getStringExtra(EXTRA_URL);
		// An empty or missing URL closes the activity.
		if (TextUtils.isEmpty(url)) {
			finish();
		}
		// This runs only on a fresh start. After recreation the fragment manager restores the
		// fragment itself.
		if (savedInstanceState == null) {
			PictureFragment f = PictureFragment.newInstance(url);
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, f)
					.commit();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the bars are hidden again each time the activity comes
		// back to the foreground.
		setFullscreen(false);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void setFullscreen(boolean fullscreen) {
		// Starts from the current flags, so bits that are not touched below are kept.
		int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();

		// A true argument clears the hiding flags and shows the bars. A false argument sets the
		// flags and hides them.
		if (fullscreen) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				newUiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				newUiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				newUiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				newUiOptions &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
				getSupportActionBar().show();
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				newUiOptions &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getSupportActionBar().show();
			}

		} else {
			// From KitKat on, immersive sticky mode hides the status and navigation bars, and a
			// swipe shows them briefly without leaving the mode. The action bar is left as it is
			// here.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				newUiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
				getSupportActionBar().hide();
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				newUiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getSupportActionBar().hide();
			}
		}
		getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}
}
