package app.di3

/**
 * A holder of the app-shortcut state (Requirements.Checker) says whether shortcuts are on at all;
 * with them off, ShortcutSync disables every shortcut instead of checking requirements.
 */
interface FeatureFlagAware {
    fun isEnabled(): Boolean
}
