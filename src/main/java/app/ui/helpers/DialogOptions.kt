package app.ui.helpers

/**
 * Extra options a screen may hand to the dialogs it builds. The media and preview screens ask
 * their subclasses for one (createOverlay, dialogOptions, createBackDialogOptions ...) before
 * showing a dialog; none supplies any, so the type carries no members.
 */
interface DialogOptions
