package activityresult

import android.content.Intent
import androidx.activity.ComponentActivity

/**
 * A contract specifying that an activity can be called with an input of type [I]
 * and produce an output of type [O].
 */
abstract class ActivityResultContract<I, O> {

    /**
     * Create an intent that can be used to launch the activity for the given input
     */
    abstract fun createIntent(context: ComponentActivity, input: I): Intent

    /**
     * Convert the returned intent and result code to [O]
     */
    abstract fun parseResult(intent: Intent?, resultCode: Int): O

    /**
     * An optional method to provide a [SynchronousResult] for a given input.
     *
     * The default implementation of this method returns `null`.
     */
    open fun getSynchronousResult(
        context: ComponentActivity,
        input: I
    ): SynchronousResult<O>? {
        // Null means the activity must be launched. A non-null result lets the caller skip
        // launching and deliver the value directly.
        return null
    }

    /**
     * Wrapper class for [synchronous results][ActivityResultContract.getSynchronousResult].
     */
    class SynchronousResult<T> (val value: T)
}
