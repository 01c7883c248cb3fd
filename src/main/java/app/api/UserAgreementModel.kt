package app.api

import app.api2.ComplianceApi
import app.batchupload.BasePresenter
import com.almedor.resident.data.UpdateUserAgreementDTO

internal class UserAgreementModel(
    dependencies: BasePresenter.Dependencies,
    private val mComplianceApi: ComplianceApi,
    private val mLoginSettingsModel: InvoiceQuery,
    private val mUsersModel: FeeQuery
) : BasePresenter(dependencies), AttachmentQuery {
    /**
     * A single agreement goes through updateUserAgreements; a list of patches goes through
     * patchUserAgreements.
     */
    override fun getAttachmentDetail(): FormModal<UpdateUserAgreementDTO, Unit> = agreementCreator
    override fun getAttachments(): FormModal<List<Patch<UpdateUserAgreementDTO>>, Unit> = agreementUpdater

    /**
     * Both modals stop the same two loaders in onSubmitNext; keep them matching when either
     * changes.
     */
    private val agreementCreator = FormModal<UpdateUserAgreementDTO, Unit>(
        name = "UserAgreementCreator",
        onSubmitData = ::saveResidentUserAgreementDTO,
        onSubmitNext = {
            mLoginSettingsModel.invoice.stop()
            mUsersModel.feeSummary.stop()
        }
    )
    private val agreementUpdater = FormModal<List<Patch<UpdateUserAgreementDTO>>, Unit>(
        name = "UserAgreementUpdater",
        onSubmitData = ::saveResidentUserAgreementPatchDTOs,
        onSubmitNext = {
            mLoginSettingsModel.invoice.stop()
            mUsersModel.feeSummary.stop()
        }
    )

    private fun saveResidentUserAgreementDTO(userAgreement: UpdateUserAgreementDTO) =
        mComplianceApi.updateUserAgreements(userAgreement)

    private fun saveResidentUserAgreementPatchDTOs(patches: List<Patch<UpdateUserAgreementDTO>>) =
        mComplianceApi.patchUserAgreements(patches)
}
