/*
 * Static helpers that start other apps' activities through implicit intents built from a URI.
 */
package toolbox.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

//------------------------------------------------------------------------------
public class IntentUtils {

  //------------------------------------------------------------------------------
  public static void sendEmail(Context context, String mailto){
    // mailto is a whole mailto: URI, e.g. "mailto:a@b.example?subject=Hi".
    context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto)));
  }

  //------------------------------------------------------------------------------
  public static void openAppPage(Context context){
    // Builds the store URI from the running app's package name; startActivity throws
    // ActivityNotFoundException when nothing on the device handles market: links.
    context.startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=" + context.getPackageName())));
  }
}
