/*
 * Epoxy model for a one-column row with an icon, a title and content, mapping builder calls onto
 * InfoRowModel state. Controllers can use short names such as icon(...) or the setX methods; both
 * paths reach the same setter, so onMutation runs once per call. After addTo, the bind hooks
 * compare the hashCode with the one recorded at add time. equals and hashCode also include
 * getExtra(), which no setter here writes and toString leaves out.
 */
package app.ui.models;

import android.view.ViewParent;

/**
 * Model for a one-column row with icon, title and content. Property setters call onMutation() before
 * writing and return this. z2 and key do not call onMutation() here.
 */
public class OneColumnIconContentModel extends InfoRowModel implements com.airbnb.epoxy.GeneratedModel, OneColumnIconContentBuilder {

  @Override
  public void unbind(InfoRowHolder holder) {
    bindBaseHolder(holder);
  }

  @Override
  protected InfoRowHolder createNewHolder(ViewParent parent) {
    return new InfoRowHolder();
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder holder, Object part, int position) {
    checkChangedBeforeBind(holder, (InfoRowHolder) part, position);
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    checkChangedDuringBind((InfoRowHolder) holder, position);
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  public void checkChangedBeforeBind(com.airbnb.epoxy.EpoxyViewHolder holder, InfoRowHolder part,
                                     int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public void checkChangedDuringBind(InfoRowHolder part, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  // The builder names the controllers call (icon(...), title(...), ...), as Epoxy generates them.
  public OneColumnIconContentModel icon(int icon) {
    // Delegates to setIcon so the mutation check and the storage stay in one place; changing
    // setIcon changes this alias too.
    return setIcon(icon);
  }

  public OneColumnIconContentModel title(String title) {
    return setTitle(title);
  }

  public OneColumnIconContentModel content(String content) {
    return setContent(content);
  }

  public OneColumnIconContentModel hasCustomContentColor(boolean hasCustomContentColor) {
    return setHasCustomContentColor(hasCustomContentColor);
  }

  public OneColumnIconContentModel bindAsHtml(boolean bindAsHtml) {
    return setBindAsHtml(bindAsHtml);
  }

  @Override
  public OneColumnIconContentModel setContent(String content) {
    onMutation();
    // Content is stored through updateContent. Whether the text is treated as HTML is the separate
    // bindAsHtml flag.
    super.updateContent(content);
    return this;
  }

  @Override
  public OneColumnIconContentModel setIcon(int requestOptions) {
    onMutation();
    // The int named requestOptions is stored as the image resource id that getImageResId() reads
    // back.
    super.setImageResId(requestOptions);
    return this;
  }

  @Override
  public OneColumnIconContentModel setTitle(String title) {
    onMutation();
    super.updateTitle(title);
    return this;
  }

  @Override
  public OneColumnIconContentModel setBindAsHtml(boolean bindAsHtml) {
    onMutation();
    // Stored as the html flag read by isHtml().
    super.setHtml(bindAsHtml);
    return this;
  }

  @Override
  public OneColumnIconContentModel setHasCustomContentColor(boolean hasCustomContentColor) {
    onMutation();
    // Stored as the accent-color flag read by isAccentColor().
    super.setAccentColor(hasCustomContentColor);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof OneColumnIconContentModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    InfoRowModel that = (OneColumnIconContentModel) o;
    if (getImageResId() != that.getImageResId()) {
      return false;
    }
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (getContent() != null ? !getContent().equals(that.getContent()) : that.getContent() != null) {
      return false;
    }
    // extra counts toward equality even though this class never sets it, so two rows with the same
    // visible fields can still differ.
    if (getExtra() != null ? !getExtra().equals(that.getExtra()) : that.getExtra() != null) {
      return false;
    }
    if (isHtml() != that.isHtml()) {
      return false;
    }
    return isAccentColor() == that.isAccentColor();
  }

  @Override
  public int hashCode() {
    // A true flag adds 1 and a false one adds 0. Each multiplier is odd, so flipping bindAsHtml
    // alone always changes the hash.
    return (((((super.hashCode() * 28629151 + getImageResId()) * 31 + (getTitle() != null ? getTitle().hashCode() : 0)) * 31
        + (getContent() != null ? getContent().hashCode() : 0)) * 31
        + (getExtra() != null ? getExtra().hashCode() : 0)) * 31
        + (isHtml() ? 1 : 0)) * 31 + (isAccentColor() ? 1 : 0);
  }

  @Override
  public String toString() {
    return "OneColumnIconContentView_{"
        + "icon=" + getImageResId()
        + ", title=" + getTitle()
        + ", content=" + getContent()
        + ", bindAsHtml=" + isHtml()
        + ", hasCustomContentColor=" + isAccentColor()
        + "}"
        + super.toString();
  }

  @Override
  public OneColumnIconContentModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public OneColumnIconContentModel key(CharSequence key) {
    // key sets the model id from the CharSequence, so it should stay the same for the same row
    // between builds for Epoxy's diff to match the row.
    super.id(key);
    return this;
  }

  public void bindBaseHolder(InfoRowHolder holder) {
    super.unbind(holder);
  }
}
