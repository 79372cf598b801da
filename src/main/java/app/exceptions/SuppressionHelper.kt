/*
 * Attaches suppressed exceptions through Throwable.addSuppressed, which is found once by
 * reflection when the nested object is first used, and returns a new MeasureStrategy as the
 * Measure. Both members are open so subclasses can override them.
 */
package app.exceptions

import app.measure.Measure
import app.measure.MeasureStrategy
import java.lang.reflect.Method

internal open class SuppressionHelper {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the lookup found no method, nothing is recorded; otherwise exception is added to
        // cause's suppressed list.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createStrategy(): Measure {
        return MeasureStrategy()
    }

    // Throwable.addSuppressed is looked up reflectively; it is null where the runtime lacks it.
    private object ThrowableMethods {
        val addSuppressedMethod: Method?

        init {
            val throwableClass = Throwable::class
            val throwableMethods = throwableClass.java.methods
            var _addSuppressedMethod: Method? = null
            for (throwableMethod in throwableMethods)
                // Only a signature with one Throwable parameter matches; the first match ends the
                // scan.
                if (throwableMethod.name == "addSuppressed" && (throwableMethod.parameterTypes.size == 1 && throwableMethod.parameterTypes[0] == Throwable::class.java)) {
                    _addSuppressedMethod = throwableMethod
                    break
                }
            addSuppressedMethod = _addSuppressedMethod
            var _getSuppressedMethod: Method? = null
            for (throwableMethod in throwableMethods)
                if (throwableMethod.name == "getSuppressed") {
                    _getSuppressedMethod = throwableMethod
                    break
                }
        }
    }
}
