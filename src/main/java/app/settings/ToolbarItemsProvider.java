package app.settings;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ToolbarItemsProvider extends ToolbarIds.ToolbarBase {

    @Override
    public List getItems() {
        // Passes all nine toolbar ids in this fixed order, error first, description last.
        return CollectionsKt.o(new Integer[]{constants.getErrorResId(), constants.getActionResId(), constants.getIconResId(), constants.getHintResId(), constants.getBadgeResId(), constants.getFooterResId(), constants.getTitleResId(), constants.getSubtitleResId(), constants.getDescriptionResId()});
    }
}
