package app.settings2

import app.data.UploaderOperations

/**
 * Calls the factory on every invocation; nothing is cached here.
 */
public class UploaderOperationsProvider(
  private val factory: UploaderOperations.Factory
) : () -> UploaderOperations by { factory.createUploaderOperations() }
