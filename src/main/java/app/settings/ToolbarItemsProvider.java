/*
 * Provides a fixed list of nine toolbar resource ids as a single start value.
 */
package app.settings;

import java.util.List;

import app.listmodels.ListViewModel;
import io.reactivex.rxjava3.core.Observable;

import kotlin.collections.CollectionsKt;

public final class ToolbarItemsProvider extends ToolbarIds.ToolbarBase {

    @Override
    public Observable getStartSettings() {
        // Emits one ListViewModel that holds the ids with false as its flag, then completes.
        return Observable.just(new ListViewModel(getItems(), false));
    }

    @Override
    public Observable fetch() {
        // This stream never emits and never completes, so subscribers keep only the start value.
        return Observable.never();
    }

    public List getItems() {
        // The order of this list sets the item order, and it differs from the order in which the
        // getters are declared.
        return CollectionsKt.listOf(new Integer[]{constants.getErrorResId(), constants.getActionResId(), constants.getIconResId(), constants.getHintResId(), constants.getBadgeResId(), constants.getFooterResId(), constants.getTitleResId(), constants.getSubtitleResId(), constants.getDescriptionResId()});
    }
}
