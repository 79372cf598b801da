/*
 * Implementations decide where lines go; both methods take a tag and a message.
 */
package editor.core

/**
 * Receives the app's log lines: log for debug messages, error for errors.
 */
interface LogSink {
    fun error(tag: String, message: String)
    fun log(tag: String, message: String)
}
