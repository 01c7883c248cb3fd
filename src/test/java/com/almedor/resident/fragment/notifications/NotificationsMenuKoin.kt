package com.almedor.resident.fragment.notifications

import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.NotificationQuery
import app.core.FeatureFlagManager2
import app.emailsettings.CommunicationSettingsContract
import app.emailsettings.CommunicationSettingsPresenter
import app.presenter.base.StoppableResult
import app.session2.SessionStorage
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.activity.quiet
import com.almedor.resident.activity.requests.responseParser
import com.almedor.resident.data.CommunicationSettingsDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment

/**
 * Starts Koin with the notifications menu's graph: the base activity's module, the application, a
 * response parser, calls on the calling thread, and the menu's presenter (CommunicationSettingsPresenter)
 * over [session], the communication settings loading as [communication]; [screen] adds the view model
 * of the screen a row opens.
 */
fun startNotificationsMenu(session: SessionStorage, communication: CommunicationSettingsDTO, screen: Module.() -> Unit) {
    val app = RuntimeEnvironment.getApplication()
    val settings = answering<NotificationQuery> { name, _ ->
        if (name == "getNotifications") answering<StoppableResult> { m, _ ->
            if (m == "result") Observable.just(communication) else null
        } else null
    }
    startKoin {
        modules(baseActivityModule(), module {
            single<Context> { app }
            single<Application> { app }
            single { responseParser() }
            single<Scheduler>(named("ioScheduler")) { Schedulers.trampoline() }
            single<Scheduler>(named("uiScheduler")) { Schedulers.trampoline() }
            viewModel<CommunicationSettingsContract.BaseCommunicationPresenter> {
                CommunicationSettingsPresenter(session, settings, quiet<FeatureFlagManager2>())
            }
            screen()
        })
    }
}

/** The first list under [view], laid out on a phone-sized screen. */
fun listUnder(view: View): RecyclerView? = (view as? RecyclerView)?.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listUnder(group.getChildAt(it)) } }
