/*
 * Returns StringIds.abstract_layout_model as the default layout for this TitleContentModel
 * subclass.
 */
package app.ui.models;

import app.resources2.StringIds;

public abstract class AbstractLayoutModel extends TitleContentModel {

  @Override
  protected int getDefaultLayout() {
    return StringIds.abstract_layout_model;
  }
}
