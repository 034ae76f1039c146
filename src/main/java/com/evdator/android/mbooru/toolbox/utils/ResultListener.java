/*
 * A callback interface whose single method receives a result code and a Bundle of result data.
 */
package com.evdator.android.mbooru.toolbox.utils;

import android.os.Bundle;

/**
 * Receives what a RequestReceiver is sent.
 */
public interface ResultListener {
	void onResult(int resultCode, Bundle resultData);
}
