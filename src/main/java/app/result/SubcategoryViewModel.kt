/*
 * Holds the chosen subcategory of a task edit and records its id and name in the view's saved
 * ModifyTaskDTO. After a short delay it either emits the selection on a stream or closes the view.
 * The same billing query is exposed both as bill totals and as an upload progress source.
 */
package app.result

import android.os.Handler
import android.os.Looper
import app.api.BillingQuery
import app.batchupload.UploadProgressSource
import app.presenter.base.Pausable
import app.store.BaseListener
import com.almedor.resident.data.LookupDTO
import com.almedor.resident.data.ModifyTaskDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

internal class SubcategoryViewModel(mTasksModel: BillingQuery) : SubcategoryContract.SubcategoryBase() {

    private var loading: Boolean = false
    private var view: BaseListener<ModifyTaskDTO>? = null
    private var selectedSubcategory: LookupDTO? = null
    private val model: BillingQuery = mTasksModel

    /**
     * Reads through to the model on every access instead of keeping its own copy.
     */
    override val billTotals: Pausable
        get() = model.billTotals

    override val tasksModel: UploadProgressSource
        get() = model

    /**
     * Only observers subscribed when the delayed selection fires receive it; nothing is replayed
     * later.
     */
    private val subcategorySubject = PublishSubject.create<LookupDTO>()
    private val subcategoryObservable = asStream(subcategorySubject)

    override fun setView(listener: BaseListener<ModifyTaskDTO>?) {
        this.view = listener
    }

    override fun getView(): BaseListener<ModifyTaskDTO>? {
        return this.view
    }

    override fun getSubcategoryObservable(): Observable<LookupDTO> {
        return subcategoryObservable
    }

    /**
     * RequestSchedulingViewModel reads this saved subCategoryId when it fetches time slots.
     */
    override fun setSubcategory(subcategory: LookupDTO) {
        selectedSubcategory = subcategory
        view?.updateSavedState {
            it.copy(
                subCategoryId = selectedSubcategory?.id,
                subCategoryName = selectedSubcategory?.name
            )
        }
    }

    override fun onDelayedSelect() {
        // The callback runs on the main looper after 500 ms, so the loading flag and the selection
        // are read when it runs, not when it is scheduled. Nothing is emitted if no subcategory
        // has been set.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isLoading())
                selectedSubcategory?.apply { subcategorySubject.onNext(this) }
            else view?.emitClose()
        }, 500)
    }

    fun isLoading(): Boolean {
        return loading
    }

    override fun setLoading(value: Boolean) {
        loading = value
    }
}
