/*
 * Adds Epoxy's model plumbing to ViewAllModel and chained setters for its title and view-all
 * callback. Each setter calls onMutation before it writes. Epoxy's checks before and after binding
 * then catch a model that changed after it was added to a controller. equals and hashCode take in
 * the title and the callback, so Epoxy can tell when a row needs rebinding.
 */
package app.ui.models;

import android.view.ViewParent;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import kotlin.Unit;

/**
 * "View all" row over ViewAllModel; onClick is the view-all callback.
 */
public class ViewAllModel2 extends ViewAllModel implements GeneratedModel<ViewAllModel.Holder> {
  @Override
  protected ViewAllModel.Holder createNewHolder(ViewParent parent) {
    return new ViewAllModel.Holder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ViewAllModel.Holder object, final int position) {
    // Checked before each bind, so a setter called after addTo fails here rather than showing
    // stale content.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ViewAllModel.Holder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(ViewAllModel.Holder object) {
    super.unbind(object);
  }

  @Override
  public ViewAllModel2 id(CharSequence id) {
    super.id(id);
    return this;
  }

  public ViewAllModel2 text(String value) {
    // onMutation must come before the write, or a change after the model was added would pass
    // unnoticed.
    onMutation();
    super.setTitle(value);
    return this;
  }

  public ViewAllModel2 onClick(kotlin.jvm.functions.Function0<Unit> value) {
    onMutation();
    super.setOnViewAll(value);
    return this;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ViewAllModel2)) return false;
    if (!super.equals(o)) return false;
    ViewAllModel2 that = (ViewAllModel2) o;
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
    // A callback that is not equal to the previous one makes the models unequal, and the row is
    // bound again.
    if (getOnViewAll() != null ? !getOnViewAll().equals(that.getOnViewAll()) : that.getOnViewAll() != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getOnViewAll() != null ? getOnViewAll().hashCode() : 0);
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the model after adding it, so that Epoxy's debug validation can detect later
    // changes.
    addWithDebugValidation(controller);
  }

  @Override
  public String toString() {
    return "ViewAllModel2_{" + "text=" + getTitle() + ", " + "onClick=" + getOnViewAll() + "}" + super.toString();
  }
}
