package unnamed

/**
 * Handed in by the caller: reads the value under a key, or the default.
 */
interface KeyValueSource {
    fun read(key: String, defaultValue: Any?): Any?
}
