/*
 * Keeps a static reference to the running application and a Handler on the main looper, both set
 * in onCreate. onCreate then initialises the shared JSON, HTTP and request-queue singletons in
 * that order. showToast and showToastText post a ToastRunnable to that handler, so any thread may
 * ask for a message while the toast itself is shown on the main thread.
 */
package com.evdator.android.mbooru;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evdator.android.mbooru.module.GsonProvider;
import com.evdator.android.mbooru.module.HttpClientProvider;
import com.evdator.android.mbooru.utils.volley.RequestManager;

/**
 * Starts the shared JSON, HTTP and request-queue singletons and shows toasts from any thread.
 */
public class MbooruApplication extends Application {
	private static MbooruApplication instance;

	/**
	 * The toast on screen, read by ToastRunnable so a new message replaces it.
	 */
	Toast toast;

	private Handler handler;

	public static MbooruApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		handler = new Handler(Looper.getMainLooper());
		GsonProvider.init();
		HttpClientProvider.init(this);
		RequestManager.init(this);
	}

	public void showToast(int resId) {
		showToastText(getString(resId));
	}

	public void showToastText(String message) {
		handler.post(new ToastRunnable(this, message));
	}
}
