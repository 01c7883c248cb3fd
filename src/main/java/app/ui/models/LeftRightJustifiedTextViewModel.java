package app.ui.models;

import android.view.ViewParent;

/**
 * Model over LeftRightJustifiedTextViewModelBase. equals and hashCode add title, content, all-caps
 * flag, text appearance and typeface to the parent's state.
 */
public class LeftRightJustifiedTextViewModel extends LeftRightJustifiedTextViewModelBase implements com.airbnb.epoxy.GeneratedModel, LeftRightJustifiedTextViewBuilder {


  @Override
  public void unbind(TitleContentModel.Holder object) {
    // Throws ClassCastException unless the object is a TitleContentModel.Holder.
    bindLeftRightJustifiedText((TitleContentModel.Holder) object);
  }

  @Override
  public LeftRightJustifiedTextViewModel setTitle5(String title) {
    onMutation();
    super.setContent(title);
    return this;
  }

  @Override
  public LeftRightJustifiedTextViewModel setSubtitle(String subtitle) {
    onMutation();
    super.setTitle(subtitle);
    return this;
  }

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
    if (getTitle7() != null ? !getTitle7().equals(that.getTitle7()) : that.getTitle7() != null) {
      return false;
    }
    if (getContent6() != null ? !getContent6().equals(that.getContent6()) : that.getContent6() != null) {
      return false;
    }
    // All-caps, text appearance and typeface have no setter in this class, yet they still count
    // toward equality, so changes made through the parent mark the model changed.
    if (isAllCaps() != that.isAllCaps()) {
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
    // The cast fixes the holder type, and a holder of another type throws before M2 gets the
    // message.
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

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 28629151 * result + (getTitle7() != null ? getTitle7().hashCode() : 0);
    result = 31 * result + (getContent6() != null ? getContent6().hashCode() : 0);
    result = 31 * result + (isAllCaps() ? 1 : 0);
    // Worked example: all-caps true adds 1 in the step before. Appearance and typeface ints are
    // added as they are, with int wraparound.
    result = 31 * result + getTextAppearance();
    result = 31 * result + getTypeface();
    return result;
  }

  @Override
  public LeftRightJustifiedTextViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public LeftRightJustifiedTextViewModel setIdentifier(CharSequence key) {
    super.id(key);
    return this;
  }

  public void bindLeftRightJustifiedText(TitleContentModel.Holder holder) {
    super.unbind(holder);
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController modelCache) {
    super.addTo(modelCache);
    addWithDebugValidation(modelCache);
  }

  @Override
  public String toString() {
    // Labels use display names, for example "titleAllCaps" for isAllCaps, followed by the parent's
    // toString.
    return "LeftRightJustifiedTextView_{" +
        "title=" + getTitle7() +
        ", content=" + getContent6() +
        ", titleAllCaps=" + isAllCaps() +
        ", titleAppearance=" + getTextAppearance() +
        ", titleTypeface=" + getTypeface() +
        "}" + super.toString();
  }
}
