/*
 * Builds each view model by handing the requested class, its creation extras and the stored
 * initializers to ViewModelSupport.createViewModel.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.concurrent.ViewModelSupport

internal class InitializerViewModelFactory(
    @Suppress("NOT_DOCUMENTED") vararg private val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        ViewModelSupport.createViewModel(modelClass.kotlin, extras, *initializers)
}
