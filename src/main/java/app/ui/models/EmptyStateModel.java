/*
 * Epoxy model for an empty-state row. setInputType, setText and setHint call onMutation first, so
 * Epoxy can refuse a change made once the model is in a controller, and then store into
 * InstructionsModel's fields. equals and hashCode cover those three fields on top of the base
 * model's. addTo records the model's state, so the pre- and post-bind hooks can check that it was
 * not changed after being added.
 */
package app.ui.models;

import android.view.ViewParent;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

/**
 * Empty-state row over InstructionsModel: an icon, a title and a hint line. text sets the model id.
 */
public class EmptyStateModel extends InstructionsModel implements GeneratedModel<InstructionsModel.InstructionsViewHolder> {
  @Override
  protected InstructionsModel.InstructionsViewHolder createNewHolder(ViewParent parent) {
    return new InstructionsModel.InstructionsViewHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final InstructionsModel.InstructionsViewHolder object, final int position) {
    // Throws if the hash code now differs from the one taken when the model was added, so any
    // field changed in between is caught here.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final InstructionsModel.InstructionsViewHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(InstructionsModel.InstructionsViewHolder object) {
    super.unbind(object);
  }

  @Override
  public EmptyStateModel id(CharSequence id) {
    super.id(id);
    return this;
  }

  public EmptyStateModel text(CharSequence id) {
    super.id(id);
    return this;
  }

  public EmptyStateModel setInputType(int value) {
    onMutation();
    super.setImageRes(value);
    return this;
  }

  public EmptyStateModel setText(String value) {
    onMutation();
    super.setTitle(value);
    return this;
  }

  public EmptyStateModel setHint(String value) {
    onMutation();
    super.setInstructions(value);
    return this;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof EmptyStateModel)) return false;
    if (!super.equals(o)) return false;
    EmptyStateModel that = (EmptyStateModel) o;
    // imageRes is compared as an int; title and instructions compare null-safely, with two nulls
    // counting as equal.
    if (getImageRes() != that.getImageRes()) return false;
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
    if (getInstructions() != null ? !getInstructions().equals(that.getInstructions()) : that.getInstructions() != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each field adds to 31 times the running total, and a null title or hint counts as 0: a model
    // with only imageRes 5 over base hash h gives (31h + 5) × 961.
    result = 31 * result + getImageRes();
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getInstructions() != null ? getInstructions().hashCode() : 0);
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the hash code that the bind hooks later compare against, after super.addTo has added
    // the model.
    addWithDebugValidation(controller);
  }

  @Override
  public String toString() {
    // Labels use the setter names, so setText shows the title and setHint the instructions.
    return "EmptyStateModel_{" + "setInputType=" + getImageRes() + ", " + "setText=" + getTitle() + ", " + "setHint=" + getInstructions() + "}" + super.toString();
  }
}
