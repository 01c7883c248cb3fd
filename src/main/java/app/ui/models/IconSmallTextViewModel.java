/*
 * Declares chainable setters for an id, an icon resource and text content.
 */
package app.ui.models;

public interface IconSmallTextViewModel {
  IconSmallTextViewModel setId(CharSequence id);

  IconSmallTextViewModel setIcon(int iconRes);

  IconSmallTextViewModel setContent(CharSequence content);
}
