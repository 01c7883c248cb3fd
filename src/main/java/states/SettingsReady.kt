package states

/**
 * What AppShortcutActivity's settings stream emits once the login settings, the payment settings
 * and the feature flags have all loaded: the shortcut can then be launched.
 */
object SettingsReady
