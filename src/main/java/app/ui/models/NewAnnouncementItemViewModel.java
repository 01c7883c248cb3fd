/*
 * Epoxy list model for an announcement row with a title, a created-date string and a no-argument
 * click callback, each stored through the base class's setters. Each fluent setter reports the
 * mutation first, and equality and hashing cover all three values, so diffing rebinds on any
 * change. The hash snapshot taken in addTo is checked again before and after every bind.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function0;

public class NewAnnouncementItemViewModel extends TitleDateModel implements GeneratedModel<TitleDateModel.TitleDateHolder>, NewAnnouncementItemViewBuilder {
  @Override
  protected TitleDateModel.TitleDateHolder createNewHolder(ViewParent parent) {
    return new TitleDateModel.TitleDateHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final TitleDateModel.TitleDateHolder object, final int position) {
    // Compares the current hashCode with the value recorded when the model was added, and throws
    // on a mismatch.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final TitleDateModel.TitleDateHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(TitleDateModel.TitleDateHolder object) {
    super.unbind(object);
  }

  @Override
  public NewAnnouncementItemViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public NewAnnouncementItemViewModel key(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public NewAnnouncementItemViewModel title(String title) {
    // Each setter calls this first so that Epoxy can flag changes to a model that has already been
    // added to a controller.
    onMutation();
    super.setTitleText(title);
    return this;
  }

  @Override
  public NewAnnouncementItemViewModel createdDate(String createdDate) {
    onMutation();
    super.setCreatedDateText(createdDate);
    return this;
  }

  @Override
  public NewAnnouncementItemViewModel clickListener(Function0 clickListener) {
    onMutation();
    super.setOnClickAction(clickListener);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof NewAnnouncementItemViewModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    NewAnnouncementItemViewModel that = (NewAnnouncementItemViewModel) o;
    if (getTitleText() != null ? !getTitleText().equals(that.getTitleText()) : that.getTitleText() != null) {
      return false;
    }
    if (getCreatedDateText() != null ? !getCreatedDateText().equals(that.getCreatedDateText()) : that.getCreatedDateText() != null) {
      return false;
    }
    // Function0 objects without their own equals compare by identity, so passing a newly created
    // callback on each rebuild counts as a change and triggers a rebind.
    if (getOnClickAction() != null ? !getOnClickAction().equals(that.getOnClickAction()) : that.getOnClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Example: with a base hash of 0, a title hashing to 5, a null date and a null callback, the
    // result is ((0·31^5 + 5)·31 + 0)·31 + 0 = 4805.
    int result = super.hashCode();
    // 28629151 == 31^5
    result = 28629151 * result + (getTitleText() != null ? getTitleText().hashCode() : 0);
    result = 31 * result + (getCreatedDateText() != null ? getCreatedDateText().hashCode() : 0);
    result = 31 * result + (getOnClickAction() != null ? getOnClickAction().hashCode() : 0);
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public String toString() {
    // The click callback is left out of this text, even though equals compares it.
    return "NewAnnouncementItemView_{"
        + "title=" + getTitleText()
        + ", createdDate=" + getCreatedDateText()
        + "}"
        + super.toString();
  }
}
