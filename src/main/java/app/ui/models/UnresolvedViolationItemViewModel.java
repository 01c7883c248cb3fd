/*
 * Epoxy list model for a timeline row that shows a stage, a title and a date, all strings, plus a
 * no-argument click callback. The fluent setters store these through the base class after
 * reporting the mutation. Equals and hashCode cover all four values, so diffing rebinds on any
 * change, and the hash saved when the model is added is checked again around each bind.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function0;

public class UnresolvedViolationItemViewModel extends TimelineStageModel implements GeneratedModel<TimelineStageModel.TimelineStageHolder>, UnresolvedViolationItemViewBuilder {
  @Override
  protected TimelineStageModel.TimelineStageHolder createNewHolder(ViewParent parent) {
    // Returns a new holder on each call; Epoxy binds its views once the item view is created.
    return new TimelineStageModel.TimelineStageHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final TimelineStageModel.TimelineStageHolder object, final int position) {
    // Fails if any setter ran between addTo and this bind, by comparing the current hash against
    // the recorded one.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final TimelineStageModel.TimelineStageHolder object, int position) {
    // Catches changes made while the bind call itself was running.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(TimelineStageModel.TimelineStageHolder object) {
    super.unbind(object);
  }

  @Override
  public UnresolvedViolationItemViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public UnresolvedViolationItemViewModel key(CharSequence key) {
    // The key goes through the base id(CharSequence), which hashes the text to the numeric id used
    // to match rows between updates, so equal keys give equal ids.
    super.id(key);
    return this;
  }

  @Override
  public UnresolvedViolationItemViewModel stage(String stage) {
    // Reporting the mutation before writing lets Epoxy refuse a change to a model that is already
    // in a controller's list.
    onMutation();
    super.setStageText(stage);
    return this;
  }

  @Override
  public UnresolvedViolationItemViewModel title(String title) {
    onMutation();
    super.setTitleText(title);
    return this;
  }

  @Override
  public UnresolvedViolationItemViewModel date(String date) {
    onMutation();
    super.setDateText(date);
    return this;
  }

  @Override
  public UnresolvedViolationItemViewModel clickListener(Function0 clickListener) {
    onMutation();
    super.setOnClickAction(clickListener);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof UnresolvedViolationItemViewModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    UnresolvedViolationItemViewModel that = (UnresolvedViolationItemViewModel) o;
    // Each text field treats null as equal only to null.
    if (getStageText() != null ? !getStageText().equals(that.getStageText()) : that.getStageText() != null) {
      return false;
    }
    if (getTitleText() != null ? !getTitleText().equals(that.getTitleText()) : that.getTitleText() != null) {
      return false;
    }
    if (getDateText() != null ? !getDateText().equals(that.getDateText()) : that.getDateText() != null) {
      return false;
    }
    if (getOnClickAction() != null ? !getOnClickAction().equals(that.getOnClickAction()) : that.getOnClickAction() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Example: with base 0, a stage hashing to 1 and all other fields null, the result is
    // 1·31·31·31 = 29791.
    int result = super.hashCode();
    // 28629151 == 31^5
    result = 28629151 * result + (getStageText() != null ? getStageText().hashCode() : 0);
    result = 31 * result + (getTitleText() != null ? getTitleText().hashCode() : 0);
    result = 31 * result + (getDateText() != null ? getDateText().hashCode() : 0);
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
    // The click callback is not part of the printed text.
    return "UnresolvedViolationItemView_{"
        + "stage=" + getStageText()
        + ", title=" + getTitleText()
        + ", date=" + getDateText()
        + "}"
        + super.toString();
  }
}
