package app.result

import app.batchupload.UploadProgressSource
import app.presenter.base.Pausable
import app.store.BaseListener
import app.viewmodels.BaseListView
import com.almedor.resident.data.LookupDTO
import com.almedor.resident.data.ModifyTaskDTO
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

    abstract class SubcategoryBase : BaseListView(), SubcategoryContract {
        /** The subcategory list source. */
        abstract val billTotals: Pausable

        /** Where the list source reports its errors. */
        abstract val tasksModel: UploadProgressSource

        /** The subcategories as the source loads them. */
        @Suppress("UNCHECKED_CAST")
        fun getSubcategories(): Observable<List<LookupDTO>> =
            billTotals.pause() as Observable<List<LookupDTO>>
    }
}
