package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.y

/** Pairs a view model class with the function that creates it. */
class InitializerSpec<T : ViewModel>(javaClass: Class<T>) {

    val clazz: Class<T> = javaClass

    /**
     * Every spec takes the same y.t function. The unchecked cast means a wrong result type fails
     * only where it is used.
     */
    @Suppress("UNCHECKED_CAST")
    val initializer: (CreationExtras) -> T = y.t as (CreationExtras) -> T
}
