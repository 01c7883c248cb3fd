package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.concurrent.ViewModelSupport
import kotlin.reflect.KClass

/**
 * Looks up view models by key and creates the missing ones.
 *
 * It abstracts over a given [ViewModelStore] and [ViewModelProvider.Factory] and
 * stores the results from the [ViewModelProvider.Factory]
 * into the given [ViewModelStore].
 *
 * @suppress
 */
internal class ViewModelProviderImpl(
    private val store: ViewModelStore,
    private val factory: ViewModelProvider.Factory,
    private val extras: CreationExtras,
) {
    fun <T : ViewModel> get(
        modelClass: KClass<T>,
        key: String = ViewModelSupport.getDefaultKey(modelClass)
    ): T {
        val viewModel = store.get(key)
        // isInstance is false for null. A missing entry, or one of another class, falls through
        // and is replaced.
        if (modelClass.isInstance(viewModel)) {
            if (factory is ViewModelProvider.OnRequeryFactory) {
                // Non-null here because isInstance succeeded.
                factory.onRequery(viewModel!!)
            }
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
        // Works on a copy, so the key added below never reaches the shared extras.
        val newExtras = MutableCreationExtras(extras)
        newExtras[ViewModelSupport.TaskDetailsState.VIEW_MODEL_KEY] = key
        val newViewModel = ViewModelCreator.create(factory, modelClass, newExtras)
        // Stored under the key that was looked up, so the next get with that key returns it.
        store.put(key, newViewModel)
        return newViewModel
    }
}
