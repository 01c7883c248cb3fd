/*
 * Declares chainable setters for a card's id, visibility, title and click callback, each returning
 * the model.
 */
package app.ui.models;

import kotlin.jvm.functions.Function0;

public interface ActionableCardModel {
  ActionableCardModel setId(CharSequence id);

  ActionableCardModel setVisible(boolean visible);

  ActionableCardModel setTitle(String title);

  ActionableCardModel setOnClick(Function0 onClick);
}
