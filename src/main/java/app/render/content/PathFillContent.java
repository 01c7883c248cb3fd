/*
 * Supplies a fill path built from an animated shape and keeps it cached until an animation change
 * clears the cache. setContents links the contents drawn before this one. Groups merged
 * simultaneously feed pathTrimmer, and other mergeable contents become trim paths on the
 * animation. Each registers this as listener, so any change to them calls markDirty, which forces
 * a rebuild and a redraw.
 */
package app.render.content;

import app.animation.keyframe.BaseKeyframeAnimation;
import app.animation.keyframe.ShapeKeyframeAnimation;
import app.animation.layer.AnimationLayer;
import app.animation.property.Property;
import app.model.content.ShapeFill;
import app.model.content.ShapeGroupModel;
import animation.LottieValueCallback;
import cache.KeyPath;
import app.utils.MiscUtils;

import com.airbnb.lottie.LottieDrawable;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class PathFillContent implements PathContent, BaseKeyframeAnimation.AnimationListener, KeyPathElement {
  private final Path path = new Path();
  private final LottieDrawable drawable;
  private final MergePaths pathTrimmer = new MergePaths();

  private final ShapeKeyframeAnimation pathAnimation;
  private final String name;
  private final boolean hidden;

  // true while the cached path is current
  private boolean pathDirty;

  public PathFillContent(LottieDrawable drawable, AnimationLayer layer, ShapeFill fill) {
    this.name = fill.getName();
    this.hidden = fill.isHidden();
    this.drawable = drawable;

    this.pathAnimation = fill.getPath().createAnimation();
    layer.addAnimation(pathAnimation);
    pathAnimation.addUpdateListener(this);
  }

  /**
   * Clearing the flag makes the next getPath rebuild; invalidateSelf asks the drawable to draw
   * again.
   */
  private void markDirty() {
    pathDirty = false;
    drawable.invalidateSelf();
  }

  @Override
  public void onValueChanged() {
    markDirty();
  }

  @Override
  public void setContents(List contentsBefore, List contentsAfter) {
    List<MergeableContent> trimPathContentsBefore = null;
    // As shown, ShapeGroup is not a MergeableContent, so a group in any other merge mode is
    // skipped.
    for (int i = 0; i < contentsBefore.size(); i++) {
      Content content = (Content) contentsBefore.get(i);
      if (content instanceof ShapeGroup) {
        ShapeGroup contentGroup = (ShapeGroup) content;
        if (contentGroup.getMergeMode() == ShapeGroupModel.MergeMode.SIMULTANEOUSLY) {
          pathTrimmer.addPath(contentGroup);
          contentGroup.addListener(this);
          continue;
        }
      }
      if (content instanceof MergeableContent) {
        if (trimPathContentsBefore == null) {
          trimPathContentsBefore = new ArrayList<>();
        }
        MergeableContent mergeableContent = (MergeableContent) content;
        mergeableContent.addListener(this);
        trimPathContentsBefore.add(mergeableContent);
      }
    }

    // Receives null when no mergeable content precedes this one.
    pathAnimation.setTrimPaths(trimPathContentsBefore);
  }

  @Override
  public Path getPath() {
    // The cache is used only without a value callback; with one, the path is rebuilt on every
    // call.
    if (pathDirty && !pathAnimation.hasValueCallback()) {
      return path;
    }
    path.reset();

    // A hidden fill caches an empty path, so it stays empty until a change clears the flag.
    if (hidden) {
      pathDirty = true;
      return path;
    }

    Path animationPath = (Path) pathAnimation.getValue();
    // With no value the path stays empty and the flag is left unset, so the next call tries again.
    if (animationPath == null) {
      return path;
    }
    path.set(animationPath);
    // The fill type is set after copying, so EVEN_ODD replaces whatever fill type the animated
    // path had.
    path.setFillType(Path.FillType.EVEN_ODD);
    pathTrimmer.apply(path);
    pathDirty = true;
    return path;
  }

  @Override
  public void addValueCallback(Object property, LottieValueCallback callback) {
    // Only FILL_PATH is handled; any other property is ignored.
    if (property == Property.FILL_PATH) {
      pathAnimation.setValueCallback(callback);
    }
  }

  @Override
  public void resolveKeyPath(
      KeyPath keyPath, int depth, List accumulator, KeyPath currentPartialKeyPath) {
    MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override
  public String getName() {
    return name;
  }
}
