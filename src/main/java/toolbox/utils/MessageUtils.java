/*
 * Shows a text as a long toast or puts it on the system clipboard.
 */
package toolbox.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

//------------------------------------------------------------------------------
public class MessageUtils {

  //------------------------------------------------------------------------------
  public static void showText(Context context, String text){
    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
  }

  //------------------------------------------------------------------------------
  public static void copyText(Context context, String text){
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    // The clip's label and its content are both the given text, and it replaces whatever clip was
    // there.
    clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
  }
}
