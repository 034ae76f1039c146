package toolbox.fullscreen;

//------------------------------------------------------------------------------
public interface VisibilityListener {

  //------------------------------------------------------------------------------
  void onVisibilityChanged(boolean visible);
}
