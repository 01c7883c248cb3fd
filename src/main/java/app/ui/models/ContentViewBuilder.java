/*
 * Chainable builder contract for a key, visibility, title and icon resources, body and content
 * text.
 */
package app.ui.models;

public interface ContentViewBuilder {
  ContentViewBuilder key(CharSequence key);

  ContentViewBuilder setVisible(boolean visibility);

  ContentViewBuilder setTitleRes(int titleRes);

  ContentViewBuilder setIconRes(int eventIconRes);

  ContentViewBuilder setBody(String body);

  ContentViewBuilder setContent(String text);
}
