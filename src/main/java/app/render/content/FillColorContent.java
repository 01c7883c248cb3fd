/*
 * Fill whose paint color comes from an animated color and, when one is set, an animated color
 * filter; BaseFillContent does the rest of the drawing. The color animation and any filter
 * animation are added to the layer with this as update listener. addValueCallback lets callers
 * override the color through BLOCK, or install or remove a filter through DEFAULT.
 */
package app.render.content;

import app.animation.keyframe.BaseKeyframeAnimation;
import app.animation.keyframe.ColorFilterAnimation;
import app.animation.keyframe.ColorKeyframeAnimation;
import app.animation.layer.AnimationLayer;
import app.animation.property.Property;
import app.model.content.SolidFill;
import app.utils.DrawContext;

import com.airbnb.lottie.LottieDrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import animation.LottieValueCallback;

public class FillColorContent extends BaseFillContent {
  private final BaseKeyframeAnimation colorAnimation;
  private final AnimationLayer layer;
  private final String name;
  private final boolean hidden;

  private BaseKeyframeAnimation colorFilterAnimation;

  public FillColorContent(LottieDrawable drawable, AnimationLayer layer, SolidFill fill) {
    super(drawable, layer, fill.getBlend().createAnimation(), fill.getOpacity().createAnimation(),
        fill.getFillRule(), fill.getStrokeWidth(), fill.getStrokeCap(), fill.getStrokeJoin(), fill.getDashPattern()
    );

    this.layer = layer;
    this.name = fill.getName();
    this.hidden = fill.isHidden();
    // draw casts this to ColorKeyframeAnimation, so the fill's color must create that type.
    colorAnimation = fill.getColor().createAnimation();
    colorAnimation.addUpdateListener(this);
    layer.addAnimation(colorAnimation);
  }

  @Override
  public void draw(
      Canvas canvas, Matrix parentMatrix, int parentAlpha, DrawContext parentContext) {
    // A hidden fill skips the base drawing too, so nothing at all is painted.
    if (hidden) {
       return;
    }

    // The color is read again on each draw, so it follows the animation's current frame.
    paint.setColor(((ColorKeyframeAnimation) colorAnimation).getIntValue());

    // The filter is applied only while a filter animation exists.
    if (colorFilterAnimation != null) {
      paint.setColorFilter((ColorFilter) colorFilterAnimation.getValue());
    }

    super.draw(canvas, parentMatrix, parentAlpha, parentContext);
  }

  @Override
  public void addValueCallback(Object property, LottieValueCallback callback) {
    // The base class handles the property first; this adds color and filter handling on top.
    super.addValueCallback(property, callback);

    if (property == Property.BLOCK) {
      colorAnimation.setValueCallback(callback);
    } else if (property == Property.DEFAULT) {
      // The old filter animation leaves the layer before it is replaced, so it gets no further
      // updates.
      if (colorFilterAnimation != null) {
        layer.removeAnimation(colorFilterAnimation);
      }

      // A null callback removes the filter animation without installing a new one.
      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new ColorFilterAnimation(callback);
        colorFilterAnimation.addUpdateListener(this);
        layer.addAnimation(colorFilterAnimation);
      }
    }
  }

  @Override
  public String getName() {
    return name;
  }
}
