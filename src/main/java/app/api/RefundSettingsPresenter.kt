/*
 * Loads and saves the resident's refund settings through RefundSettingsApi, running calls on the
 * IO scheduler and delivering results on the UI scheduler. The presenter itself acts as the error
 * holder for its loaders. Each getRefundSettings call returns a new loader. A successful save
 * through the saver starts a fresh load.
 */
package app.api

import app.api2.RefundSettingsApi
import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.core.FeatureFlagManager2
import app.presenter.base.BaseLoadModel
import app.presenter.base.ObjectSaver
import app.presenter.base.StoppableResult
import com.almedor.resident.data.ModifyRefundSettingsDTO
import com.almedor.resident.data.RefundSettingsDTO
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

internal class RefundSettingsPresenter(
    private val mRefundSettingsApi: RefundSettingsApi,
    private val mFeatureFlagManager: FeatureFlagManager2,
    private val mIOScheduler: Scheduler,
    private val mUIScheduler: Scheduler,
    private val mResponseParser: ResponseParser
) : BaseAuthStateHolder(mResponseParser.errorParser), ContactQuery {

    /**
     * The class is inner so that it can pass the enclosing presenter as its error holder and reach
     * the API for its fetch.
     */
    private inner class RefundSettingsLoader :
        BaseLoadModel(
            mIOScheduler,
            mUIScheduler,
            this@RefundSettingsPresenter,
            mResponseParser,
            "RefundSettings",
            { mRefundSettingsApi.getRefundSettings() }
        )

    override fun getRefundSettings(): StoppableResult {
        return RefundSettingsLoader()
    }

    override fun getRefundSettingsSaver(): ObjectSaver {
        // The save function receives Any? and casts it to ModifyRefundSettingsDTO, so passing any
        // other type throws a ClassCastException. The success callback likewise casts the answer
        // body to RefundSettingsDTO.
        return ObjectSaver(
            mIOScheduler,
            mUIScheduler,
            this,
            mResponseParser,
            "RefundSettingsEditor",
            { modifyRefundSettingsFrom(it as ModifyRefundSettingsDTO).map { response -> response as Response<Any> } },
            { onRefundSettingsUpdated(it as RefundSettingsDTO) }
        )
    }

    private fun modifyRefundSettingsFrom(changes: ModifyRefundSettingsDTO): Single<Response<RefundSettingsDTO>> {
        return requestModifyRefundSettings(changes)
    }

    private fun requestModifyRefundSettings(updated: ModifyRefundSettingsDTO): Single<Response<RefundSettingsDTO>> {
        return mRefundSettingsApi.updateRefundSettings(updated)
    }

    private fun onRefundSettingsUpdated(updated: RefundSettingsDTO) {
        val refresh = getRefundSettings()
        refresh.stop()
    }
}
