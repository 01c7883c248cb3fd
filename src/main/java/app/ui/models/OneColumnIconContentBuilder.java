/*
 * Chainable builder contract implemented by OneColumnIconContentModel, whose setters return the
 * model itself, so chained calls keep the concrete type.
 */
package app.ui.models;

public interface OneColumnIconContentBuilder {
  OneColumnIconContentBuilder setContent(String content);

  OneColumnIconContentBuilder setIcon(int requestOptions);

  OneColumnIconContentBuilder setTitle(String title);

  OneColumnIconContentBuilder setBindAsHtml(boolean bindAsHtml);

  OneColumnIconContentBuilder setHasCustomContentColor(boolean hasCustomContentColor);

  OneColumnIconContentBuilder key(CharSequence key);
}
