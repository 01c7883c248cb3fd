/*
 * Chainable setter contract for an icon-and-text row: icon resource, content, click callback and
 * identifier.
 */
package app.ui.models;

import kotlin.jvm.functions.Function0;

public interface IconTextViewBuilder {
  IconTextViewBuilder setTextRes(int iconRes);

  IconTextViewBuilder setContent(CharSequence content);

  IconTextViewBuilder setClickListener2(Function0 listener);

  IconTextViewBuilder setIdentifier(CharSequence identifier);
}
