/*
 * Holds six fixed action-list entries, each built once at class load and reached through a getter
 * on the single INSTANCE. Each entry pairs a label id from ResourceIds and an icon id from
 * DrawableIds with an int. The getters hand back the same stored object on every call rather than
 * building a new one.
 */
package app.lease;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.viewmodel.ActionsListActionViewModel;

public final class CardTypeRegistry {
    public static final CardTypeRegistry INSTANCE = new CardTypeRegistry();
    /**
     * The middle argument rises by one per entry, from 0 here through 5 in SIXTH_ENTRY, so each
     * entry carries its own number.
     */
    private static final ActionsListActionViewModel FIRST_ENTRY = new ActionsListActionViewModel(ResourceIds.firstEntryLabel, 0, DrawableIds.firstEntryIcon);
    private static final ActionsListActionViewModel SECOND_ENTRY = new ActionsListActionViewModel(ResourceIds.secondEntryLabel, 1, DrawableIds.secondEntryIcon);
    private static final ActionsListActionViewModel THIRD_ENTRY = new ActionsListActionViewModel(ResourceIds.thirdEntryLabel, 2, DrawableIds.thirdEntryIcon);
    private static final ActionsListActionViewModel FOURTH_ENTRY = new ActionsListActionViewModel(ResourceIds.fourthEntryLabel, 3, DrawableIds.fourthEntryIcon);
    private static final ActionsListActionViewModel FIFTH_ENTRY = new ActionsListActionViewModel(ResourceIds.fifthEntryLabel, 4, DrawableIds.fifthEntryIcon);
    private static final ActionsListActionViewModel SIXTH_ENTRY = new ActionsListActionViewModel(ResourceIds.sixthEntryLabel, 5, DrawableIds.sixthEntryIcon);

    /**
     * Private constructor, so INSTANCE is the only object.
     */
    private CardTypeRegistry() {
    }

    public final ActionsListActionViewModel getSixthEntry() {
        return SIXTH_ENTRY;
    }

    public final ActionsListActionViewModel getFourthEntry() {
        return FOURTH_ENTRY;
    }

    public final ActionsListActionViewModel getThirdEntry() {
        return THIRD_ENTRY;
    }

    public final ActionsListActionViewModel getFirstEntry() {
        return FIRST_ENTRY;
    }

    public final ActionsListActionViewModel getFifthEntry() {
        return FIFTH_ENTRY;
    }

    public final ActionsListActionViewModel getSecondEntry() {
        return SECOND_ENTRY;
    }
}
