package com.evdator.android.mbooru.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.b.ca;

import com.a.a.aa;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.utils.UpdateHelper;
import toolbox.utils.AppUtils;

class UpdateResponseListener implements aa<UpdateHelper.Release> {
  final SaveService service;

  UpdateResponseListener(SaveService service) {
    this.service = service;
  }

  @Override
  public void onResponse(UpdateHelper.Release release) {
    showUpdateNotification(release);
  }

  /**
   * Does nothing for a null release or one whose version code is not above the installed one, so
   * an equal version never notifies.
   */
  public void showUpdateNotification(UpdateHelper.Release release) {
    if (release != null) {
      int versionNumber = AppUtils.getVersionCode(service);

      // The notification opens the release URL in whatever app handles ACTION_VIEW for it.
      if (release.versionCode > versionNumber) {
        Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW);

        ca builder = new ca(service);
        openBrowserIntent.setData(Uri.parse(release.url));

        /* build notification string */
        String message = String.format(service.getString(R.string.notify_update_available),
            service.getString(R.string.app_name),
            release.versionName);

        /* build notification */
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, openBrowserIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.a(service.getString(R.string.notify_update_title))
            .a(R.drawable.ic_stat_mbooru_white_24dp)
            .c(message)
            .b(message)
            .a(contentIntent)
            .a(true);

        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fixed id 1, cancelling and then posting under it keeps at most one update
        // notice showing.
        nm.cancel(1);
        nm.notify(1, builder.a());
      }
    }
  }
}
