/*
 * Sends log lines to Android's log and to the optional sink. Info always tries Log.d, printing to
 * stdout if that throws. Errors go to the sink when set, otherwise to Log.e.
 */
package app.editor.tasks

import android.util.Log
import editor.core.LogSink

object Logger {
    @JvmField var logger: LogSink? = null

    object LogHelper {
        fun logInfo(tag: String, message: String) {
            try {
                Log.d(tag, message)
            } catch (e: Exception) {
                println("$tag $message")
            }
            if (logger != null) logger!!.log(
                tag,
                message
            )
        }

        fun logError(tag: String, message: String) {
            if (logger != null) logger!!.error(tag, message)
            else Log.e(tag, message)
        }
    }
}
