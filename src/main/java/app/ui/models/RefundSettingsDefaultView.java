/*
 * Models the refund settings' default payment-method row for Epoxy, adding a listener to what
 * PaymentMethodModel holds. setListener, or its short form listener, calls onMutation before
 * storing; addTo records the model's state on adding, and the pre- and post-bind hooks fail if
 * that state has changed by then. equals and hashCode add to the parent's only whether a listener
 * is set, so a new listener object alone leaves the model equal.
 */
package app.ui.models;

import android.view.ViewParent;

import app.form.listener.ResidentScreenView;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class RefundSettingsDefaultView extends PaymentMethodModel implements GeneratedModel, RefundSettingsDefaultViewModel {

  @Override
  public void addTo(EpoxyController controller) {
    // addWithDebugValidation records the state the bind hooks later compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public RefundSettingsDefaultView setListener(ResidentScreenView listener) {
    onMutation();
    this.listener = listener;
    return this;
  }

  @Override
  public RefundSettingsDefaultView id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RefundSettingsDefaultView setId(CharSequence id) {
    // No onMutation here; super.id turns the text into the model's numeric id.
    super.id(id);
    return this;
  }

  @Override
  protected PaymentMethodHolder createNewHolder(ViewParent parent) {
    return new PaymentMethodHolder();
  }

  @Override
  public void unbind(PaymentMethodHolder holder) {
    unbindHolder(holder);
  }

  public void unbindHolder(PaymentMethodHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    // The untyped holder is cast; a holder of another class throws ClassCastException.
    onPostBind((PaymentMethodHolder) holder, position);
  }

  // Fails if the model was mutated while it was being bound.
  public void onPostBind(PaymentMethodHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder viewHolder, Object holder, int position) {
    onPreBind(viewHolder, (PaymentMethodHolder) holder, position);
  }

  // Fails if the model was mutated after it was added to the controller.
  public void onPreBind(EpoxyViewHolder viewHolder, PaymentMethodHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RefundSettingsDefaultView)) return false;
    if (!super.equals(o)) return false;
    RefundSettingsDefaultView that = (RefundSettingsDefaultView) o;
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    return true;
  }

  /**
   * With a listener set the result is the parent's hash times 28629151 plus 1, so a parent hash of
   * 2 gives 57258303; without one it is plus 0, wrapping on int overflow.
   */
  @Override
  public int hashCode() {
    // 28629151 is 31 to the fifth power
    return 28629151 * super.hashCode() + (listener != null ? 1 : 0);
  }

  @Override
  public String toString() {
    return "RefundSettingsDefaultView_{"
        + "listener=" + listener
        + "}" + super.toString();
  }

  // The builder forms RefundSettingsController calls (id, listener).
  @Override
  public RefundSettingsDefaultView id(CharSequence id) {
    // Routes the parent's id(CharSequence) through setId so the chain keeps this type.
    return setId(id);
  }

  public RefundSettingsDefaultView listener(ResidentScreenView listener) {
    return setListener(listener);
  }
}
