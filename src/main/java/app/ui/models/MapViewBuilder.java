package app.ui.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * A builder interface for generating models in Java with a fluent API.
 */
public interface MapViewBuilder {
  /**
   * Set a key to uniquely identify this item in the model.
   */
  MapViewBuilder key(CharSequence key);

  /**
   * Null is allowed. The model treats two null positions as equal.
   */
  MapViewBuilder latLng(LatLng latLng);
}
