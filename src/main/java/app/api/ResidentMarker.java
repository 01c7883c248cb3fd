/*
 * Adds no members of its own; it inherits everything from UploadState rather than from
 * UploadProgressSource.
 */
package app.api;

import app.batchupload.UploadState;

public interface ResidentMarker extends UploadState {
}
