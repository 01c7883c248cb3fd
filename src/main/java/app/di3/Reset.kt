package app.di3

import app.core.FileStore

/**
 * Clears the four areas in order; an exception from one skips the rest.
 */
fun FileStore.reset() {
    clearCache()
    clearDownloads()
    clearUploads()
    clearTemp()
}
