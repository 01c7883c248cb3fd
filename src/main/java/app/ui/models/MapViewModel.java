/*
 * Epoxy list model for a map row that holds one LatLng position, set through latLng(). The
 * position takes part in equals, hashCode and toString, so a moved point makes Epoxy rebind the
 * row. The hash recorded in addTo lets the bind hooks catch changes made after the model was
 * added.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.google.android.gms.maps.model.LatLng;

public class MapViewModel extends HomeMapModel implements GeneratedModel<HomeMapModel.HomeMapHolder>, MapViewBuilder {
  @Override
  protected HomeMapModel.HomeMapHolder createNewHolder(ViewParent parent) {
    // The holder starts without a view, and Epoxy attaches the created item view to it before
    // binding.
    return new HomeMapModel.HomeMapHolder();
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final HomeMapModel.HomeMapHolder object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final HomeMapModel.HomeMapHolder object, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(HomeMapModel.HomeMapHolder object) {
    super.unbind(object);
  }

  @Override
  public MapViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public MapViewModel key(CharSequence key) {
    // Routes the CharSequence key to the base id(CharSequence), which hashes it into the numeric
    // item id used to match rows across updates.
    super.id(key);
    return this;
  }

  @Override
  public MapViewModel latLng(LatLng latLng) {
    onMutation();
    super.setHomeLatLng(latLng);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof MapViewModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    MapViewModel that = (MapViewModel) o;
    // A null position equals only another null position; otherwise LatLng.equals compares the
    // coordinates.
    if (getHomeLatLng() != null ? !getHomeLatLng().equals(that.getHomeLatLng()) : that.getHomeLatLng() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // A null position adds 0 to the hash.
    int result = super.hashCode();
    // 28629151 == 31^5
    result = 28629151 * result + (getHomeLatLng() != null ? getHomeLatLng().hashCode() : 0);
    return result;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public String toString() {
    return "MapView_{"
        + "latLang=" + getHomeLatLng()
        + "}"
        + super.toString();
  }
}
