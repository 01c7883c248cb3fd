/*
 * Declares Koin singletons for the publishers. Several publishers are registered under one
 * interface and then re-exposed under a second interface by casting the same instance, so both
 * lookups share one object.
 */
package publishers

import org.koin.dsl.module
import app.core.DeviceTokenRegistry
import app.core.FlowProvider
import app.core.ObservableProvider

val PublisherModule = module {
    single<FlowProvider> { SurveyTopicsPublisher() }

    single<ObservableProvider> {
        // Casting the FlowProvider instance throws ClassCastException if that binding does not
        // also implement ObservableProvider.
        val flowProvider = this.get<FlowProvider>()
        flowProvider as ObservableProvider
    }

    single<ResidentTopicsPublisher> { ResidentServicesPublisher() }
    single<ResidentServicesTopics> {
        val publisher = this.get<ResidentTopicsPublisher>()
        publisher as ResidentServicesTopics
    }

    single<PaymentService> { NavigationPublisher() }

    single<BasePresenter> {
        val publisher = this.get<PaymentService>()
        publisher as BasePresenter
    }

    single<ServiceFlagTopics> { ServiceFlagStore() }

    single<FileDtoRules> {
        val store = this.get<ServiceFlagTopics>()
        store as FileDtoRules
    }

    single<Scheduler> {
        // Requires a DeviceTokenRegistry binding from another module; its observable is the only
        // source merged into the error stream.
        val observable = this.get<DeviceTokenRegistry>().observable
        ErrorPublisher(listOf(observable))
    }

}
