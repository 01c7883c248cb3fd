/*
 * Refreshes the shortcuts and launches the event only when the current shortcut id is in ids.
 */
package app.di3

import app.core.ActionLauncher
import app.core.ShortcutManagerHelper
import analytics.AnalyticsEvent

fun ActionLauncher.dismissShortcutIfMatched(
    appShortcutManager: ShortcutManagerHelper,
    ids: List<String>,
    event: AnalyticsEvent,
) {
    // A null id does nothing.
    appShortcutManager.getShortcutId()?.let {
        if (ids.contains(it)) {
            appShortcutManager.updateShortcuts()
            launchAction(event)
        }
    }
}
