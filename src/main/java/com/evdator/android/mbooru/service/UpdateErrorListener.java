package com.evdator.android.mbooru.service;

import com.a.a.af;
import com.a.a.z;

class UpdateErrorListener implements z {
  final SaveService service;

  UpdateErrorListener(SaveService service) {
    this.service = service;
  }

  /**
   * Failed checks are dropped, with no notification and no retry.
   */
  @Override
  public void onErrorResponse(af volleyError) {
    return;
  }
}
