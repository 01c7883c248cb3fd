/*
 * Chainable builder contract for a click callback and a CharSequence key.
 */
package app.ui.models;

import kotlin.jvm.functions.Function0;

public interface CallbackBuilder {
  CallbackBuilder setOnClick(Function0 onClick);

  CallbackBuilder key(CharSequence key);
}
