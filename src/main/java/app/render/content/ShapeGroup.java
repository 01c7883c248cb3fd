/*
 * Animated group transform holding size, position and rotation animations and a merge mode. The
 * constructor adds each animation to the layer with this as listener. onValueChanged passes every
 * change on to the listeners given to addListener, such as a PathFillContent merging this group.
 * The animations are exposed for callers to read.
 */
package app.render.content;

import app.animation.keyframe.BaseKeyframeAnimation;
import app.animation.keyframe.BaseKeyframeAnimation.AnimationListener;
import app.animation.layer.AnimationLayer;
import app.model.content.ShapeGroupModel;
import app.model.content.ShapeGroupModel.MergeMode;

import java.util.ArrayList;
import java.util.List;

public class ShapeGroup implements Content, AnimationListener {
  private final List<AnimationListener> listeners = new ArrayList<>();

  private final BaseKeyframeAnimation sizeAnimation;
  private final BaseKeyframeAnimation positionAnimation;
  private final BaseKeyframeAnimation rotationAnimation;
  private final String name;
  private final boolean hidden;
  private final MergeMode mergeMode;

  public ShapeGroup(AnimationLayer layer, ShapeGroupModel model) {
    this.name = model.getName();
    this.hidden = model.isHidden();
    this.mergeMode = model.getMergeMode();

    sizeAnimation = model.getSize().createAnimation();
    positionAnimation = model.getPosition().createAnimation();
    rotationAnimation = model.getRotation().createAnimation();

    layer.addAnimation(sizeAnimation);
    layer.addAnimation(positionAnimation);
    layer.addAnimation(rotationAnimation);

    sizeAnimation.addUpdateListener(this);
    positionAnimation.addUpdateListener(this);
    rotationAnimation.addUpdateListener(this);
  }

  @Override
  public void onValueChanged() {
    // Listeners are called in the order they were added; one added twice is called twice.
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  @Override
  public void setContents(List contentsBefore, List contentsAfter) {
  }

  void addListener(AnimationListener listener) {
    listeners.add(listener);
  }

  public BaseKeyframeAnimation getPositionAnimation() {
    return positionAnimation;
  }

  public BaseKeyframeAnimation getRotationAnimation() {
    return rotationAnimation;
  }

  public BaseKeyframeAnimation getSizeAnimation() {
    return sizeAnimation;
  }

  /**
   * PathFillContent reads this to decide whether to merge the group through MergePaths.
   */
  MergeMode getMergeMode() {
    return mergeMode;
  }

  public boolean isHidden() {
    return hidden;
  }
}
