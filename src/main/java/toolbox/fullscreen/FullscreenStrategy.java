/*
 * Base class for the per-API strategies. It keeps the activity, the mode level, the flag bits, the
 * optional listener and a visibility flag that starts as true. Subclasses read mode as a level
 * from 0 to 3 and flags as bits 1 and 2. They call setVisible whenever the bars actually change,
 * which is the only place the flag is updated.
 */
package toolbox.fullscreen;

import android.app.Activity;

//------------------------------------------------------------------------------
/*package*/ abstract class FullscreenStrategy {

  //------------------------------------------------------------------------------
  /*package*/ FullscreenStrategy(Activity activity, int mode, int flags, VisibilityListener listener) {
    // Set once here and read directly by the subclasses, which are package-private fields with no
    // accessors.
    this.activity = activity;
    this.mode = mode;
    this.flags = flags;
    this.listener = listener;
  }

  //------------------------------------------------------------------------------
  /*package*/ boolean isVisible() {
    return visible;
  }

  //------------------------------------------------------------------------------
  /*package*/ void setVisible(boolean visible) {
    // Stores and notifies on every call, even when the value is the same as before, so a listener
    // can see repeated true or false.
    this.visible = visible;
    // The listener is optional. With null, only the stored state changes.
    if(null != listener){
      listener.onVisibilityChanged(this.visible);
    }
  }

  //------------------------------------------------------------------------------
  /*package*/ abstract void show();

  //------------------------------------------------------------------------------
  /*package*/ abstract void hide();

  //------------------------------------------------------------------------------
  final Activity activity;

  //------------------------------------------------------------------------------
  final int mode;

  //------------------------------------------------------------------------------
  final int flags;

  //------------------------------------------------------------------------------
  final VisibilityListener listener;

  //------------------------------------------------------------------------------
  boolean visible = true;
}
