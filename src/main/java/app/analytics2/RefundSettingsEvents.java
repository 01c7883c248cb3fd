/*
 * Holds the refund settings screen's analytics events and the move-out details events that lead
 * into it, under the factory type "refund_settings". One shared INSTANCE creates every event while
 * the class initializes, and each getter hands back the event made then. The events cover the menu
 * tap, direct deposit with a new or saved bank account, the check option, forwarding address
 * changes and the set-up reminder.
 */
package app.analytics2;

import analytics.AnalyticsEvent2;
import app.core.EventFactory;

public final class RefundSettingsEvents extends EventFactory {
    /**
     * INSTANCE must stay above the event fields because Java runs static initializers in source
     * order. If it were moved below them, each createEvent call would run on a null INSTANCE and
     * class initialization would fail with a NullPointerException.
     */
    public static final RefundSettingsEvents INSTANCE = new RefundSettingsEvents();

    /**
     * Each event is created exactly once, here, and every later getter call returns that same
     * object rather than a new one.
     */
    private static final AnalyticsEvent2 TAPPED_MENU_OPTION = INSTANCE.createEvent("Refund Settings - Tapped Menu Option");
    private static final AnalyticsEvent2 SAVED_DIRECT_DEPOSIT_NEW_BANK = INSTANCE.createEvent("Refund Settings - Saved Direct Deposit With New Bank Account");
    private static final AnalyticsEvent2 SAVED_DIRECT_DEPOSIT_SAVED_BANK = INSTANCE.createEvent("Refund Settings - Saved Direct Deposit With Saved Bank Account");
    private static final AnalyticsEvent2 SAVED_CHECK_OPTION = INSTANCE.createEvent("Refund Settings - Saved Check Option");
    private static final AnalyticsEvent2 TAPPED_ADD_FORWARDING_ADDRESS = INSTANCE.createEvent("Refund Settings - Tapped Add Forwarding Address");
    private static final AnalyticsEvent2 TAPPED_CHANGE_FORWARDING_ADDRESS = INSTANCE.createEvent("Refund Settings - Tapped Change Forwarding Address");
    private static final AnalyticsEvent2 UPDATED_FORWARDING_ADDRESS = INSTANCE.createEvent("Refund Settings - Updated Forwarding Address");
    private static final AnalyticsEvent2 REMINDER_TAPPED_SET_UP_DIRECT_DEPOSIT = INSTANCE.createEvent("Refund Settings - Reminder - Tapped Set Up Direct Deposit");
    /**
     * The last three events come from the move-out details screen, not the refund settings screen,
     * but they share this factory and its type.
     */
    private static final AnalyticsEvent2 MOVE_OUT_TAPPED_REFUND_SETTINGS = INSTANCE.createEvent("Move Out Details - Tapped Refund Settings");
    private static final AnalyticsEvent2 MOVE_OUT_VERIFY_FORWARDING_CHECKBOX = INSTANCE.createEvent("Move Out Details - Tapped Verify Forwarding Address Checkbox");
    private static final AnalyticsEvent2 MOVE_OUT_VERIFY_FORWARDING_SAVE_BUTTON = INSTANCE.createEvent("Move Out Details - Tapped Verify Forwarding Address Save Button");

    /**
     * "refund_settings" is the type handed to EventFactory. The constructor is private, so
     * INSTANCE is the only factory of this class.
     */
    private RefundSettingsEvents() {
        super("refund_settings");
    }

    public final AnalyticsEvent2 getSavedCheckOption() {
        return SAVED_CHECK_OPTION;
    }

    public final AnalyticsEvent2 getSavedDirectDepositNewBank() {
        return SAVED_DIRECT_DEPOSIT_NEW_BANK;
    }

    public final AnalyticsEvent2 getSavedDirectDepositSavedBank() {
        return SAVED_DIRECT_DEPOSIT_SAVED_BANK;
    }

    public final AnalyticsEvent2 getTappedAddForwardingAddress() {
        return TAPPED_ADD_FORWARDING_ADDRESS;
    }

    public final AnalyticsEvent2 getTappedChangeForwardingAddress() {
        return TAPPED_CHANGE_FORWARDING_ADDRESS;
    }

    public final AnalyticsEvent2 getTappedMenuOption() {
        return TAPPED_MENU_OPTION;
    }

    public final AnalyticsEvent2 getMoveOutTappedRefundSettings() {
        return MOVE_OUT_TAPPED_REFUND_SETTINGS;
    }

    public final AnalyticsEvent2 getReminderTappedSetUpDirectDeposit() {
        return REMINDER_TAPPED_SET_UP_DIRECT_DEPOSIT;
    }

    public final AnalyticsEvent2 getMoveOutVerifyForwardingCheckbox() {
        return MOVE_OUT_VERIFY_FORWARDING_CHECKBOX;
    }

    public final AnalyticsEvent2 getMoveOutVerifyForwardingSaveButton() {
        return MOVE_OUT_VERIFY_FORWARDING_SAVE_BUTTON;
    }

    public final AnalyticsEvent2 getUpdatedForwardingAddress() {
        return UPDATED_FORWARDING_ADDRESS;
    }
}
