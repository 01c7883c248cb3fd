/*
 * Chainable builder contract implemented by UserViewModel, where setTitleText calls id(title)
 * instead of storing a title.
 */
package app.ui.models;

public interface UserViewBuilder {
  UserViewBuilder setImageUrl(String url);

  UserViewBuilder setPlaceholder(int placeholder);

  UserViewBuilder setInitials(String initials);

  UserViewBuilder setTitle(String title);

  UserViewBuilder setTitleText(CharSequence title);
}
