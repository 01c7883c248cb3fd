/*
 * Checks the announcement detail screen in two ways. The first test starts Koin with App's modules
 * over the loopback backend and opens FragmentActivity with ViewAnnouncementFragment's intent. It
 * waits for the loaded rows, then checks the read state through the API, not the screen. It
 * follows the last row's click to the files screen by launching the recorded intent. The second
 * test needs no network: a stubbed LeaseQuery hands the presenter a BehaviorSubject, so the test
 * decides when the load arrives and how many refreshes come before it.
 */
package com.almedor.resident.fragment.community

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.announcements.AnnouncementsPresenter
import app.api.LeaseQuery
import app.api2.AnnouncementApi
import app.presenter.base.StoppableResult
import com.almedor.resident.activity.answering
import com.almedor.resident.data.AnnouncementDTO
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import io.reactivex.rxjava3.subjects.BehaviorSubject
import backend.BackendServer
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.announcements.ViewAnnouncementFilesFragment
import com.almedor.resident.fragment.announcements.ViewAnnouncementFragment
import com.almedor.resident.fragment.generic.ViewTextFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.robolectric.annotation.Config
import app.viewmodels.ViewModelFactories
import com.almedor.resident.activity.baseActivityModule
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An announcement opened the way the list, the dashboard and the push open it
 * (ViewAnnouncementFragment.createIntent) gets its presenter from App's own view-model module and
 * loads through the app's announcements model from the backend replacement, shows its title, body and first files, is marked read there, and its
 * "view all" row opens the files screen, which lists every file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h2000dp")
class ViewAnnouncementScreenTest {
    private val backend = BackendServer.start()
    private val retrofit = signedInRetrofit(backend)

    @After
    fun tearDown() {
        stopKoin()
        backend.close()
    }

    /**
     * Asks the API directly, so it shows the backend's read state whatever the screen holds.
     */
    private fun unreadIds(): List<Long> = retrofit.create(AnnouncementApi::class.java).getAnnouncements(true, 20, 0, false).blockingGet().body()!!.map { it.id }

    private fun rowShowing(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { row -> textsUnder(row).any { it.startsWith(text) } }

    /**
     * Searches depth-first and returns the view itself before its children. It returns null when
     * no view in the tree has a click listener.
     */
    private fun clickable(view: View): View? = if (view.hasOnClickListeners()) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }

    @Test
    fun showsTheAnnouncementMarksItReadAndOpensItsFiles() {
        startKoin { modules(baseActivityModule(), ViewModelFactories.viewModelModule, communityModels(retrofit)) }
        // This precondition shows that 301 starts unread, so the later check proves that opening
        // the screen marked it read.
        assertEquals(listOf(301L, 302L), unreadIds())
        val app = RuntimeEnvironment.getApplication()
        // setup() runs the activity through create, start and resume, which starts the load.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java,
            ViewAnnouncementFragment.createIntent(app, 301)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        idleUntil { textsUnder(list).contains("Water shut-off on Friday") }

        val texts = textsUnder(list)
        // A prefix match, because the body text runs on past this sentence.
        assertTrue(texts.toString(), texts.any { it.startsWith("Water will be off in buildings A and B") })
        // Three of the four files show, then a row that opens them all.
        assertTrue(texts.toString(), texts.containsAll(listOf("Files", "valve-map.jpg", "schedule.pdf", "notice.pdf")))
        // contacts.pdf is the fourth file, so it shows only on the files screen.
        assertTrue(texts.toString(), "contacts.pdf" !in texts)
        // Opening it marked it read at the backend: only the holiday party is left unread.
        assertEquals(listOf(302L), unreadIds())

        // The view-all row is the last one.
        val last = list.adapter!!.itemCount - 1
        list.scrollToPosition(last)
        // The view holder for a position exists only once that row is laid out, hence the scroll
        // and the wait.
        idleUntil { list.findViewHolderForAdapterPosition(last) != null }
        // The listener may sit on a child of the row, so the click goes to the first clickable
        // view inside it.
        clickable(list.findViewHolderForAdapterPosition(last)!!.itemView)!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The shadow records the started intent instead of launching it.
        val files = shadowOf(activity).nextStartedActivity
        assertEquals(ViewAnnouncementFilesFragment::class.java.name, files.getStringExtra(FragmentActivity.FRAGMENT_NAME))

        // The recorded intent is launched unchanged, so the files screen gets exactly the
        // arguments the row sent.
        val filesScreen = Robolectric.buildActivity(FragmentActivity::class.java, files).setup().get()
        val fileList = filesScreen.findViewById<RecyclerView>(R.id.recyclerView)!!
        idleUntil { textsUnder(fileList).contains("contacts.pdf") }
        // Four items: every file, including the one the detail screen left out.
        assertEquals(4, fileList.adapter!!.itemCount)
    }

    @Test
    fun eachPullToRefreshShowsTheReloadedAnnouncementOnce() {
        // A BehaviorSubject replays its latest value to late subscribers, so the emission reaches
        // every subscription made before it.
        val loaded = BehaviorSubject.create<Any>()
        // The stub answers only getLeaseDetail, and its result returns the same subject on every
        // call. Every load therefore waits on one shared emission.
        val presenter = AnnouncementsPresenter(answering<LeaseQuery> { name, _ ->
            if (name == "getLeaseDetail") answering<StoppableResult> { m, _ -> if (m == "result") loaded else null } else null
        })
        presenter.setAnnouncementId(301)
        presenter.onRefresh()
        val shown = presenter.items.test()
        // The refresh and the two swipes make three loads before the announcement arrives.
        repeat(2) { presenter.onSwipe(SwipyRefreshLayoutDirection.TOP) }
        loaded.onNext(AnnouncementDTO(301, "Water shut-off on Friday"))
        // One value means only one of the three loads reaches items. If every subscription stayed
        // alive, the single emission would show three times.
        shown.assertValueCount(1)
    }
}
