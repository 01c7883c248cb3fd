package app.session2

/**
 * Flags that live only as long as the process: whether the current lease's data was loaded and
 * synced, and which one-time prompts were already checked this session.
 */
interface IInMemoryStorage {
    var dataLoaded: Boolean
    var dataSynced: Boolean
    var rentersInsuranceChecked: Boolean
    var refundSettingsChecked: Boolean
    var rentReportingBadgeChecked: Boolean
    var rentReportingChecked: Boolean
    var rentReportingTrialChecked: Boolean
}

/** The process-wide [IInMemoryStorage]: every flag starts false. */
class InMemoryStorage : IInMemoryStorage {
    override var dataLoaded = false
    override var dataSynced = false
    override var rentersInsuranceChecked = false
    override var refundSettingsChecked = false
    override var rentReportingBadgeChecked = false
    override var rentReportingChecked = false
    override var rentReportingTrialChecked = false
}
