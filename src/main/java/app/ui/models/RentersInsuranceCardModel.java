/*
 * Exposes ExpandableInfoModel's values as chainable Epoxy setters. Each value setter calls
 * onMutation before the parent setter and returns this, and equals, hashCode and toString read the
 * same five values back through the parent getters. addTo registers the model and then runs debug
 * validation, and the pre-bind and post-bind hooks check against that state.
 */
package app.ui.models;

import android.view.ViewParent;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import kotlin.Unit;

/**
 * Renters-insurance card over ExpandableInfoModel; ids sets the model id from numbers, and
 * ctaClickListener receives the id of the tapped call-to-action text (null for the header).
 */
public class RentersInsuranceCardModel extends ExpandableInfoModel implements GeneratedModel<ExpandableInfoModel.ExpandableInfoViewHolder> {
  @Override
  protected ExpandableInfoModel.ExpandableInfoViewHolder createNewHolder(ViewParent parent) {
    return new ExpandableInfoModel.ExpandableInfoViewHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ExpandableInfoModel.ExpandableInfoViewHolder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ExpandableInfoModel.ExpandableInfoViewHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(ExpandableInfoModel.ExpandableInfoViewHolder object) {
    super.unbind(object);
  }

  @Override
  public RentersInsuranceCardModel id(CharSequence id) {
    super.id(id);
    return this;
  }

  /**
   * Passes every number to the parent's id, so the model's id is built from all of them together.
   */
  public RentersInsuranceCardModel ids(Number... id) {
    super.id(id);
    return this;
  }

  public RentersInsuranceCardModel iconRes(int value) {
    onMutation();
    super.setIconRes(value);
    return this;
  }

  /**
   * titleRes stores its value through setTitle, and toString prints getTitle under the name
   * titleRes.
   */
  public RentersInsuranceCardModel titleRes(int value) {
    onMutation();
    super.setTitle(value);
    return this;
  }

  public RentersInsuranceCardModel indicatorVisibility(int value) {
    onMutation();
    super.setIndicatorVisibility(value);
    return this;
  }

  public RentersInsuranceCardModel rentersInsuranceCtaTextRes(int value) {
    onMutation();
    super.setRenterInsuranceCtaText(value);
    return this;
  }

  public RentersInsuranceCardModel ctaClickListener(kotlin.jvm.functions.Function1<Integer, Unit> value) {
    onMutation();
    // A null function clears the listener. Otherwise value::invoke adapts the Kotlin function to
    // the parent's listener type.
    super.setSelectionListener(value == null ? null : value::invoke);
    return this;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RentersInsuranceCardModel)) return false;
    if (!super.equals(o)) return false;
    RentersInsuranceCardModel that = (RentersInsuranceCardModel) o;
    if (getIconRes() != that.getIconRes()) return false;
    if (getTitle() != that.getTitle()) return false;
    if (getIndicatorVisibility() != that.getIndicatorVisibility()) return false;
    if (getRenterInsuranceCtaText() != that.getRenterInsuranceCtaText()) return false;
    // Unlike the refund settings models, this compares the listener with its own equals, not just
    // whether one is set, and null matches only null.
    if (getSelectionListener() != null ? !getSelectionListener().equals(that.getSelectionListener()) : that.getSelectionListener() != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Adds the fields in the order equals checks them, with a null listener adding 0.
    int result = super.hashCode();
    result = 31 * result + getIconRes();
    result = 31 * result + getTitle();
    result = 31 * result + getIndicatorVisibility();
    result = 31 * result + getRenterInsuranceCtaText();
    result = 31 * result + (getSelectionListener() != null ? getSelectionListener().hashCode() : 0);
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public String toString() {
    // Each label names its setter, not its getter, for example rentersInsuranceCtaTextRes for
    // getRenterInsuranceCtaText.
    return "RentersInsuranceCardModel_{" + "iconRes=" + getIconRes() + ", " + "titleRes=" + getTitle() + ", " + "indicatorVisibility=" + getIndicatorVisibility() + ", " + "rentersInsuranceCtaTextRes=" + getRenterInsuranceCtaText() + ", " + "ctaClickListener=" + getSelectionListener() + "}" + super.toString();
  }
}
