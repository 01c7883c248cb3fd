/*
 * Each invocation returns whatever the factory's createCacheStore call builds.
 */
package app.settings2

import app.data.CacheStore

public class CacheStoreProvider(
  private val factory: CacheStore.Factory
) : () -> CacheStore by { factory.createCacheStore() }
