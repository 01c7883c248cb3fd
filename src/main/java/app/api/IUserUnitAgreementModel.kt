package app.api

import app.batchupload.UploadProgressSource
import app.presenter.base.Pausable

/**
 * The resident's leases (user unit agreements) for the lease picker and the settings screens; its
 * errors and progress come through the inherited UploadProgressSource members.
 */
interface IUserUnitAgreementModel : UploadProgressSource {
    /** A new list section on each call; [userId] goes to the API unchanged and may be null. */
    fun getUserUnitAgreementsSection(userId: Long?): Pausable
}
