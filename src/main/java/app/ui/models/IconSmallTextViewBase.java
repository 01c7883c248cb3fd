/*
 * Gives icon-with-small-text models their default layout from StringIds.iconSmallTextLayout.
 */
package app.ui.models;

import app.resources2.StringIds;

public abstract class IconSmallTextViewBase extends IconTextModel2 {
  @Override
  protected int getDefaultLayout() {
    return StringIds.iconSmallTextLayout;
  }
}
