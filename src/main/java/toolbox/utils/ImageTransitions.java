/*
 * Cross-fades an ImageView from its current drawable to a new one with a TransitionDrawable.
 */
package toolbox.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

//------------------------------------------------------------------------------
public class ImageTransitions {

  //------------------------------------------------------------------------------
  public static void crossfadeImage(ImageView imageView, Drawable image, int durationMillis){
    Drawable previousImage = imageView.getDrawable();
    // Passing the drawable already shown does nothing, with no fade and no change of scale type.
    if(previousImage != image){
      if(null == previousImage){
        // An empty view fades in from a transparent layer, since the transition needs two layers.
        previousImage = new ColorDrawable(android.graphics.Color.TRANSPARENT);
      }
      Drawable[] drawables = new Drawable[] { previousImage, image };
      TransitionDrawable transition = new TransitionDrawable(drawables);
      imageView.setImageDrawable(transition);
      // The scale type is forced to CENTER_CROP on every fade.
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      transition.startTransition(durationMillis);
    }
  }

  //------------------------------------------------------------------------------
  private static final String logTag = ImageTransitions.class.getSimpleName();
}
