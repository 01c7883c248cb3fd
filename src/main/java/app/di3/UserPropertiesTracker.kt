/*
 * Keeps analytics user properties in step with the current unit agreement. On construction it
 * subscribes to the agreement storage relay. Each emission carrying a value sends account id, user
 * id, association-owner flag and agreement id as strings to every reporter. An empty emission
 * sends null for each. The subscription is held in a disposable bag owned by this instance.
 */
package app.di3

import app.api.ResidentMarker
import app.branding.DisposableBag
import app.branding.OptionalValue
import app.core.EventReporter
import app.lease.AccountType
import app.session2.CurrentAgreementStorage

internal class UserPropertiesTracker(
    private val mAuthModel: ResidentMarker,
    private val mCurrentUnitAgreementStorage: CurrentAgreementStorage,
    private vararg val mAnalyticsUserProperties: EventReporter,
) {
    private val disposables = DisposableBag()

    init {
        // Subscribing in init starts reporting from the moment the tracker is built.
        disposables.add(
            mCurrentUnitAgreementStorage.relay.subscribe(::updateAnalyticsProperties),
        )
    }

    private fun updateAnalyticsProperties(optionalAgreement: OptionalValue<*>) {
        // The values are read back from storage and the auth model rather than from the emitted
        // agreement.
        if (optionalAgreement.value != null) {
            mAnalyticsUserProperties.forEach { reporter ->
                reporter.reportEvent("AlmedorAccountId", getAlmedorAccountId().toString())
                reporter.reportEvent("AlmedorUserId", getAlmedorUserId().toString())
                reporter.reportEvent("IsAssociationOwner", isAssociationOwner().toString())
                reporter.reportEvent("UnitAgreementId", getUnitAgreementId().toString())
                // The agreement type goes through reportError, with null sent in the empty case.
                reporter.reportError(getAgreementType())
            }
        } else {
            mAnalyticsUserProperties.forEach { reporter ->
                reporter.reportEvent("AlmedorAccountId", null)
                reporter.reportEvent("AlmedorUserId", null)
                reporter.reportEvent("IsAssociationOwner", null)
                reporter.reportEvent("UnitAgreementId", null)
                reporter.reportError(null)
            }
        }
    }

    fun getAlmedorAccountId() = mAuthModel.elapsedTime

    fun getUnitAgreement() = mCurrentUnitAgreementStorage.getCurrentUnitAgreement()

    /**
     * With no current agreement in storage, the id is 0 and is reported as "0".
     */
    fun getUnitAgreementId() = getUnitAgreement()?.id ?: 0L

    fun getAlmedorUserId() = mAuthModel.uploadTime

    fun getAgreementType() = mAuthModel.name

    /**
     * With no agreement, buildingTypeId is null, so this is false unless ASSOCIATION.id is itself
     * null.
     */
    fun isAssociationOwner() = getUnitAgreement()?.buildingTypeId == AccountType.ASSOCIATION.id
}
