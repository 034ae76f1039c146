/*
 * Removes a global layout listener under the method name each platform level offers.
 */
package toolbox.utils;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

//------------------------------------------------------------------------------
public class ViewUtils {

  //------------------------------------------------------------------------------
  public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener){
    // removeOnGlobalLayoutListener exists from API 16; below that only the older, later
    // deprecated, removeGlobalOnLayoutListener does.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
      view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }else{
      view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    }
  }
}
