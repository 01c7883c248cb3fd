/*
 * Recovers from corrupt stored data by returning whatever the supplied factory builds from the
 * corruption exception.
 */
package datastore

import androidx.datastore.core.CorruptionException
import storage.CorruptionHandler

class ReplaceDataCorruptionHandler<T : Any>(
    private val produceNewData: (CorruptionException) -> T
) : CorruptionHandler<T> {

    override suspend fun handleCorruption(ex: CorruptionException): T {
        return produceNewData(ex)
    }
}
