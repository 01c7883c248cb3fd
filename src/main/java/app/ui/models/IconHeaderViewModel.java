/*
 * Declares chainable setters for a header's id, icon and title.
 */
package app.ui.models;

public interface IconHeaderViewModel {
  IconHeaderViewModel setId(CharSequence id);

  IconHeaderViewModel setIcon(int icon);

  IconHeaderViewModel setTitle(String title);
}
