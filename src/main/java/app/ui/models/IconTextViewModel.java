/*
 * Epoxy model for a row with an icon resource, text and a click callback, built on
 * IconTextViewModelBase. The setters implement IconTextViewBuilder: each calls onMutation and then
 * stores its value in the base class. addTo records the model for debug validation, and the bind
 * hooks then check through hashCode that nothing changed after it was added. equals and hashCode
 * both cover the icon, the text and the click callback.
 */
package app.ui.models;

import android.view.ViewParent;

import kotlin.jvm.functions.Function0;

public class IconTextViewModel extends IconTextViewModelBase implements com.airbnb.epoxy.GeneratedModel, IconTextViewBuilder {


  /**
   * Unbinding routes through bindIconText2 to the base unbind.
   */
  @Override
  public void unbind(IconTextHolder object) {
    bindIconText2(object);
  }

  /**
   * setTextRes stores its argument as the icon resource, not as text; getIconRes reads it back.
   */
  @Override
  public IconTextViewModel setTextRes(int iconRes) {
    onMutation();
    super.setIconRes(iconRes);
    return this;
  }

  /**
   * The content is kept as the base text that equals, hashCode and toString use.
   */
  @Override
  public IconTextViewModel setContent(CharSequence text) {
    onMutation();
    super.setText(text);
    return this;
  }

  @Override
  protected IconTextHolder createNewHolder(ViewParent parent) {
    return new IconTextHolder();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof IconTextViewModel)) return false;
    if (!super.equals(o)) return false;
    IconTextViewModel that = (IconTextViewModel) o;
    if (getIconRes() != that.getIconRes()) {
      return false;
    }
    if (getText() != null ? !getText().equals(that.getText()) : that.getText() != null) {
      return false;
    }
    if (getClickListener() != null ? !getClickListener().equals(that.getClickListener()) : that.getClickListener() != null) {
      return false;
    }
    return true;
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    showBindChangedError((IconTextHolder) holder, position);
  }

  public void showBindChangedError(IconTextHolder holder, int position)  {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder diffInfo, Object holder, int position) {
    showChangedAfterAddedError(diffInfo, (IconTextHolder) holder, position);
  }

  public void showChangedAfterAddedError(com.airbnb.epoxy.EpoxyViewHolder diffInfo,
                                         IconTextHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Values are folded in the same order that equals checks them, and the bind hooks compare the
   * result with the hash recorded in addTo, so a field added to one of these methods must be added
   * to the other.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 28629151 * result + getIconRes();
    result = 31 * result + (getText() != null ? getText().hashCode() : 0);
    result = 31 * result + (getClickListener() != null ? getClickListener().hashCode() : 0);
    return result;
  }

  @Override
  public IconTextViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public IconTextViewModel setIdentifier(CharSequence key) {
    super.id(key);
    return this;
  }

  /**
   * The callback is compared with equals in equals and hashCode, so handing in a different
   * function object makes the model differ from its previous copy.
   */
  @Override
  public IconTextViewModel setClickListener2(Function0 clickListener) {
    onMutation();
    super.setClickListener(clickListener);
    return this;
  }

  public void bindIconText2(IconTextHolder holder) {
    super.unbind(holder);
  }

  /**
   * Base registration comes first, then the state is recorded for the pre-bind and post-bind
   * checks.
   */
  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController modelCache) {
    super.addTo(modelCache);
    addWithDebugValidation(modelCache);
  }

  @Override
  public String toString() {
    return "IconTextView_{" +
        "iconRes=" + getIconRes() +
        ", content=" + getText() +
        "}" + super.toString();
  }
}
