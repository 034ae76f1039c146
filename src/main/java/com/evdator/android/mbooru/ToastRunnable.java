/*
 * Replaces any toast the application is showing with a short toast of this message, cancelling the
 * old one first so messages do not queue up.
 */
package com.evdator.android.mbooru;

import android.widget.Toast;

class ToastRunnable  implements Runnable {
	final MbooruApplication application;
	final String message;

	ToastRunnable(MbooruApplication application, String message) {
		this.application = application;
		this.message = message;
	}

	@Override
	public void run() {
		if (application.toast != null) {
			application.toast.cancel();
		}
		application.toast = Toast.makeText(application,message,Toast.LENGTH_SHORT);
		application.toast.show();
	}
}
