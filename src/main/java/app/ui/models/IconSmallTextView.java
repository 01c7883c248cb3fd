/*
 * Builds an Epoxy model for an icon with small text by mapping setIcon and setContent onto the
 * icon resource and text of IconSmallTextViewBase. Each setter calls onMutation first and returns
 * this. The model records its state when added, and the pre-bind and post-bind hooks check it has
 * not changed since. equals and hashCode also cover a click listener that no setter here writes,
 * and toString omits it.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class IconSmallTextView extends IconSmallTextViewBase implements GeneratedModel, IconSmallTextViewModel {

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public IconSmallTextView setIcon(int iconRes) {
    // The change is announced before the field is written, so a model already added can be
    // rejected unchanged.
    onMutation();
    super.setIconRes(iconRes);
    return this;
  }

  @Override
  public IconSmallTextView setContent(CharSequence content) {
    onMutation();
    // The content stays a CharSequence, and equals compares it with equals, so a String and a
    // styled text with the same characters may not match.
    super.setText(content);
    return this;
  }

  @Override
  public IconSmallTextView id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public IconSmallTextView setId(CharSequence id) {
    super.id(id);
    return this;
  }

  @Override
  protected IconTextHolder createNewHolder(ViewParent parent) {
    return new IconTextHolder();
  }

  @Override
  public void unbind(IconTextHolder holder) {
    // Forwards through unbindHolder to the superclass unbind.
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
    // The cast throws ClassCastException for any holder that is not the IconTextHolder built by
    // createNewHolder.
    onPreBind(viewHolder, (IconTextHolder) holder, position);
  }

  // Fails if the model was mutated after it was added to the controller.
  public void onPreBind(EpoxyViewHolder viewHolder, IconTextHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof IconSmallTextView)) return false;
    if (!super.equals(o)) return false;
    IconSmallTextView that = (IconSmallTextView) o;
    if (getIconRes() != that.getIconRes()) {
      return false;
    }
    if (getText() != null ? !getText().equals(that.getText()) : that.getText() != null) {
      return false;
    }
    // The listener is compared with equals, so one that keeps Object's equals matches only itself.
    if (getClickListener() != null ? !getClickListener().equals(that.getClickListener()) : that.getClickListener() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // 28629151 is 31 to the fifth power
    int result = 28629151 * super.hashCode() + getIconRes();
    result = 31 * result + (getText() != null ? getText().hashCode() : 0);
    // The listener's hash comes last, so it is multiplied by 31 no further times; a null listener
    // adds 0.
    result = 31 * result + (getClickListener() != null ? getClickListener().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "IconSmallTextView_{"
        + "iconRes=" + getIconRes()
        + ", content=" + getText()
        + "}" + super.toString();
  }
}
