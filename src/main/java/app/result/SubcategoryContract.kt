package app.result

import app.batchupload.UploadProgressSource
import app.listmodels.ApiError
import app.presenter.base.Pausable
import app.store.BaseListener
import app.viewmodels.BaseView
import com.almedor.resident.data.LookupDTO
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.fragment.IWizardChild
import com.almedor.shared.logic.viewModel.generic.IListViewModel
import events.ErrorEvent
import io.reactivex.rxjava3.core.Observable

/**
 * The maintenance subcategory step of the new request wizard: the subcategories come from
 * [SubcategoryBase.billTotals], the pick is written into the wizard's task.
 */
interface SubcategoryContract {
    fun setView(listener: BaseListener<ModifyTaskDTO>?)
    fun getView(): BaseListener<ModifyTaskDTO>?
    fun getSubcategoryObservable(): Observable<LookupDTO>
    fun setSubcategory(subcategory: LookupDTO)
    fun onDelayedSelect()
    fun setLoading(value: Boolean)

    /**
     * The step as the wizard sees it: its host is the view, progress shows while the list loads,
     * and the list source's errors arrive as one-shot events.
     */
    abstract class SubcategoryBase : BaseView(), SubcategoryContract, IWizardChild<ModifyTaskDTO> {
        /** The subcategory list source: pause() gives the lists, stop() (re)loads. */
        abstract val billTotals: Pausable

        /** Where the list source reports its errors. */
        abstract val tasksModel: UploadProgressSource

        @Suppress("UNCHECKED_CAST")
        override fun setWizardHost(wizardHost: BaseListener<*>?) = setView(wizardHost as BaseListener<ModifyTaskDTO>?)

        override fun getWizardHost(): BaseListener<*>? = getView()

        /** The list source's failed loads, one event each. */
        val errors: Observable<ErrorEvent<ApiError>> get() = fetch()

        /** Listens to the list source's errors; once per screen. */
        fun load() = notifyModel(tasksModel)

        /** Loads the subcategories again; progress shows until they (or an error) arrive. */
        fun start() {
            showProgress(true)
            billTotals.stop()
        }

        /** The subcategories as the source loads them. */
        @Suppress("UNCHECKED_CAST")
        fun getSubcategories(): Observable<IListViewModel<LookupDTO>> =
            (billTotals.pause() as Observable<List<LookupDTO>>)
                .doOnNext { showProgress(false) }
                .map { IListViewModel.of(it) }
    }
}
