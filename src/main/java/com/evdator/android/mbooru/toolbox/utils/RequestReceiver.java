/*
 * Hands results to a listener that can be set or swapped at any time. The base ResultReceiver is
 * built with a main-looper Handler, so results are posted to the main thread.
 */
package com.evdator.android.mbooru.toolbox.utils;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

@SuppressLint("ParcelCreator")
public class RequestReceiver extends ResultReceiver {

	private ResultListener callback;

	public RequestReceiver() {
		super(new Handler(Looper.getMainLooper()));
	}

	public void setCallback(ResultListener callback) {
		this.callback = callback;
	}

	@Override protected void onReceiveResult(int resultCode, Bundle resultData) {
		// Results that arrive before a callback is set, or after it is set to null, are dropped.
		if (callback != null) {
			callback.onResult(resultCode, resultData);
		}
	}
}
