/*
 * Builds an Epoxy model for a collapsed service card header by mapping its setters onto
 * ExpandableHeaderModel: the icon, the title resource, which is stored as the title color, the
 * indicator visibility and the header click callback. Each setter calls onMutation first and
 * returns this. The id can be given as several numbers, which are passed together to the base id
 * method. The model records its state when added, and the pre-bind and post-bind hooks check that
 * state. equals and hashCode compare all four fields, while toString prints the three ints.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function0;

public class ResidentServiceCollapsedCard extends ExpandableHeaderModel implements GeneratedModel, ResidentServiceCollapsedCardModel {

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public ResidentServiceCollapsedCard setIconRes(int iconRes) {
    onMutation();
    // The icon goes through updateIconRes and is compared as a plain int in equals.
    super.updateIconRes(iconRes);
    return this;
  }

  @Override
  public ResidentServiceCollapsedCard setTitleRes(int titleRes) {
    onMutation();
    // The title resource is stored through setTitleColor, so equals, hashCode and toString read it
    // back with getTitleColor, and toString labels it titleRes.
    super.setTitleColor(titleRes);
    return this;
  }

  @Override
  public ResidentServiceCollapsedCard setIndicatorVisibility(int indicatorVisibility) {
    onMutation();
    // The visibility int is stored unchanged and hashed as its raw value.
    super.updateIndicatorVisibility(indicatorVisibility);
    return this;
  }

  @Override
  public ResidentServiceCollapsedCard setOnIconClick(Function0 onIconClick) {
    onMutation();
    // The icon callback is stored as the header click, which counts in equals and hashCode but is
    // not printed by toString.
    super.setOnHeaderClick(onIconClick);
    return this;
  }

  @Override
  public ResidentServiceCollapsedCard id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ResidentServiceCollapsedCard setId(Number... ids) {
    // Every number goes together to the base id(Number...), which sets this model's single id;
    // unlike the setters, this does not call onMutation.
    super.id(ids);
    return this;
  }

  @Override
  protected ExpandableHeaderHolder createNewHolder(ViewParent parent) {
    return new ExpandableHeaderHolder();
  }

  @Override
  public void unbind(ExpandableHeaderHolder holder) {
    // Forwards through unbindHolder to the superclass unbind.
    unbindHolder(holder);
  }

  public void unbindHolder(ExpandableHeaderHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    onPostBind((ExpandableHeaderHolder) holder, position);
  }

  // Fails if the model was mutated while it was being bound.
  public void onPostBind(ExpandableHeaderHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder viewHolder, Object holder, int position) {
    // The cast throws ClassCastException if the holder is not the ExpandableHeaderHolder that
    // createNewHolder builds.
    onPreBind(viewHolder, (ExpandableHeaderHolder) holder, position);
  }

  // Fails if the model was mutated after it was added to the controller.
  public void onPreBind(EpoxyViewHolder viewHolder, ExpandableHeaderHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ResidentServiceCollapsedCard)) return false;
    if (!super.equals(o)) return false;
    ResidentServiceCollapsedCard that = (ResidentServiceCollapsedCard) o;
    if (getIconRes() != that.getIconRes()) {
      return false;
    }
    if (getTitleColor() != that.getTitleColor()) {
      return false;
    }
    if (getIndicatorVisibility() != that.getIndicatorVisibility()) {
      return false;
    }
    // The header callback is compared with equals, so a listener type that keeps Object's equals
    // matches only itself.
    if (getOnHeaderClick() != null ? !getOnHeaderClick().equals(that.getOnHeaderClick()) : that.getOnHeaderClick() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // 28629151 is 31 to the fifth power
    int result = 28629151 * super.hashCode() + getIconRes();
    result = 31 * result + getTitleColor();
    // Indicator visibility is multiplied by 31 once more, so two cards whose visibility values
    // differ by 1 have hashes 31 apart, with int overflow wrapping.
    result = 31 * result + getIndicatorVisibility();
    result = 31 * result + (getOnHeaderClick() != null ? getOnHeaderClick().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ResidentServiceCollapsedCard_{"
        + "iconRes=" + getIconRes()
        + ", titleRes=" + getTitleColor()
        + ", indicatorVisibility=" + getIndicatorVisibility()
        + "}" + super.toString();
  }
}
