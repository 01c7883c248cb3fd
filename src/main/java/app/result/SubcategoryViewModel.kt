package app.result

import android.os.Handler
import android.os.Looper
import app.api.UnpaidBillsModel
import app.batchupload.UploadProgressSource
import app.presenter.base.Pausable
import app.store.BaseListener
import com.almedor.resident.data.LookupDTO
import dd.h_2
import xd.c_2

/**
 * Writes the chosen subcategory into the task immediately. The selection event is sent later by
 * onDelayedSelect.
 */
internal class SubcategoryViewModel(mTasksModel: UnpaidBillsModel) : SubcategoryContract.SubcategoryBase() {

    private var loading: Boolean = false
    private var view: BaseListener? = null
    private var selectedSubcategory: LookupDTO? = null
    private val model: UnpaidBillsModel = mTasksModel

    override val billTotals: Pausable
        get() = model.billTotals

    override val tasksModel: UploadProgressSource
        get() = model

    private val subcategorySubject = c_2.c0<LookupDTO>()
    private val subcategoryObservable = observeEvents(subcategorySubject)

    override fun setView(listener: BaseListener?) {
        this.view = listener
    }

    override fun getView(): BaseListener? {
        return this.view
    }

    override fun getSubcategoryObservable(): h_2<LookupDTO> {
        return subcategoryObservable
    }

    override fun setSubcategory(subcategory: LookupDTO) {
        selectedSubcategory = subcategory
        view?.updateTask {
            it.copy(
                subCategoryId = selectedSubcategory?.id,
                subCategoryName = selectedSubcategory?.name
            )
        }
    }

    override fun onDelayedSelect() {
        // Runs on the main thread after 500 ms. The loading flag is read at that moment, not when
        // the call is scheduled.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isLoading())
                // If no subcategory has been chosen yet, nothing is emitted.
                selectedSubcategory?.apply { subcategorySubject.d(this) }
            else view?.onDone()
        }, 500)
    }

    fun isLoading(): Boolean {
        return loading
    }

    override fun setLoading(value: Boolean) {
        loading = value
    }
}
