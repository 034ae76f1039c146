/*
 * For mode 3 on KitKat and later, adds an immersive flag to the hide flags inherited from the
 * mode-2 path. The flags argument picks the sticky variant.
 */
package toolbox.fullscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

//------------------------------------------------------------------------------
@TargetApi(Build.VERSION_CODES.KITKAT)
/*package*/ class KitKatFullscreenStrategy extends JellyBeanFullscreenStrategy {

  //------------------------------------------------------------------------------
  /*package*/ KitKatFullscreenStrategy(Activity activity, int mode, int flags, VisibilityListener listener) {
    super(activity, mode, flags, listener);
  }

  //------------------------------------------------------------------------------
  @Override
  protected int getHideFlags() {
    int hideFlags = super.getHideFlags();
    // mode 3 is immersive; flag bit 2 selects the sticky variant
    if(mode == 3){
      // For example, flags 3 has bit 2 set and gives IMMERSIVE_STICKY, while flags 1 gives plain
      // IMMERSIVE.
      if((flags & 2) != 0){
        hideFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      }else{
        hideFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
      }
    }
    return hideFlags;
  }
}
