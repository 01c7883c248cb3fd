/*
 * Builds a loader that fetches site settings through SiteSettingsApi on the given IO and UI
 * schedulers and writes each object the loader emits into SiteSettingsStorage.
 */
package app.api

import app.api2.SiteSettingsApi
import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.presenter.base.BaseLoadModel
import app.session2.SiteSettingsStorage
import com.almedor.resident.data.SiteSettingsV2DTO
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

/**
 * Presenter for fetching the site settings and saving them to storage
 */
class SiteSettingsPresenter(private val mSiteSettingsApi: SiteSettingsApi,
                            private val mIOScheduler: Scheduler,
                            private val mUIScheduler: Scheduler,
                            private val mResponseParser: ResponseParser,
                            private val mSiteSettingsStorage: SiteSettingsStorage)
    : BaseAuthStateHolder(mResponseParser.errorParser), AccountQuery {

    /**
     * Each call creates a new SiteSettingsLoader, which opens its own storage subscription; the
     * API method reference is passed uncalled, as the fetch function.
     */
    override fun getAccount(): BaseLoadModel = SiteSettingsLoader(this, mIOScheduler, mUIScheduler, mResponseParser, mSiteSettingsApi::getSiteSettings)

    class SiteSettingsLoader(parentModel: SiteSettingsPresenter, ioScheduler: Scheduler, uiScheduler: Scheduler, responseParser: ResponseParser, fetchObject: () -> Single<*>)
        : BaseLoadModel(ioScheduler, uiScheduler, parentModel, responseParser,
            "SiteSettings", fetchObject) {
        init {
            // The subscription is made at construction, so storage is written from the first
            // emission; an emitted value that is not a SiteSettingsV2DTO makes the cast throw
            // inside the subscriber.
            objectSubject.subscribe { siteSettings -> parentModel.mSiteSettingsStorage.setSiteSettings(siteSettings as SiteSettingsV2DTO) }
        }
    }
}
