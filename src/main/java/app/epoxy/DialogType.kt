package app.epoxy

/**
 * What an error dialog's confirm button does: sign out (LOGOUT), or just close (VALIDATION, OK).
 */
enum class DialogType {
    OK,
    LOGOUT,
    VALIDATION,
}
