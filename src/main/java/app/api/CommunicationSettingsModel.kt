/*
 * Loads the communication settings and keeps a copy in the repository. getNotifications builds a
 * CommunicationSettingsRequest and passes it the IO and UI schedulers, the response parser and a
 * reference to the API fetch. The request registers this model as its parent. In its init block,
 * the request subscribes to objectSubject, so each object it emits is cast and saved through the
 * parent's storage. BaseAuthStateHolder gets the error parser from the same ResponseParser.
 */
package app.api

import app.api2.CommunicationSettingsApi
import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.presenter.base.BaseLoadModel
import app.presenter.base.StoppableResult
import app.session2.CommunicationSettingsRepository
import com.almedor.resident.data.CommunicationSettingsDTO
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

internal class CommunicationSettingsModel(
    private val mCommunicationSettingsApi: CommunicationSettingsApi,
    private val mIOScheduler: Scheduler,
    private val mUIScheduler: Scheduler,
    private val mResponseParser: ResponseParser,
    private val mCommunicationSettingsStorage: CommunicationSettingsRepository
) :
    BaseAuthStateHolder(mResponseParser.errorParser),
    NotificationQuery {
    /**
     * Builds a new request on every call, and each request adds its own subscription that writes
     * to storage.
     */
    override fun getNotifications(): StoppableResult {
        return CommunicationSettingsRequest(
            parent = this,
            ioScheduler = mIOScheduler,
            uiScheduler = mUIScheduler,
            responseParser = mResponseParser,
            fetchObject = mCommunicationSettingsApi::getCommunicationSettings
        )
    }

    internal class CommunicationSettingsRequest(
        parent: CommunicationSettingsModel,
        ioScheduler: Scheduler,
        uiScheduler: Scheduler,
        responseParser: ResponseParser,
        fetchObject: (() -> Single<out Any>)
    ) :
        BaseLoadModel(
            tag = "CommunicationSettings",
            mIoScheduler = ioScheduler,
            mUiScheduler = uiScheduler,
            mFetchObject = fetchObject,
            mResponseParser = responseParser,
            mParentModel = parent
        ) {
        /**
         * Because of the !! operator, a null emission throws a NullPointerException instead of
         * reaching setCommunicationSettings.
         */
        init {
            // Every loaded settings object is stored.
            objectSubject.subscribe { dto ->
                val typedDto = dto as CommunicationSettingsDTO?
                parent.mCommunicationSettingsStorage.setCommunicationSettings(typedDto!!)
            }
        }
    }
}
