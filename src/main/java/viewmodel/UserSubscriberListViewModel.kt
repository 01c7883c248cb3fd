package viewmodel

import app.listmodels.ListState
import app.listmodels.ListViewModel
import com.almedor.resident.R
import app.viewmodels.BaseListView
import app.viewmodels.StartableFetcher
import com.almedor.resident.data.UserSubscriberDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The company picker: a user who belongs to several subscribers (management accounts) picks the
 * one to sign in with.
 */
interface UserSubscriberListViewModel {

    /**
     * Loads the user's subscribers once ([subscribers]), shows them with their branding and hands
     * the tapped one on through [mutableUserRoleAndBranding]. [subtitleItems] holds how many leases
     * the user has with each subscriber (by id); a subscriber without a count shows no subtitle.
     */
    class PickUserSubscriberViewModel(
        private val subscribers: Single<List<UserSubscriberDTO>>,
        val subtitleItems: Map<Long, Int> = emptyMap(),
    ) : BaseListView(), StartableFetcher {

        private var selectedIndex: Int? = null
        private var loaded = false

        private val listSubject = BehaviorSubject.create<ListState>()
        private val errorSubject = BehaviorSubject.create<Any>()
        private val pickedSubject = PublishSubject.create<UserSubscriberDTO>()

        /** The loaded subscribers, replayed to each new view. */
        val accountBrandings: Observable<ListState> get() = asStream(listSubject)

        /** The subscriber the user tapped. */
        val mutableUserRoleAndBranding: Observable<UserSubscriberDTO> get() = asStream(pickedSubject)

        override fun onRefresh() {
            // The list is loaded once per view model; a failed load is handed on through fetch().
            if (loaded) return
            loaded = true
            disposables.add(subscribers.subscribe(
                { listSubject.onNext(ListViewModel(it)) },
                { errorSubject.onNext(it) }
            ))
        }

        override fun getStartSettings(): Observable<ListState> = asStream(listSubject)

        override fun fetch(): Observable<Any> = asStream(errorSubject)

        /** The tapped row gets the primary colour as its stroke, every other row the divider's. */
        fun getItemStrokeColor(index: Int, attrResolver: (Int) -> Int): Int =
            attrResolver(if (selectedIndex == index) R.attr.resident_color_primary else R.attr.resident_color_divider)

        fun onItemClicked(index: Int, subscriber: UserSubscriberDTO) {
            selectedIndex = index
            pickedSubject.onNext(subscriber)
        }
    }
}
