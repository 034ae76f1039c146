/*
 * Adds the layout flags so that, from mode 1, content is laid out as if the bars were hidden in
 * both states, and hide also sets FULLSCREEN to remove the status bar. Because the status bar is
 * now handled by system UI flags, the bar callbacks no longer touch the window's FLAG_FULLSCREEN.
 * They change the action bar only in mode 0, then record the new state.
 */
package toolbox.fullscreen;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;

//------------------------------------------------------------------------------
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
/*package*/ class JellyBeanFullscreenStrategy extends IcsFullscreenStrategy {

  //------------------------------------------------------------------------------
  /*package*/ JellyBeanFullscreenStrategy(Activity activity, int mode, int flags, VisibilityListener listener) {
    super(activity, mode, flags, listener);
  }

  //------------------------------------------------------------------------------
  @Override
  protected int getShowFlags() {
    int showFlags = super.getShowFlags();
    if(mode >= 1){
      // Setting the same layout flags in show and hide keeps the content from being laid out again
      // when the bars toggle. Mode 2 also reserves the navigation bar's area.
      showFlags |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      if(mode >= 2){
        showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
      }
    }
    return showFlags;
  }

  //------------------------------------------------------------------------------
  @Override
  protected int getHideFlags() {
    int hideFlags = super.getHideFlags();
    if(mode >= 1){
      // Example for mode 2: LOW_PROFILE | HIDE_NAVIGATION from the parent, plus LAYOUT_STABLE,
      // LAYOUT_FULLSCREEN and FULLSCREEN here, then LAYOUT_HIDE_NAVIGATION below.
      hideFlags |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
      if(mode >= 2){
        hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
      }
    }
    return hideFlags;
  }

  //------------------------------------------------------------------------------
  @Override
  protected void showSystemBars() {
    // The action bar is shown or hidden only in mode 0. In higher modes it is left as it is.
    if(mode == 0) {
      ActionBar actionBar = activity.getActionBar();
      if (null != actionBar) {
        actionBar.show();
      }
    }
    setVisible(true);
  }

  //------------------------------------------------------------------------------
  @Override
  protected void hideSystemBars() {
    if(mode == 0) {
      ActionBar actionBar = activity.getActionBar();
      if (null != actionBar) {
        actionBar.hide();
      }
    }
    setVisible(false);
  }
}
