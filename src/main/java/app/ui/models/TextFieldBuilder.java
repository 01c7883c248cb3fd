/*
 * Chainable builder contract for a key, an input type, a hint and text.
 */
package app.ui.models;

public interface TextFieldBuilder {
  TextFieldBuilder key(CharSequence key);

  TextFieldBuilder setInputType(int type);

  TextFieldBuilder setHint(String hint);

  TextFieldBuilder setText(String text);
}
