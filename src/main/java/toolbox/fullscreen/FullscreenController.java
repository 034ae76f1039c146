/*
 * Shows and hides the system bars of an activity through one strategy, picked once by the device's
 * SDK level at construction. Every public method delegates to that strategy, which holds the
 * visibility state and reports changes to the listener. Before delegating, show and hide remove
 * any queued HideRunnable from a handler bound to the main looper. That runnable calls hide on
 * this controller when it runs.
 */
package toolbox.fullscreen;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

//------------------------------------------------------------------------------
public final class FullscreenController {

  //------------------------------------------------------------------------------
  private final FullscreenStrategy strategy;

  //------------------------------------------------------------------------------
  public FullscreenController(Activity activity, int mode, int flags, VisibilityListener listener) {
    // The branches must stay in descending order of API level, because the first match wins. For
    // example, a Jelly Bean MR2 device (API 18) fails the KITKAT (19) check and gets the Jelly
    // Bean strategy, not the ICS one.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
      strategy = new KitKatFullscreenStrategy(activity, mode, flags, listener);
    }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
      strategy = new JellyBeanFullscreenStrategy(activity, mode, flags, listener);
    }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
      strategy = new IcsFullscreenStrategy(activity, mode, flags, listener);
    }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
      strategy = new HoneycombFullscreenStrategy(activity, mode, flags, listener);
    }else{
      strategy = new LegacyFullscreenStrategy(activity, mode, flags, listener);
    }
  }

  //------------------------------------------------------------------------------
  public boolean isVisible() {
    // This is the strategy's cached flag. It changes only when the strategy calls setVisible,
    // which on Honeycomb and later happens in the system UI callback, not during show or hide.
    return strategy.isVisible();
  }

  //------------------------------------------------------------------------------
  public void show() {
    // Dropping any queued hide first stops a hide that was posted earlier from running after this
    // show and undoing it.
    cancelPendingHide();
    strategy.show();
  }

  //------------------------------------------------------------------------------
  public void hide() {
    cancelPendingHide();
    strategy.hide();
  }

  //------------------------------------------------------------------------------
  public void toggle() {
    // The choice rests on the cached state. On Honeycomb and later that state may lag a show or
    // hide whose callback has not arrived yet.
    if(strategy.isVisible()){
      strategy.hide();
    }else{
      strategy.show();
    }
  }

  //------------------------------------------------------------------------------
  private void cancelPendingHide() {
    // Removes every pending post of this runnable from the main-thread queue, and does nothing if
    // none is pending.
    handler.removeCallbacks(hideRunnable);
  }

  //------------------------------------------------------------------------------
  private final Handler	handler = new Handler(Looper.getMainLooper());

  //------------------------------------------------------------------------------
  private final Runnable	hideRunnable = new HideRunnable(this);

  //------------------------------------------------------------------------------
  private static final String	logTag = FullscreenController.class.getSimpleName();

}
