/*
 * Epoxy row model for a clickable text item. Each setter calls onMutation, writes one
 * ClickableTextModel property and returns this, so a controller builds the row in one chain before
 * addTo registers it. createNewHolder supplies a ClickableTextHolder, and the pre- and post-bind
 * hooks fail if the model changed after being added or while binding. equals and hashCode compare
 * status, title, created date and click action null-safely, on top of the superclass state.
 */
package app.ui.models;

import android.view.ViewParent;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import kotlin.Unit;

/**
 * Open-request row over ClickableTextModel: createdDate sets the status label, title the
 * description, subtitle the due-date line; text sets the model id.
 */
public class OpenRequestItemModel extends ClickableTextModel implements GeneratedModel<ClickableTextModel.ClickableTextHolder> {
  @Override
  protected ClickableTextModel.ClickableTextHolder createNewHolder(ViewParent parent) {
    return new ClickableTextModel.ClickableTextHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ClickableTextModel.ClickableTextHolder object, final int position) {
    // Fails, with the position, when a setter ran between addTo and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ClickableTextModel.ClickableTextHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(ClickableTextModel.ClickableTextHolder object) {
    super.unbind(object);
  }

  @Override
  public OpenRequestItemModel id(CharSequence id) {
    super.id(id);
    return this;
  }

  /**
   * Another name for id(CharSequence): it sets the Epoxy id, not any displayed text.
   */
  public OpenRequestItemModel text(CharSequence id) {
    super.id(id);
    return this;
  }

  public OpenRequestItemModel createdDate(String value) {
    onMutation();
    super.setStatus(value);
    return this;
  }

  public OpenRequestItemModel title(String value) {
    onMutation();
    super.setTitle(value);
    return this;
  }

  public OpenRequestItemModel subtitle(String value) {
    onMutation();
    // Writes the superclass createdDate, while createdDate() above writes status.
    super.setCreatedDate(value);
    return this;
  }

  /**
   * Stores the function as given. A null value clears the click action, and equals later compares
   * it with the function's own equals.
   */
  public OpenRequestItemModel onClick(kotlin.jvm.functions.Function0<Unit> value) {
    onMutation();
    super.setOnClickAction(value);
    return this;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof OpenRequestItemModel)) return false;
    if (!super.equals(o)) return false;
    OpenRequestItemModel that = (OpenRequestItemModel) o;
    // Each field counts as equal when both sides are null or when equals holds, so one null and
    // one set value is a difference.
    if (getStatus() != null ? !getStatus().equals(that.getStatus()) : that.getStatus() != null) return false;
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
    if (getCreatedDate() != null ? !getCreatedDate().equals(that.getCreatedDate()) : that.getCreatedDate() != null) return false;
    if (getOnClickAction() != null ? !getOnClickAction().equals(that.getOnClickAction()) : that.getOnClickAction() != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Null fields contribute 0, which matches equals treating two nulls as equal. For example, a
    // null status adds nothing before the title step multiplies by 31.
    result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getCreatedDate() != null ? getCreatedDate().hashCode() : 0);
    result = 31 * result + (getOnClickAction() != null ? getOnClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public String toString() {
    // Labels values by setter names, so createdDate= shows getStatus and subtitle= shows
    // getCreatedDate.
    return "OpenRequestItemModel_{" + "createdDate=" + getStatus() + ", " + "title=" + getTitle() + ", " + "subtitle=" + getCreatedDate() + ", " + "onClick=" + getOnClickAction() + "}" + super.toString();
  }
}
