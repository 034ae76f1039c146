package toolbox.utils;

import android.view.View;
import android.view.ViewTreeObserver;

//------------------------------------------------------------------------------
public class ViewUtils {

  //------------------------------------------------------------------------------
  public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener){
    view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
  }
}
