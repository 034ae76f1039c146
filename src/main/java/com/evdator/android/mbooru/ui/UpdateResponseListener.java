/*
 * Volley success callback for the update check started from the settings screen. It compares the
 * release's version code with the installed one. If there is no newer release, it shows a toast.
 * If there is, it posts a notification that opens the release URL when tapped. The owner chain
 * leads to SettingsFragment, which supplies the title and message strings.
 */
package com.evdator.android.mbooru.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.utils.UpdateHelper;
import toolbox.utils.AppUtils;

class UpdateResponseListener
    implements com.android.volley.Response.Listener<UpdateHelper.Release>
{
    final UpdateClickListener owner;

    UpdateResponseListener(UpdateClickListener updateclicklistener)
    {
        owner = updateclicklistener;
    }

    public void onResponse(UpdateHelper.Release release)
    {
        showUpdateResult(release);
    }

    public void showUpdateResult(UpdateHelper.Release release)
    {
        // Application context is used for the version lookup, toast, notification builder and
        // PendingIntent.
        int installedVersionCode = AppUtils.getVersionCode(MbooruApplication.getInstance());
        // A null release, or a version code not above the installed one, means no update.
        if(release == null || release.versionCode <= installedVersionCode)
        {
            Toast.makeText(MbooruApplication.getInstance(), R.string.msg_no_available_update, Toast.LENGTH_LONG).show();
        } else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(MbooruApplication.getInstance());
            intent.setData(Uri.parse(release.url));
            // The message format takes the app name and the release's version name, in that order.
            String message = String.format(owner.owner.getString(R.string.notify_update_available),
                owner.owner.getString(R.string.app_name), release.versionName);
            // FLAG_UPDATE_CURRENT: a repeat posting replaces the earlier intent's data.
            PendingIntent pendingintent = PendingIntent.getActivity(MbooruApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Auto-cancel removes the notification once it is tapped.
            builder.setContentTitle(owner.owner.getString(R.string.notify_update_title)).setSmallIcon(R.drawable.ic_stat_mbooru_white_24dp).setTicker(message).setContentText(message).setContentIntent(pendingintent).setAutoCancel(true);
            NotificationManager notificationmanager = (NotificationManager)MbooruApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 plus the cancel call leave at most one update notification showing.
            notificationmanager.cancel(1);
            notificationmanager.notify(1, builder.build());
        }
    }
}
