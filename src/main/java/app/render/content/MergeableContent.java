/*
 * Content that can alter the shape data passed through trimPath and accepts animation listeners.
 */
package app.render.content;

import app.animation.keyframe.BaseKeyframeAnimation;
import app.model.content.ShapeData;

public interface MergeableContent extends Content {
  ShapeData trimPath(ShapeData contentsBefore);

  void addListener(BaseKeyframeAnimation.AnimationListener listener);
}
