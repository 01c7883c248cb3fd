/*
 * Supplies the icon-text layout resource as the default layout for models built on IconTextModel2.
 */
package app.ui.models;

import app.resources2.StringIds;

public abstract class IconTextViewModelBase extends IconTextModel2 {
    @Override
    protected int getDefaultLayout() {
        return StringIds.iconTextLayout;
    }
}
