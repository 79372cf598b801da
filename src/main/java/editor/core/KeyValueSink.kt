package editor.core

/**
 * onUnset also receives the value, so listeners see what is being removed.
 */
interface KeyValueSink {
    fun onSet(key: String, value: String)
    fun onUnset(key: String, value: String)
}
