/*
 * For pre-Honeycomb devices, toggles the window's FLAG_FULLSCREEN directly and updates the state
 * at once, with no system callback. In mode 0, show and hide do nothing, so the state stays true.
 */
package toolbox.fullscreen;

import android.app.Activity;
import android.view.WindowManager;

//------------------------------------------------------------------------------
/*package*/ class LegacyFullscreenStrategy extends FullscreenStrategy {

  //------------------------------------------------------------------------------
  /*package*/ LegacyFullscreenStrategy(Activity activity, int mode, int flags, VisibilityListener listener) {
    super(activity, mode, flags, listener);

    // flag bit 1: let the layout extend under the system bars
    if((flags & 1) != 0){
      // Applied once at construction and never removed by show or hide.
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }
  }

  //------------------------------------------------------------------------------
  @Override
  /*package*/ void show() {
    // The flag change and the state update happen together here, so isVisible matches right after
    // the call.
    if(mode > 0){
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setVisible(true);
    }
  }

  //------------------------------------------------------------------------------
  @Override
  /*package*/ void hide() {
    if(mode > 0){
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setVisible(false);
    }
  }
}
