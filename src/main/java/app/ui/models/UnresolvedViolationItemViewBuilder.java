package app.ui.models;

import kotlin.jvm.functions.Function0;

/**
 * A builder interface for generating models in Java with a fluent API.
 */
public interface UnresolvedViolationItemViewBuilder {
  /**
   * Set a key to uniquely identify this item in the model.
   */
  UnresolvedViolationItemViewBuilder key(CharSequence key);

  /**
   * The model stores this as its stage text.
   */
  UnresolvedViolationItemViewBuilder stage(String stage);

  UnresolvedViolationItemViewBuilder title(String title);

  UnresolvedViolationItemViewBuilder date(String date);

  /**
   * The model compares this callback with equals, so a fresh instance on each build counts as a
   * change.
   */
  UnresolvedViolationItemViewBuilder clickListener(Function0 clickListener);
}
