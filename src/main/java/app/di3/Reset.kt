/*
 * Clears cached files, photos, PDFs and videos, in that order.
 */
package app.di3

import app.core.FileManager as FileStore

fun FileStore.reset() {
    clearCachedFiles()
    clearCachedPhotos()
    clearCachedPdfs()
    clearCachedVideos()
}
