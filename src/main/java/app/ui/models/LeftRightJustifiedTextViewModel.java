/*
 * Epoxy model that shows one text on the left and one on the right, using the TitleContentModel
 * holder. leftText fills the base title and rightText fills the base content, each after
 * onMutation. All-caps, text appearance and typeface come from the base and no setter here writes
 * them, yet they still count in equals, hashCode and toString. addTo records the model so that the
 * pre-bind and post-bind hooks can check its hash has not changed.
 */
package app.ui.models;

import android.view.ViewParent;

public class LeftRightJustifiedTextViewModel extends LeftRightJustifiedTextViewModelBase implements com.airbnb.epoxy.GeneratedModel, LeftRightJustifiedTextViewBuilder {


  /**
   * Unbinding routes through bindLeftRightJustifiedText to the base unbind.
   */
  @Override
  public void unbind(TitleContentModel.Holder object) {
    bindLeftRightJustifiedText(object);
  }

  /**
   * The right-hand text is stored as the base content.
   */
  @Override
  public LeftRightJustifiedTextViewModel rightText(String title) {
    onMutation();
    super.setContent(title);
    return this;
  }

  /**
   * The left-hand text is stored as the base title, so toString reports it as title.
   */
  @Override
  public LeftRightJustifiedTextViewModel leftText(String subtitle) {
    onMutation();
    super.setTitle(subtitle);
    return this;
  }

  /**
   * Each view gets a new TitleContentModel holder.
   */
  @Override
  protected TitleContentModel.Holder createNewHolder(ViewParent parent) {
    return new Holder();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof LeftRightJustifiedTextViewModel)) return false;
    if (!super.equals(o)) return false;
    LeftRightJustifiedTextViewModel that = (LeftRightJustifiedTextViewModel) o;
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (getContent() != null ? !getContent().equals(that.getContent()) : that.getContent() != null) {
      return false;
    }
    // The style values are a boolean and two ints, so they are compared by value.
    if (getAllCaps() != that.getAllCaps()) {
      return false;
    }
    if (getTextAppearance() != that.getTextAppearance()) {
      return false;
    }
    if (getTypeface() != that.getTypeface()) {
      return false;
    }
    return true;
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    showBindChangedError((TitleContentModel.Holder) holder, position);
  }

  public void showBindChangedError(TitleContentModel.Holder holder, int position)  {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder diffInfo, Object holder, int position) {
    showChangedAfterAddedError(diffInfo, (TitleContentModel.Holder) holder, position);
  }

  public void showChangedAfterAddedError(com.airbnb.epoxy.EpoxyViewHolder diffInfo,
                                         TitleContentModel.Holder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Mixes all five compared values. Keep it matched to equals, because the bind checks compare
   * this hash with the one taken when the model was added.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 28629151 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getContent() != null ? getContent().hashCode() : 0);
    result = 31 * result + (getAllCaps() ? 1 : 0);
    result = 31 * result + getTextAppearance();
    result = 31 * result + getTypeface();
    return result;
  }

  @Override
  public LeftRightJustifiedTextViewModel id(long id) {
    super.id(id);
    return this;
  }

  /**
   * The char sequence becomes the Epoxy id key.
   */
  @Override
  public LeftRightJustifiedTextViewModel setIdentifier(CharSequence key) {
    super.id(key);
    return this;
  }

  public void bindLeftRightJustifiedText(TitleContentModel.Holder holder) {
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
    return "LeftRightJustifiedTextView_{" +
        "title=" + getTitle() +
        ", content=" + getContent() +
        ", titleAllCaps=" + getAllCaps() +
        ", titleAppearance=" + getTextAppearance() +
        ", titleTypeface=" + getTypeface() +
        "}" + super.toString();
  }
}
