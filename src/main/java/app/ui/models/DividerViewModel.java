/*
 * Epoxy list model for a divider row whose only state of its own is a visibility value. Each
 * setter reports the mutation before writing, equals and hashCode include the value so diffing
 * notices a change, and addTo records a hash that the pre-bind and post-bind checks compare
 * against.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class DividerViewModel extends DividerModel implements GeneratedModel<DividerModel.DividerHolder>, CountModelBuilder {
  @Override
  protected DividerModel.DividerHolder createNewHolder(ViewParent parent) {
    return new DividerModel.DividerHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final DividerModel.DividerHolder object,
      final int position) {
    // Throws through Epoxy if the current hash differs from the one recorded in addTo, which means
    // a setter ran after the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final DividerModel.DividerHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(DividerModel.DividerHolder object) {
    super.unbind(object);
  }

  @Override
  public DividerViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public DividerViewModel key(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public DividerViewModel visibility(int visibility) {
    // This must come before the setter, because Epoxy has to catch a change to an already-added
    // model before the value is written.
    onMutation();
    super.setDividerVisibility(visibility);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof DividerViewModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    DividerViewModel that = (DividerViewModel) o;
    if (getDividerVisibility() != that.getDividerVisibility()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Example: with a base hash of 1 and visibility 8, the result is 28629151 + 8 = 28629159; int
    // overflow wraps silently.
    int result = super.hashCode();
    // 28629151 == 31^5
    result = 28629151 * result + getDividerVisibility();
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo so the recorded hash reflects the state at the moment the model joins
    // the controller.
    addWithDebugValidation(controller);
  }

  @Override
  public String toString() {
    return "DividerView_{"
        + "visibility=" + getDividerVisibility()
        + "}"
        + super.toString();
  }
}
