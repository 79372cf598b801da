/*
 * Builds a view model by scanning the registered InitializerSpec list for the requested class and
 * calling its initializer with the extras. Creation without extras always throws, so callers must
 * pass CreationExtras.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.e0_2

/** Creates view models with the [InitializerSpec] registered for their class. */
class ViewModelFactory(vararg val initializers: InitializerSpec<*>) : e0_2.a_2 {

    override fun <T : ViewModel> a(modelClass: Class<T>): T {
        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> b(modelClass: Class<T>, extras: MutableCreationExtras): T {
        // The last matching initializer wins
        var viewModel: T? = null
        for (spec in initializers) {
            // This is equality, not assignability: a subclass request matches no spec registered
            // for its parent.
            if (spec.clazz == modelClass) {
                viewModel = spec.initializer.invoke(extras) as? T
            }
        }
        // A null result ends in IllegalArgumentException.
        return viewModel
            ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
