/*
 * Loads maintenance settings through MaintenanceSettingsApi and stores each loaded result in
 * MaintenanceSettingsStorage. getStatement builds a MaintenanceSettingsLoader, a BaseLoadModel
 * subclass. It passes in the presenter's schedulers and response parser, and the presenter itself
 * as the auth-state holder. The loader's init subscribes to objectSubject and writes every emitted
 * value to storage.
 */
package app.api

import app.api2.MaintenanceSettingsApi
import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.presenter.base.BaseLoadModel
import app.session2.MaintenanceSettingsStorage
import com.almedor.resident.data.MaintenanceSettingsDTO
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

class MaintenanceSettingsPresenter(
    private val maintenanceSettingsApi: MaintenanceSettingsApi,
    private val ioScheduler: Scheduler,
    private val uiScheduler: Scheduler,
    private val responseParser: ResponseParser,
    private val maintenanceSettingsStorage: MaintenanceSettingsStorage
) : BaseAuthStateHolder(responseParser.getErrorParser()), StatementQuery {

    override fun getStatement(): BaseLoadModel {
        // Nothing is cached here: each call creates a new loader with its own objectSubject
        // subscription.
        return MaintenanceSettingsLoader(
            this,
            ioScheduler,
            uiScheduler,
            responseParser,
            maintenanceSettingsApi::getMaintenanceSettings
        )
    }

    class MaintenanceSettingsLoader(
        presenter: MaintenanceSettingsPresenter,
        ioScheduler: Scheduler,
        uiScheduler: Scheduler,
        responseParser: ResponseParser,
        fetchObject: () -> Single<*>
    ) :
        BaseLoadModel(
            ioScheduler,
            uiScheduler,
            presenter,
            responseParser,
            "MaintenanceSettings",
            fetchObject
        ) {

        init {
            // The nested class can read the presenter's private storage field because it is
            // declared inside the presenter; a value that is not a MaintenanceSettingsDTO fails
            // the cast.
            objectSubject.subscribe { maintenanceSettingsDTO ->
                presenter.maintenanceSettingsStorage.setMaintenanceSettings(maintenanceSettingsDTO as MaintenanceSettingsDTO)
            }
        }
    }
}
