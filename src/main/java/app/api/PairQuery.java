/*
 * Combines UploadFactory and UploadProgressSource and adds a lookup returning a raw Kotlin Pair by
 * long id.
 */
package app.api;

import app.batchupload.UploadFactory;
import app.batchupload.UploadProgressSource;

import kotlin.Pair;

public interface PairQuery extends UploadFactory, UploadProgressSource {

    Pair getPairById(long id);
}
