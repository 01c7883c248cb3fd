package app.ui.models;

import kotlin.jvm.functions.Function0;

/**
 * A builder interface for generating models in Java with a fluent API.
 */
public interface NewAnnouncementItemViewBuilder {
  /**
   * Set a key to uniquely identify this item in the model.
   */
  NewAnnouncementItemViewBuilder key(CharSequence key);

  NewAnnouncementItemViewBuilder title(String title);

  /**
   * Stored as the parent's created date text. No date parsing happens here.
   */
  NewAnnouncementItemViewBuilder createdDate(String createdDate);

  NewAnnouncementItemViewBuilder clickListener(Function0 clickListener);
}
