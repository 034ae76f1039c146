/*
 * Extends the Honeycomb behaviour with navigation bar hiding when mode is 2 or higher. Below mode
 * 2 it still only dims the bars, so the hide flags and the mask match the parent's.
 */
package toolbox.fullscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

//------------------------------------------------------------------------------
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
/*package*/ class IcsFullscreenStrategy extends HoneycombFullscreenStrategy {

  //------------------------------------------------------------------------------
  /*package*/ IcsFullscreenStrategy(Activity activity, int mode, int flags, VisibilityListener listener) {
    super(activity, mode, flags, listener);
  }

  //------------------------------------------------------------------------------
  @Override
  protected int getShowFlags() {
    // This constant is 0, so show still clears all system UI flags.
    return View.SYSTEM_UI_FLAG_VISIBLE;
  }

  //------------------------------------------------------------------------------
  @Override
  protected int getVisibilityMask() {
    // At mode 2 and up, the callback watches HIDE_NAVIGATION because the system clears that flag
    // on user interaction, which then reports the bars as shown again. Below 2 it watches
    // LOW_PROFILE, for example mode 1.
    return mode < 2 ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
  }

  //------------------------------------------------------------------------------
  @Override
  protected int getHideFlags() {
    // For example, mode 2 gives LOW_PROFILE | HIDE_NAVIGATION, and mode 0 or 1 gives LOW_PROFILE
    // alone.
    return mode < 2 ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
  }
}
