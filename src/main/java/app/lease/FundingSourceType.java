/*
 * Lists five funding-source kinds, each carrying three int resource ids for its name, description
 * and icon, taken from ResourceIds and DrawableIds and exposed through getters.
 */
package app.lease;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FundingSourceType {
    /**
     * Arguments bind by position as name, description, icon; all three are ints, so a swapped pair
     * still compiles and only shows the wrong text or image.
     */
    ROUTING(ResourceIds.routingLabel, ResourceIds.routingDescription, DrawableIds.routingIcon),
    TRANSIT(ResourceIds.transitLabel, ResourceIds.transitDescription, DrawableIds.transitIcon),
    INSTITUTION(ResourceIds.institutionLabel, ResourceIds.institutionDescription, DrawableIds.institutionIcon),
    ACCOUNT(ResourceIds.accountLabel, ResourceIds.accountDescription, DrawableIds.accountIcon),
    CREDIT_CARD(ResourceIds.creditCardLabel, ResourceIds.creditCardDescription, DrawableIds.creditCardIcon);

    /**
     * Built from values(), so it lists the constants in declaration order.
     */
    private static final EnumEntries<FundingSourceType> entries = EnumEntriesKt.enumEntries(values());
    private final int nameRes;
    private final int descriptionRes;
    private final int iconRes;

    FundingSourceType(int nameRes, int descriptionRes, int iconRes) {
        this.nameRes = nameRes;
        this.descriptionRes = descriptionRes;
        this.iconRes = iconRes;
    }

    public final int getNameRes() {
        return this.nameRes;
    }

    public final int getDescriptionRes() {
        return this.descriptionRes;
    }

    public final int getIconRes() {
        return this.iconRes;
    }
}
