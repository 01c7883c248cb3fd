/*
 * Holds mutable flags that record what a state update did, such as starting or stopping recording,
 * creating a user or session, setting identity, or seeing a new app version.
 */
package app.state

import io.heap.core.common.proto.CommonProtos.ApplicationInfo

data class Outcomes(
        var recordingStarted: Boolean = false,
        var recordingStopped: Boolean = false,
        var userCreated: Boolean = false,
        var sessionCreated: Boolean = false,
        var identitySet: Boolean = false,
        var sourcePageviewTracked: Boolean = false,
        var versionChanged: Boolean = false,
        var lastObservedVersion: ApplicationInfo? = null,
        var sessionResumed: Boolean = false,
        var sessionComesFromContentsquare: Boolean = false,
        var receivedMetadata: Boolean = false,
        var alreadyRecording: Boolean = false) {
    /**
     * True only when a new session was created, the app version changed, or a source pageview was
     * tracked; the other flags are ignored.
     */
    fun hasSessionChange(): Boolean {
        return this.sessionCreated || this.versionChanged || this.sourcePageviewTracked
    }
}
