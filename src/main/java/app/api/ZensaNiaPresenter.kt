package app.api

import app.api2.ZensaNiaApi
import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.core.FeatureFlagManager2
import app.presenter.base.BaseLoadModel
import app.presenter.base.ObjectSaver
import app.presenter.base.StoppableResult
import com.almedor.resident.data.ModifyZensaNiaDTO
import com.almedor.resident.data.ZensaNiaDTO
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

/**
 * Serves both reading and editing of refund settings. The error parser from mResponseParser is
 * handed to the auth state base.
 */
internal class ZensaNiaPresenter(
    private val mZensaNiaApi: ZensaNiaApi,
    private val mFeatureFlagManager: FeatureFlagManager2,
    private val mIOScheduler: Scheduler,
    private val mUIScheduler: Scheduler,
    private val mResponseParser: ResponseParser
) : BaseAuthStateHolder(mResponseParser.errorParser), ContactQuery {

    private inner class ZensaNiaLoader :
        BaseLoadModel(
            mIOScheduler,
            mUIScheduler,
            this@ZensaNiaPresenter,
            mResponseParser,
            "ZensaNia",
            { mZensaNiaApi.getZensaNia() }
        )

    override fun getRefundSettings(): StoppableResult {
        // A new loader is built on every call, so callers never share loader state.
        return ZensaNiaLoader()
    }

    override fun getRefundSettingsSaver(): ObjectSaver {
        // A new saver is built on every call. The change goes to modifyZensaNiaFrom and the
        // server's reply goes to onZensaNiaUpdated.
        return ObjectSaver(
            mIOScheduler,
            mUIScheduler,
            this,
            mResponseParser,
            "ZensaNiaEditor",
            { modifyZensaNiaFrom(it as ModifyZensaNiaDTO).map { response -> response as Response<Any> } },
            { onZensaNiaUpdated(it as ZensaNiaDTO) }
        )
    }

    private fun modifyZensaNiaFrom(changes: ModifyZensaNiaDTO): Single<Response<ZensaNiaDTO>> {
        return requestModifyZensaNia(changes)
    }

    private fun requestModifyZensaNia(updated: ModifyZensaNiaDTO): Single<Response<ZensaNiaDTO>> {
        return mZensaNiaApi.updateZensaNia(updated)
    }

    /**
     * The returned settings are not read here. A fresh loader is created and stop() is called on
     * it.
     */
    private fun onZensaNiaUpdated(updated: ZensaNiaDTO) {
        val refresh = getRefundSettings()
        refresh.stop()
    }
}
