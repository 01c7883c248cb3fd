/*
 * Epoxy model for a file row on ImageTitleSubtitleModel. The chained setters store image URL,
 * placeholder, title, subtitle and click callback into the base class after onMutation. equals and
 * hashCode cover those five values on top of the base model's. addTo records the hash that the
 * pre- and post-bind checks compare, so a value changed after adding is reported rather than
 * silently shown.
 */
package app.ui.models;

import android.view.ViewParent;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import kotlin.Unit;

/**
 * File row over ImageTitleSubtitleModel: preview image (or placeholder), title and subtitle; text sets
 * the model id.
 */
public class FileModel extends ImageTitleSubtitleModel implements GeneratedModel<ImageTitleSubtitleModel.ImageTitleSubtitleViewHolder> {
  @Override
  protected ImageTitleSubtitleModel.ImageTitleSubtitleViewHolder createNewHolder(ViewParent parent) {
    return new ImageTitleSubtitleModel.ImageTitleSubtitleViewHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ImageTitleSubtitleModel.ImageTitleSubtitleViewHolder object, final int position) {
    // Throws when the hash code differs from the one recorded by addTo, meaning a setter ran
    // between adding and binding.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ImageTitleSubtitleModel.ImageTitleSubtitleViewHolder object, int position) {
    // Repeats the check after bind, so a value changed by binding itself is caught.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(ImageTitleSubtitleModel.ImageTitleSubtitleViewHolder object) {
    super.unbind(object);
  }

  @Override
  public FileModel id(CharSequence id) {
    super.id(id);
    return this;
  }

  public FileModel text(CharSequence id) {
    super.id(id);
    return this;
  }

  public FileModel imageUrl(String value) {
    onMutation();
    super.setImageUrl(value);
    return this;
  }

  public FileModel placeholderRes(int value) {
    onMutation();
    super.setPlaceholderRes(value);
    return this;
  }

  public FileModel title(String value) {
    onMutation();
    super.setTitle(value);
    return this;
  }

  public FileModel subtitle(String value) {
    onMutation();
    super.setSubtitle(value);
    return this;
  }

  /**
   * onClick joins equals and hashCode, so a callback that is a new instance without its own equals
   * makes the model differ and rebind.
   */
  public FileModel onClick(kotlin.jvm.functions.Function0<Unit> value) {
    onMutation();
    super.setOnClick(value);
    return this;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FileModel)) return false;
    if (!super.equals(o)) return false;
    FileModel that = (FileModel) o;
    // Strings and the callback compare null-safely, with two nulls counting as equal;
    // placeholderRes compares as an int.
    if (getImageUrl() != null ? !getImageUrl().equals(that.getImageUrl()) : that.getImageUrl() != null) return false;
    if (getPlaceholderRes() != that.getPlaceholderRes()) return false;
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
    if (getSubtitle() != null ? !getSubtitle().equals(that.getSubtitle()) : that.getSubtitle() != null) return false;
    if (getOnClick() != null ? !getOnClick().equals(that.getOnClick()) : that.getOnClick() != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (getImageUrl() != null ? getImageUrl().hashCode() : 0);
    // With running total r and placeholderRes 0, this step gives 31r; each null field also adds 0.
    result = 31 * result + getPlaceholderRes();
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getSubtitle() != null ? getSubtitle().hashCode() : 0);
    result = 31 * result + (getOnClick() != null ? getOnClick().hashCode() : 0);
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the hash code the bind hooks compare, after super.addTo has added the model.
    addWithDebugValidation(controller);
  }

  @Override
  public String toString() {
    return "FileModel_{" + "imageUrl=" + getImageUrl() + ", " + "placeholderRes=" + getPlaceholderRes() + ", " + "title=" + getTitle() + ", " + "subtitle=" + getSubtitle() + ", " + "onClick=" + getOnClick() + "}" + super.toString();
  }
}
