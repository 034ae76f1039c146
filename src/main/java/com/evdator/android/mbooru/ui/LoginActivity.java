/*
 * Hosts a LoginFragment in a dimmed, dialog-sized window with an up button, and closes itself once
 * a login result carries a user. setupWindow runs before setContentView, so the window flags and
 * size are in place before the content is laid out. Results come in through the onLoginResult
 * override of BaseSiteActivity.
 */
package com.evdator.android.mbooru.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MenuItem;
import android.view.WindowManager;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

public class LoginActivity extends BaseSiteActivity {
	private Toolbar toolbar;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		setContentView(R.layout.activity_login);
		initToolbar();
		// This runs only on a fresh start. After recreation the fragment manager restores the
		// existing LoginFragment, and adding it again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, LoginFragment.newInstance()).commit();
		}
	}

	public void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// If the layout has no toolbar, the action bar is not set up.
		if (null != toolbar) {
			setSupportActionBar(toolbar);
			ActionBar actionbar = getSupportActionBar();
			actionbar.setDisplayUseLogoEnabled(false);
			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setDisplayShowTitleEnabled(true);
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up button closes the window rather than navigating to a parent.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Window size follows orientation: 90% of the width and 70% of the height in portrait, 70% and
	 * 80% in landscape.
	 */
	public void setupWindow() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1.0f;
		// Dims the content behind the window by 40 percent, while the window itself stays fully
		// opaque.
		params.dimAmount = 0.4f;
		getWindow().setAttributes(params);
		android.view.Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// For example, a 1080 by 1920 portrait screen gives a 972 by 1344 window.
		if (height > width)
			getWindow().setLayout((int) (width * 0.9), (int) (height * 0.7));
		else getWindow().setLayout((int) (width * 0.7), (int) (height * 0.8));

	}

	@Override protected void onLoginResult(SiteBean site, UserBean user) {
		super.onLoginResult(site, user);
		// With a null user the window stays open.
		if (user != null) {
			finish();
		}
	}
}
