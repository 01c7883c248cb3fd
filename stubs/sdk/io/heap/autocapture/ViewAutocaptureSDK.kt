// Stand-in for io.heap.autocapture.ViewAutocaptureSDK (Heap's view autocapture, served by no
// registry): registering autocapture does nothing here, no view interaction is captured.
package io.heap.autocapture

object ViewAutocaptureSDK {
    fun register() {
    }
}
