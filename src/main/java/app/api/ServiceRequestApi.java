/*
 * Adds two operations returning Controllable: one built from a SortOrder, and one taking a Kotlin
 * Function0 callback.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.lease.SortOrder;

import app.presenter.base.Controllable;

import kotlin.jvm.functions.Function0;

public interface ServiceRequestApi extends UploadProgressSource {

    Controllable createServiceRequest(SortOrder sortOrder);

    Controllable runServiceRequest(Function0 action);
}
