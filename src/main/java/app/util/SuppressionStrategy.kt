package app.util

import app.exceptions.SuppressionHelper

/**
 * A [SuppressionHelper] that adds the suppressed exception to the cause where
 * the runtime supports it and otherwise falls back to [SuppressionHelper].
 */
open class SuppressionStrategy: SuppressionHelper() {
    /**
     * On Android API level 19 (KitKat) or above, or when the SDK version is unknown,
     * adds `exception` to the suppressed exceptions of `cause`; otherwise defers
     * to the superclass.
     */
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Android KitKat (API level 19) and up support
        // suppressed exceptions through the `Throwable.addSuppressed` method.
        val sdkInt = SdkVersion.sdkInt
        // A null version means Build could not be read, as on a plain JVM, where
        // Throwable.addSuppressed is available.
        if (sdkInt == null || sdkInt >= 19) {
            cause.addSuppressed(exception)
            return
        }

        super.addSuppressed(cause, exception)
    }

    /**
     * Reads the Android SDK version by reflection.
     */
    internal object SdkVersion {

        /**
         * The value of `Build.VERSION.SDK_INT` if it can be read and is positive,
         * `null` otherwise.
         */
        val sdkInt: Int? = run {
            // Computed once, on first access of SdkVersion.
            var sdkIntConst: Int? = null
            // Catches Throwable so that a missing class or field leaves the value null instead of
            // failing initialization of SdkVersion.
            try {
                val sdkIntField = Class.forName("android.os.Build\$VERSION").getField(SDK_INT)
                // The field is static, so the receiver is null.
                val sdkIntValue = sdkIntField[null]
                if (sdkIntValue is Int) {
                    sdkIntConst = sdkIntValue
                }
            } catch(e: Throwable) {
                // Class not present or field inaccessible...
            }

            if (sdkIntConst != null && sdkIntConst > 0) sdkIntConst else null
        }

        /** The name of the `SDK_INT` field. */
        const val SDK_INT = "SDK_INT"
    }
}
