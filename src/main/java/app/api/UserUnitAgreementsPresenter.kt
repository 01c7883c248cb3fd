/*
 * Lists a user's unit agreements through UserUnitAgreementApi, returning a new CollectionSection
 * on each call.
 */
package app.api

import app.api2.UserUnitAgreementApi
import app.batchupload.BasePresenter
import com.almedor.resident.data.UserUnitAgreementDTO

open class UserUnitAgreementsPresenter(
    dependencies: Dependencies,
    private val userUnitAgreementsApi: UserUnitAgreementApi
) : IUserUnitAgreementModel, BasePresenter(dependencies) {
    override fun getUserUnitAgreementsSection(userId: Long?): CollectionSection {
        return CollectionSection("UserUnitAgreements", {
            // userId is passed on unchanged, null included.
            userUnitAgreementsApi.getUserUnitAgreements(userId)
        })
    }
}
