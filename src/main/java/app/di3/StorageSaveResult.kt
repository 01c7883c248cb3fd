package app.di3

/**
 * What the stream of a snackbar action (SuccessMessage.action) reports when the action is done;
 * no message sets an action yet.
 */
interface StorageSaveResult
