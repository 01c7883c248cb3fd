/*
 * Marker type that adds no members beyond those of UploadProgressSource.
 */
package app.api;

import app.batchupload.UploadProgressSource;

public interface ApiMarker extends UploadProgressSource {
}
