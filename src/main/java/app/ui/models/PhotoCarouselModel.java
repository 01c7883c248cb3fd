/*
 * Epoxy carousel model whose setters call onMutation, write one CarouselModel property and return
 * this for chaining, before addTo registers the model with a controller. createNewHolder supplies
 * a CarouselHolder, and the bind hooks fail if the model changed after being added or during
 * binding. Beyond the superclass state, model equality, and with it Epoxy's rebind decision, rests
 * on the item list and the listener.
 */
package app.ui.models;

import android.view.ViewParent;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import kotlin.Unit;

/**
 * Photo carousel over CarouselModel: photos, photoUrls and images set the image sources; onPhotoClick
 * and onImageClick receive the tapped position. key sets the model id.
 */
public class PhotoCarouselModel extends CarouselModel implements GeneratedModel<CarouselModel.CarouselHolder> {
  @Override
  protected CarouselModel.CarouselHolder createNewHolder(ViewParent parent) {
    return new CarouselModel.CarouselHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final CarouselModel.CarouselHolder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final CarouselModel.CarouselHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(CarouselModel.CarouselHolder object) {
    super.unbind(object);
  }

  @Override
  public PhotoCarouselModel id(CharSequence id) {
    super.id(id);
    return this;
  }

  public PhotoCarouselModel key(CharSequence id) {
    super.id(id);
    return this;
  }

  /**
   * photos, photoUrls and images all write the same items list, so whichever runs last wins; for
   * example, photos(a) then images(b) leaves b.
   */
  public PhotoCarouselModel photos(java.util.List<String> value) {
    onMutation();
    super.setItems(value);
    return this;
  }

  public PhotoCarouselModel photoUrls(java.util.List<String> value) {
    onMutation();
    super.setItems(value);
    return this;
  }

  public PhotoCarouselModel images(java.util.List<String> value) {
    onMutation();
    super.setItems(value);
    return this;
  }

  public PhotoCarouselModel onPhotoClick(kotlin.jvm.functions.Function1<Integer, Unit> value) {
    onMutation();
    // A null value stores a null listener. Otherwise the listener is a method reference to
    // value.invoke, which is a different object from value.
    super.setListener(value == null ? null : value::invoke);
    return this;
  }

  /**
   * Writes the same listener as onPhotoClick, so the later of the two calls wins.
   */
  public PhotoCarouselModel onImageClick(kotlin.jvm.functions.Function1<Integer, Unit> value) {
    onMutation();
    super.setListener(value == null ? null : value::invoke);
    return this;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof PhotoCarouselModel)) return false;
    if (!super.equals(o)) return false;
    PhotoCarouselModel that = (PhotoCarouselModel) o;
    // A null item list equals only another null. Otherwise List.equals compares the elements in
    // order.
    if (getItems() != null ? !getItems().equals(that.getItems()) : that.getItems() != null) return false;
    if (getListener() != null ? !getListener().equals(that.getListener()) : that.getListener() != null) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // A null items list or listener adds 0. A list's hash comes from its elements, so two lists
    // holding the same strings in the same order hash alike.
    result = 31 * result + (getItems() != null ? getItems().hashCode() : 0);
    result = 31 * result + (getListener() != null ? getListener().hashCode() : 0);
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public String toString() {
    // Labels the items as photos and the listener as onPhotoClick, whichever setter wrote them.
    return "PhotoCarouselModel_{" + "photos=" + getItems() + ", " + "onPhotoClick=" + getListener() + "}" + super.toString();
  }
}
