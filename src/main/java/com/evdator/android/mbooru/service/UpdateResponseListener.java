/*
 * Handles a successful update check by comparing the fetched release with the installed version
 * code. When the release is newer, it posts a notification that opens the release URL when tapped.
 * It uses the saved service as its Context for strings, the package version and the notification
 * manager.
 */
package com.evdator.android.mbooru.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.android.volley.Response.Listener;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.utils.UpdateHelper;
import toolbox.utils.AppUtils;

class UpdateResponseListener implements Listener<UpdateHelper.Release> {
  final SaveService service;

  UpdateResponseListener(SaveService service) {
    this.service = service;
  }

  @Override
  public void onResponse(UpdateHelper.Release release) {
    showUpdateNotification(release);
  }

  public void showUpdateNotification(UpdateHelper.Release release) {
    // A null release leads to no notification.
    if (release != null) {
      int versionNumber = AppUtils.getVersionCode(service);

      // Only a strictly greater code notifies: installed 12 with release 13 notifies, while
      // release 12 stays silent.
      if (release.versionCode > versionNumber) {
        Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
        // Tapping the notification sends ACTION_VIEW with the release URL, which normally opens a
        // browser.
        openBrowserIntent.setData(Uri.parse(release.url));

        /* build notification string */
        String message = String.format(service.getString(R.string.notify_update_available),
            service.getString(R.string.app_name),
            release.versionName);

        /* build notification */
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, openBrowserIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The format string is filled with the app name and then the release's version name, and
        // the result is used as both ticker and body text.
        builder.setContentTitle(service.getString(R.string.notify_update_title))
            .setSmallIcon(R.drawable.ic_stat_mbooru_white_24dp)
            .setTicker(message)
            .setContentText(message)
            .setContentIntent(contentIntent)
            .setAutoCancel(true);

        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // Every update notification uses the fixed id 1, so any earlier one is removed and at most
        // one is shown at a time.
        nm.cancel(1);
        nm.notify(1, builder.build());
      }
    }
  }
}
