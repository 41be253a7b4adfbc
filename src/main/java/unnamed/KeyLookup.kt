package unnamed

/**
 * Reads the value stored under a key.
 */
interface KeyLookup {
    fun lookup(key: String): Any?
}
