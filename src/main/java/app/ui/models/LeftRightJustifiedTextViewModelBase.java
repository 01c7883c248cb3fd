/*
 * Points TitleContentModel at the left-right justified text layout as its default layout.
 */
package app.ui.models;

import app.resources2.StringIds;

public abstract class LeftRightJustifiedTextViewModelBase extends TitleContentModel {
    @Override
    protected int getDefaultLayout() {
        return StringIds.leftRightJustifiedTextLayout;
    }
}
