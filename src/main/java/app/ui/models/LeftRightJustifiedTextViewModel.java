package app.ui.models;

import android.view.ViewParent;

/**
 * Model over LeftRightJustifiedTextViewModelBase. equals and hashCode add title, content, all-caps
 * flag, text appearance and typeface to the parent's state.
 */
public class LeftRightJustifiedTextViewModel extends LeftRightJustifiedTextViewModelBase implements com.airbnb.epoxy.s_2, LeftRightJustifiedTextViewBuilder {


  @Override
  public void L2(Object object) {
    // Throws ClassCastException unless the object is a TitleContentModel.Holder.
    bindLeftRightJustifiedText((TitleContentModel.Holder) object);
  }

  @Override
  public LeftRightJustifiedTextViewModel setTitle5(String title) {
    F2();
    super.setContent(title);
    return this;
  }

  @Override
  public LeftRightJustifiedTextViewModel setSubtitle(String subtitle) {
    F2();
    super.setTitle(subtitle);
    return this;
  }

  @Override
  protected TitleContentModel.Holder P2(ViewParent parent) {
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
  public void r0(Object holder, int position) {
    // The cast fixes the holder type, and a holder of another type throws before M2 gets the
    // message.
    showBindChangedError((TitleContentModel.Holder) holder, position);
  }

  public void showBindChangedError(TitleContentModel.Holder holder, int position)  {
    M2("The model was changed during the bind call.", position);
  }

  @Override
  public void g2(com.airbnb.epoxy.r_2 diffInfo, Object holder, int position) {
    showChangedAfterAddedError(diffInfo, (TitleContentModel.Holder) holder, position);
  }

  public void showChangedAfterAddedError(com.airbnb.epoxy.r_2 diffInfo,
                                         TitleContentModel.Holder holder, int position) {
    M2("The model was changed between being added to the controller and being bound.", position);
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
  public LeftRightJustifiedTextViewModel z2(long id) {
    super.z2(id);
    return this;
  }

  @Override
  public LeftRightJustifiedTextViewModel setIdentifier(CharSequence key) {
    super.A2(key);
    return this;
  }

  public void bindLeftRightJustifiedText(TitleContentModel.Holder holder) {
    super.T2(holder);
  }

  @Override
  public void m2(com.airbnb.epoxy.k_2 modelCache) {
    super.m2(modelCache);
    n2(modelCache);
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
