/*
 * Gives TextModel the text-pill header layout resource as its default layout.
 */
package app.ui.models;

import app.resources2.StringIds;

public abstract class TextPillHeaderViewModelBase extends TextModel {
    @Override
    protected int getDefaultLayout() {
        return StringIds.textPillHeaderLayout;
    }
}
