/*
 * Drives the bars through the decor view's system UI flags. show and hide only set flags. The
 * visibility state changes later, when the system reports back through onSystemUiVisibilityChange,
 * which then shows or hides the action bar and the window's FLAG_FULLSCREEN and calls setVisible.
 * The three flag getters and the two bar methods are the hooks that the later-API subclasses
 * override.
 */
package toolbox.fullscreen;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

//------------------------------------------------------------------------------
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
/*package*/ class HoneycombFullscreenStrategy extends FullscreenStrategy implements View.OnSystemUiVisibilityChangeListener {

  //------------------------------------------------------------------------------
  /*package*/ HoneycombFullscreenStrategy(Activity activity, int mode, int flags, VisibilityListener listener) {
    super(activity, mode, flags, listener);

    // The decor view is fetched once and kept, so every later flag change and callback goes to
    // this same view.
    decorView = activity.getWindow().getDecorView();
    // Registering in the constructor also makes the state follow changes the system makes on its
    // own, such as clearing low profile when the user touches the screen. The decor view holds a
    // single such listener, so a later registration elsewhere would replace this one.
    decorView.setOnSystemUiVisibilityChangeListener(this);
  }

  //------------------------------------------------------------------------------
  @Override
  /*package*/ void show() {
    // No setVisible call here. The state only flips when the system callback arrives.
    decorView.setSystemUiVisibility(getShowFlags());
  }

  //------------------------------------------------------------------------------
  @Override
  /*package*/ void hide() {
    decorView.setSystemUiVisibility(getHideFlags());
  }

  //------------------------------------------------------------------------------
  @Override
  public final void onSystemUiVisibilityChange(int visibility) {
    // Any masked bit set in the reported flags counts as hidden. For example, with the mask
    // LOW_PROFILE, a report of LOW_PROFILE hides the bars, and a report of 0 shows them.
    if((getVisibilityMask() & visibility) != 0){
      hideSystemBars();
    }else{
      showSystemBars();
    }
  }

  //------------------------------------------------------------------------------
  protected void showSystemBars() {
    ActionBar actionBar = activity.getActionBar();
    if(null != actionBar){
      actionBar.show();
    }
    // Clearing the window flag brings the status bar back, alongside the system UI flags set in
    // show.
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setVisible(true);
  }

  //------------------------------------------------------------------------------
  protected void hideSystemBars() {
    ActionBar actionBar = activity.getActionBar();
    if(null != actionBar){
      actionBar.hide();
    }
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setVisible(false);
  }

  //------------------------------------------------------------------------------
  protected int getShowFlags() {
    // Zero clears every system UI flag that hide had set.
    return 0;
  }

  //------------------------------------------------------------------------------
  protected int getHideFlags() {
    // On this level, hiding only dims the bars, and the mask below watches that same bit.
    return View.SYSTEM_UI_FLAG_LOW_PROFILE;
  }

  //------------------------------------------------------------------------------
  protected int getVisibilityMask() {
    return View.SYSTEM_UI_FLAG_LOW_PROFILE;
  }

  //------------------------------------------------------------------------------
  final View decorView;
}
