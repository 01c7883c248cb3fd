/*
 * Creates each requested ViewModel by passing its Java class to ViewModelCreator. The extras are
 * unused, and the result is cast to T.
 */
package app.concurrent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

internal object ViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(
        modelClass: KClass<T>,
        extras: CreationExtras,
    ): T = ViewModelCreator.createViewModel(modelClass.java) as T
}
