package app.camera.ui

/**
 * A dialog step held back while the screen could not show it; onStop gives each one a last try
 * before the list is cleared.
 */
fun interface DialogAction {
    fun retry()
}
