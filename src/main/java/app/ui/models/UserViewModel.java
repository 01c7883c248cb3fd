/*
 * Epoxy model for an avatar row that stores an image URL, a placeholder resource, initials and a
 * title in InitialsAvatarModel state. Setters reach the superclass update methods, addTo registers
 * the model for debug validation, and the bind hooks report any hashCode change since then. equals
 * and hashCode cover those four values plus getExtra(), which toString omits.
 */
package app.ui.models;

import android.view.ViewParent;

/**
 * Avatar row model holding an image URL, placeholder, initials and title. The four property
 * setters call onMutation() before writing and return this. z2 and setTitleText do not.
 */
public class UserViewModel extends InitialsAvatarModel implements com.airbnb.epoxy.GeneratedModel, UserViewBuilder {

  @Override
  public void unbind(AvatarViewHolder holder) {
    // The actual unbind runs in bindBaseHolder, which calls the superclass.
    bindBaseHolder(holder);
  }

  @Override
  protected AvatarViewHolder createNewHolder(ViewParent parent) {
    return new AvatarViewHolder();
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder holder, Object part, int position) {
    // Only an AvatarViewHolder may arrive here; any other holder type fails on the cast.
    checkChangedBeforeBind(holder, (AvatarViewHolder) part, position);
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    checkChangedDuringBind((AvatarViewHolder) holder, position);
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  public void checkChangedBeforeBind(com.airbnb.epoxy.EpoxyViewHolder holder, AvatarViewHolder part,
                                     int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public void checkChangedDuringBind(AvatarViewHolder part, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public UserViewModel setImageUrl(String url) {
    onMutation();
    // updateImageUrl stores the URL that equals reads through getImageUrl(). A null URL is equal
    // only to another null.
    super.updateImageUrl(url);
    return this;
  }

  @Override
  public UserViewModel setPlaceholder(int placeholder) {
    onMutation();
    // The placeholder is an int resource compared by value, so two models with the same URL but
    // different placeholders are unequal.
    super.setPlaceholderRes(placeholder);
    return this;
  }

  @Override
  public UserViewModel setInitials(String initials) {
    onMutation();
    super.updateInitials(initials);
    return this;
  }

  @Override
  public UserViewModel setTitle(String title) {
    onMutation();
    super.updateTitle(title);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof UserViewModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    InitialsAvatarModel that = (UserViewModel) o;
    if (getImageUrl() != null ? !getImageUrl().equals(that.getImageUrl()) : that.getImageUrl() != null) {
      return false;
    }
    if (getPlaceholderRes() != that.getPlaceholderRes()) {
      return false;
    }
    if (getInitials() != null ? !getInitials().equals(that.getInitials()) : that.getInitials() != null) {
      return false;
    }
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    // extra has no setter here but still decides equality, matching the hash below.
    if (getExtra() != null ? !getExtra().equals(that.getExtra()) : that.getExtra() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Null strings add 0. Every multiplier is odd, so changing only the placeholder by 1 always
    // yields a different hash.
    return ((((super.hashCode() * 28629151 + (getImageUrl() != null ? getImageUrl().hashCode() : 0)) * 31
        + getPlaceholderRes()) * 31 + (getInitials() != null ? getInitials().hashCode() : 0)) * 31
        + (getTitle() != null ? getTitle().hashCode() : 0)) * 31
        + (getExtra() != null ? getExtra().hashCode() : 0);
  }

  @Override
  public String toString() {
    // extra is not printed, so two models that log identically can still be unequal.
    return "UserView_{"
        + "imageUrl=" + getImageUrl()
        + ", placeholder=" + getPlaceholderRes()
        + ", initials=" + getInitials()
        + ", title=" + getTitle()
        + "}"
        + super.toString();
  }

  @Override
  public UserViewModel id(long id) {
    // Narrows the return type; the long goes to the superclass id unchanged.
    super.id(id);
    return this;
  }

  @Override
  public UserViewModel setTitleText(CharSequence title) {
    // This passes its argument to A2, the same call the other models make from key(). It does not
    // call onMutation() first.
    super.id(title);
    return this;
  }

  public void bindBaseHolder(AvatarViewHolder holder) {
    super.unbind(holder);
  }
}
