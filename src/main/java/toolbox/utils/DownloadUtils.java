/*
 * Wraps the platform DownloadManager. It enqueues a download into a public external folder, checks
 * whether the downloads provider package is enabled, and opens that package's settings page so the
 * user can turn it back on. EnableDownloadDialog reaches that settings page through its button
 * listener.
 */
package toolbox.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

//------------------------------------------------------------------------------
public class DownloadUtils {

  //------------------------------------------------------------------------------
  public static long enqueueDownload(Context context, Uri uri, String referer, boolean wifiOnly, String fileFolder, String fileName){
    DownloadManager.Request request = new DownloadManager.Request(uri);
    request.setVisibleInDownloadsUi(true);
    // The referer is sent as the request's Referer header.
    request.addRequestHeader("Referer", referer);
    // The notification stays up while the download runs and after it completes.
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    if(wifiOnly){
      // Without this call, the manager's default allowed network types apply.
      request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
    }
    // The file lands at fileName inside the public external folder named by fileFolder.
    request.setDestinationInExternalPublicDir(fileFolder, fileName);
    DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
    // The returned id identifies this download in later DownloadManager queries or removals.
    return downloadManager.enqueue(request);
  }

  //------------------------------------------------------------------------------
  public static boolean isDownloadManagerEnabled(Context context){
    int enabled = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
    // DEFAULT counts as enabled, because a package the user never changed reports DEFAULT.
    return enabled == PackageManager.COMPONENT_ENABLED_STATE_ENABLED || enabled == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
  }

  //------------------------------------------------------------------------------
  public static void openDownloadSettings(Context context){
    try {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      // This opens the details page for the downloads provider package.
      intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // Some devices have no handler for the details screen, so the general application list opens
      // instead.
      context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
    }
  }
}
