/*
 * Builds an Epoxy model for an icon header by mapping its icon and title setters onto the icon
 * resource and text fields of IconTextModel. Each setter calls onMutation before it writes, and
 * the short icon(...) and title(...) forms forward to those setters. Adding the model records its
 * state, and the pre-bind and post-bind hooks check that nothing changed since then. Beyond the
 * base model, equals, hashCode and toString read only the icon resource and the text.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class IconHeaderView extends IconTextModel implements GeneratedModel, IconHeaderViewModel {

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public IconHeaderView id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public IconHeaderView setIcon(int icon) {
    onMutation();
    // The icon is stored as a plain int resource and compared by value in equals.
    super.setIconRes(icon);
    return this;
  }

  @Override
  public IconHeaderView setTitle(String title) {
    onMutation();
    super.setText(title);
    return this;
  }

  // The builder names the controllers call (icon(...), title(...)), as Epoxy generates them.
  public IconHeaderView icon(int icon) {
    // Forwarding keeps the onMutation check on both the short and the set-prefixed paths.
    return setIcon(icon);
  }

  public IconHeaderView title(String title) {
    return setTitle(title);
  }

  @Override
  public IconHeaderView setId(CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  protected IconTextHolder createNewHolder(ViewParent parent) {
    return new IconTextHolder();
  }

  @Override
  public void unbind(IconTextHolder holder) {
    // Goes through unbindHolder to the superclass unbind, so both entry points release the holder
    // the same way.
    unbindHolder(holder);
  }

  public void unbindHolder(IconTextHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    onPostBind((IconTextHolder) holder, position);
  }

  // Fails if the model was mutated while it was being bound.
  public void onPostBind(IconTextHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder viewHolder, Object holder, int position) {
    // The cast throws ClassCastException if the holder is not an IconTextHolder, the type
    // createNewHolder makes.
    onPreBind(viewHolder, (IconTextHolder) holder, position);
  }

  // Fails if the model was mutated after it was added to the controller.
  public void onPreBind(EpoxyViewHolder viewHolder, IconTextHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof IconHeaderView)) return false;
    if (!super.equals(o)) return false;
    IconHeaderView that = (IconHeaderView) o;
    if (getIconRes() != that.getIconRes()) {
      return false;
    }
    // Titles are compared with equals, and two null titles count as equal.
    if (getText() != null ? !getText().equals(that.getText()) : that.getText() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // 28629151 is 31 to the fifth power
    int result = 28629151 * super.hashCode() + getIconRes();
    // A null title adds 0, so a null title and a title whose hash is 0 hash alike, while equals
    // still tells them apart.
    result = 31 * result + (getText() != null ? getText().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "IconHeaderView_{"
        + "icon=" + getIconRes()
        + ", title=" + getText()
        + "}" + super.toString();
  }
}
