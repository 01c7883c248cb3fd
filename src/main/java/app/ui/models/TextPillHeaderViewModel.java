/*
 * Epoxy model, extending RescheduleAvailabilityModel, for a header with a title and a pill label
 * that has its own background and text appearance. It also holds a reschedule button visibility
 * and a DocumentScreenListener. The builder setters call onMutation and then write to base fields,
 * except the listener, which is assigned to its field directly. addTo records the model so that
 * the pre-bind and post-bind hooks can check its hash did not change. equals and hashCode treat
 * the listener only as set or unset.
 */
package app.ui.models;

import android.view.ViewParent;

import app.form.listener.DocumentScreenListener;

public class TextPillHeaderViewModel extends RescheduleAvailabilityModel implements com.airbnb.epoxy.GeneratedModel, TextPillHeaderViewBuilder {


  /**
   * Unbinding routes through bindTextPillHeader to the base unbind.
   */
  @Override
  public void unbind(RescheduleAvailabilityModel.Holder object) {
    bindTextPillHeader(object);
  }

  /**
   * The header text becomes the base title.
   */
  @Override
  public TextPillHeaderViewModel setTitle6(String header) {
    onMutation();
    super.setTitle(header);
    return this;
  }

  /**
   * The pill text is kept as the base tag text.
   */
  @Override
  public TextPillHeaderViewModel setPillText(String pillText) {
    onMutation();
    super.setTagText(pillText);
    return this;
  }

  @Override
  public TextPillHeaderViewModel setPillBackground2(int pillBackground) {
    onMutation();
    super.setPillBackground(pillBackground);
    return this;
  }

  /**
   * The pill text style is stored as the base text appearance.
   */
  @Override
  public TextPillHeaderViewModel setPillTextStyle(int pillTextStyle) {
    onMutation();
    super.setTextAppearance(pillTextStyle);
    return this;
  }

  /**
   * The visibility int goes to the base visibility, which toString reports as
   * rescheduleButtonVisibility.
   */
  @Override
  public TextPillHeaderViewModel setRescheduleButtonVisibility(int visibility) {
    onMutation();
    super.setVisibility(visibility);
    return this;
  }

  /**
   * Unlike the other setters, this one writes the listener field itself rather than calling a base
   * setter; onMutation still runs first.
   */
  @Override
  public TextPillHeaderViewModel setListener(DocumentScreenListener listener) {
    onMutation();
    this.listener = listener;
    return this;
  }

  @Override
  protected Holder createNewHolder(ViewParent parent) {
    return new Holder();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof TextPillHeaderViewModel)) return false;
    if (!super.equals(o)) return false;
    TextPillHeaderViewModel that = (TextPillHeaderViewModel) o;
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (getTagText() != null ? !getTagText().equals(that.getTagText()) : that.getTagText() != null) {
      return false;
    }
    if (getPillBackground() != that.getPillBackground()) {
      return false;
    }
    if (getTextAppearance() != that.getTextAppearance()) {
      return false;
    }
    if (getVisibility() != that.getVisibility()) {
      return false;
    }
    // Only whether a listener is present is compared, so two models with different non-null
    // listeners are equal here.
    if ((listener == null) != (that.listener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    showBindChangedError((Holder) holder, position);
  }

  public void showBindChangedError(Holder holder, int position)  {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder diffInfo, Object holder, int position) {
    showChangedAfterAddedError(diffInfo, (Holder) holder, position);
  }

  public void showChangedAfterAddedError(com.airbnb.epoxy.EpoxyViewHolder diffInfo,
                                         Holder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * The listener adds 1 when set and 0 when not, matching the presence-only check in equals. For
   * example, if everything before it hashes to h, a set listener gives 31*h+1 and a null one gives
   * 31*h.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 28629151 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getTagText() != null ? getTagText().hashCode() : 0);
    result = 31 * result + getPillBackground();
    result = 31 * result + getTextAppearance();
    result = 31 * result + getVisibility();
    result = 31 * result + (listener != null ? 1 : 0);
    return result;
  }

  @Override
  public TextPillHeaderViewModel id(long id) {
    super.id(id);
    return this;
  }

  /**
   * The char sequence becomes the Epoxy id key.
   */
  @Override
  public TextPillHeaderViewModel setIdentifier(CharSequence key) {
    super.id(key);
    return this;
  }

  public void bindTextPillHeader(Holder holder) {
    super.unbind(holder);
  }

  /**
   * Base registration comes first, then the state is recorded for the bind-time checks.
   */
  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController modelCache) {
    super.addTo(modelCache);
    addWithDebugValidation(modelCache);
  }

  @Override
  public String toString() {
    return "TextPillHeaderView_{" +
        "title=" + getTitle() +
        ", pillText=" + getTagText() +
        ", pillBackground=" + getPillBackground() +
        ", pillTextStyle=" + getTextAppearance() +
        ", rescheduleButtonVisibility=" + getVisibility() +
        ", listener=" + listener +
        "}" + super.toString();
  }
}
