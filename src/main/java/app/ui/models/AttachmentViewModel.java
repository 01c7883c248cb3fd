/*
 * Epoxy model for a text row that holds text, a click callback and a highlight flag. Its chainable
 * setters each call onMutation before they write into the TextRowModel base. addTo registers the
 * model and records it for debug validation, and the pre-bind and post-bind hooks then check that
 * its hash has not moved since that record. equals and hashCode cover the same three values, so
 * any new bound field has to go into both.
 */
package app.ui.models;

import android.view.ViewParent;

import kotlin.jvm.functions.Function0;

public class AttachmentViewModel extends TextRowModel implements com.airbnb.epoxy.GeneratedModel, ActionableCardModel {


  /**
   * Unbinding goes through bindAttachment, which calls the base unbind.
   */
  @Override
  public void unbind(TextRowModel.TextRowHolder object) {
    bindAttachment(object);
  }

  /**
   * The title is stored as the base text: the value getText returns and toString labels content.
   */
  @Override
  public AttachmentViewModel setTitle(String title) {
    onMutation();
    super.setText(title);
    return this;
  }

  @Override
  protected TextRowModel.TextRowHolder createNewHolder(ViewParent parent) {
    return new TextRowModel.TextRowHolder();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AttachmentViewModel)) return false;
    if (!super.equals(o)) return false;
    AttachmentViewModel that = (AttachmentViewModel) o;
    if (getText() != null ? !getText().equals(that.getText()) : that.getText() != null) {
      return false;
    }
    if (getOnClick() != null ? !getOnClick().equals(that.getOnClick()) : that.getOnClick() != null) {
      return false;
    }
    if (isHighlighted() != that.isHighlighted()) {
      return false;
    }
    return true;
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    showBindChangedError((TextRowModel.TextRowHolder) holder, position);
  }

  public void showBindChangedError(TextRowModel.TextRowHolder holder, int position)  {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder diffInfo, Object holder, int position) {
    showChangedAfterAddedError(diffInfo, (TextRowModel.TextRowHolder) holder, position);
  }

  public void showChangedAfterAddedError(com.airbnb.epoxy.EpoxyViewHolder diffInfo,
                                         TextRowModel.TextRowHolder holder,
                                         int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * The flag is stored as the base highlight value that isHighlighted reads back in equals,
   * hashCode and toString.
   */
  @Override
  public AttachmentViewModel setVisible(boolean hasCustomContentColor) {
    onMutation();
    super.setHighlighted(hasCustomContentColor);
    return this;
  }

  /**
   * Folds text, click callback and highlight flag into the base hash. The bind hooks compare this
   * hash with the one taken in addTo, so it must track every field that equals checks.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 28629151 * result + (getText() != null ? getText().hashCode() : 0);
    result = 31 * result + (getOnClick() != null ? getOnClick().hashCode() : 0);
    result = 31 * result + (isHighlighted() ? 1 : 0);
    return result;
  }

  @Override
  public AttachmentViewModel id(long id) {
    super.id(id);
    return this;
  }

  /**
   * The char sequence becomes the Epoxy id key, the string counterpart of id(long).
   */
  @Override
  public AttachmentViewModel setId(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public AttachmentViewModel setOnClick(Function0 onClick) {
    onMutation();
    super.setOnClick2(onClick);
    return this;
  }

  public void bindAttachment(TextRowModel.TextRowHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController modelCache) {
    // The base addTo runs first, then addWithDebugValidation records the state that both bind
    // hooks later validate against.
    super.addTo(modelCache);
    addWithDebugValidation(modelCache);
  }

  @Override
  public String toString() {
    return "AttachmentView_{" +
        "content=" + getText() +
        ", hasCustomContentColor=" + isHighlighted() +
        "}" + super.toString();
  }
}
