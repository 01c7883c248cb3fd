/*
 * Saves user agreements through ComplianceApi using two form modals. One sends a whole
 * UpdateUserAgreementDTO, and the other sends a list of PatchDTO entries. After either submit, the
 * modal stops mLoginSettingsModel's invoice result and mUsersModel's feeSummary result.
 */
package app.api

import app.api2.ComplianceApi
import app.batchupload.BasePresenter
import com.almedor.resident.data.PatchDTO
import com.almedor.resident.data.UpdateUserAgreementDTO

internal class UserAgreementModel(
    dependencies: BasePresenter.Dependencies,
    private val mComplianceApi: ComplianceApi,
    private val mLoginSettingsModel: InvoiceQuery,
    private val mUsersModel: FeeQuery
) : BasePresenter(dependencies), AttachmentQuery {
    override fun getAttachmentDetail(): FormModal = agreementCreator
    override fun getAttachments(): FormModal = agreementUpdater

    /**
     * If the submitted data is of another type, the code throws ClassCastException before any API
     * call.
     */
    private val agreementCreator = FormModal(
        name = "UserAgreementCreator",
        onSubmitData = { saveResidentUserAgreementDTO(it as UpdateUserAgreementDTO) },
        onSubmitNext = {
            mLoginSettingsModel.invoice.stop()
            mUsersModel.feeSummary.stop()
        }
    )
    /**
     * The cast checks only that the data is a List. The element types are not checked here.
     */
    private val agreementUpdater = FormModal(
        name = "UserAgreementUpdater",
        onSubmitData = { saveResidentUserAgreementPatchDTOs(it as List<PatchDTO>) },
        onSubmitNext = {
            mLoginSettingsModel.invoice.stop()
            mUsersModel.feeSummary.stop()
        }
    )

    private fun saveResidentUserAgreementDTO(userAgreement: UpdateUserAgreementDTO) =
        mComplianceApi.updateUserAgreements(userAgreement)

    private fun saveResidentUserAgreementPatchDTOs(patches: List<PatchDTO>) =
        mComplianceApi.patchUserAgreements(patches)
}
