/*
 * Receives failures of the update-check request and ignores them, so a failed check shows nothing.
 */
package com.evdator.android.mbooru.service;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class UpdateErrorListener implements ErrorListener {
  final SaveService service;

  UpdateErrorListener(SaveService service) {
    this.service = service;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
  }
}
