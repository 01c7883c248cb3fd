package app.ui.models;

import android.view.ViewParent;

import kotlin.jvm.functions.Function0;

/**
 * Model over IconTextViewModelBase. equals and hashCode add icon resource, text and click listener
 * to the parent's state.
 */
public class IconTextViewModel extends IconTextViewModelBase implements com.airbnb.epoxy.s_2, IconTextViewBuilder {


  @Override
  public void L2(Object object) {
    // Throws ClassCastException unless the object is an IconTextHolder.
    bindIconText2((IconTextHolder) object);
  }

  /**
   * The value passed here becomes the icon resource, which getIconRes reads back and toString
   * prints as "iconRes".
   */
  @Override
  public IconTextViewModel setTextRes(int iconRes) {
    F2();
    super.setIconRes(iconRes);
    return this;
  }

  @Override
  public IconTextViewModel setContent(CharSequence text) {
    F2();
    super.setText(text);
    return this;
  }

  @Override
  protected IconTextHolder P2(ViewParent parent) {
    return new IconTextHolder();
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof IconTextViewModel)) return false;
    if (!super.equals(o)) return false;
    IconTextViewModel that = (IconTextViewModel) o;
    if (getIconRes() != that.getIconRes()) {
      return false;
    }
    if (getText() != null ? !getText().equals(that.getText()) : that.getText() != null) {
      return false;
    }
    // A new listener instance makes the models unequal unless its type overrides equals.
    if (getClickListener() != null ? !getClickListener().equals(that.getClickListener()) : that.getClickListener() != null) {
      return false;
    }
    return true;
  }

  @Override
  public void r0(Object holder, int position) {
    showBindChangedError((IconTextHolder) holder, position);
  }

  public void showBindChangedError(IconTextHolder holder, int position)  {
    M2("The model was changed during the bind call.", position);
  }

  @Override
  public void g2(com.airbnb.epoxy.r_2 diffInfo, Object holder, int position) {
    showChangedAfterAddedError(diffInfo, (IconTextHolder) holder, position);
  }

  public void showChangedAfterAddedError(com.airbnb.epoxy.r_2 diffInfo,
                                         IconTextHolder holder, int position) {
    M2("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Worked example: icon 0, null text and null listener give 961 * 28629151 * s, where s is the
    // parent's hash, with int wraparound.
    result = 28629151 * result + getIconRes();
    result = 31 * result + (getText() != null ? getText().hashCode() : 0);
    result = 31 * result + (getClickListener() != null ? getClickListener().hashCode() : 0);
    return result;
  }

  @Override
  public IconTextViewModel z2(long id) {
    super.z2(id);
    return this;
  }

  @Override
  public IconTextViewModel setIdentifier(CharSequence key) {
    super.A2(key);
    return this;
  }

  @Override
  public IconTextViewModel setClickListener2(Function0 clickListener) {
    F2();
    super.setClickListener(clickListener);
    return this;
  }

  public void bindIconText2(IconTextHolder holder) {
    super.T2(holder);
  }

  @Override
  public void m2(com.airbnb.epoxy.k_2 modelCache) {
    super.m2(modelCache);
    n2(modelCache);
  }

  @Override
  public String toString() {
    return "IconTextView_{" +
        "iconRes=" + getIconRes() +
        ", content=" + getText() +
        "}" + super.toString();
  }
}
