/*
 * Epoxy row model whose setters each call onMutation, write one AbstractLayoutModel property and
 * return this, so a controller can build the row in one chain. Epoxy then drives it: addTo
 * registers it with a controller, createNewHolder makes the TitleContentModel.Holder, and the pre-
 * and post-bind hooks check that nothing changed after adding or during binding. equals and
 * hashCode cover the same five properties on top of the superclass state, so Epoxy rebinds the row
 * when any of them changes.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

/**
 * One-column field row over AbstractLayoutModel: body is the field's label (the styled title
 * line), title its value (the content line). visible, iconRes and titleRes set the label's
 * all-caps flag, typeface and text appearance.
 */
public class OneColumnModel extends AbstractLayoutModel implements GeneratedModel<TitleContentModel.Holder> {
  @Override
  protected TitleContentModel.Holder createNewHolder(ViewParent parent) {
    return new TitleContentModel.Holder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final TitleContentModel.Holder object,
      final int position) {
    // Throws through Epoxy's validation, naming the position, when a setter ran after the model
    // was added to the controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final TitleContentModel.Holder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(TitleContentModel.Holder object) {
    super.unbind(object);
  }

  @Override
  public OneColumnModel id(CharSequence id) {
    super.id(id);
    return this;
  }

  /**
   * Same effect as id(CharSequence): both forward to the superclass id and set no displayed text.
   */
  public OneColumnModel text(CharSequence id) {
    super.id(id);
    return this;
  }

  public OneColumnModel body(String body) {
    onMutation();
    super.setTitle(body);
    return this;
  }

  /**
   * Delegates to body, so it also calls onMutation before writing the title.
   */
  public OneColumnModel setBody(String body) {
    return body(body);
  }

  public OneColumnModel title(String title) {
    onMutation();
    super.setContent(title);
    return this;
  }

  public OneColumnModel visible(boolean allCaps) {
    onMutation();
    super.setAllCaps(allCaps);
    return this;
  }

  public OneColumnModel iconRes(int typeface) {
    onMutation();
    super.setTypeface(typeface);
    return this;
  }

  public OneColumnModel titleRes(int textAppearance) {
    onMutation();
    super.setTextAppearance(textAppearance);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof OneColumnModel)) return false;
    if (!super.equals(o)) return false;
    OneColumnModel that = (OneColumnModel) o;
    if (!getTitle().equals(that.getTitle())) return false;
    if (!getContent().equals(that.getContent())) return false;
    if (getAllCaps() != that.getAllCaps()) return false;
    if (getTypeface() != that.getTypeface()) return false;
    return getTextAppearance() == that.getTextAppearance();
  }

  @Override
  public int hashCode() {
    // Starts from the superclass hash and folds in each property with multiplier 31. Example:
    // allCaps true instead of false adds 1 at its step, and the typeface and text-appearance steps
    // then multiply that by 31 twice, so the final hash is 961 higher. Int overflow wraps.
    int result = super.hashCode();
    result = 31 * result + getTitle().hashCode();
    result = 31 * result + getContent().hashCode();
    result = 31 * result + (getAllCaps() ? 1 : 0);
    result = 31 * result + getTypeface();
    result = 31 * result + getTextAppearance();
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    // The superclass registers first, so the debug validation has a state for the later bind
    // checks to compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public String toString() {
    // Prints only the body and title values, under those setter names; allCaps, typeface and text
    // appearance are left out.
    return "OneColumnModel_{body=" + getTitle() + ", title=" + getContent() + "}" + super.toString();
  }
}
