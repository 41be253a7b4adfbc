package unnamed

/**
 * Builds a Keyset or a KeysetKey. Call copyOnWrite before each change to the instance: once
 * build has handed the instance out, it is copied first, so a built value never changes after.
 */
class KeysetBuilder(@JvmField var instance: Any) {
    private var built = false

    fun build(): Any {
        built = true
        return instance
    }

    fun copyOnWrite() {
        if (built) {
            instance = when (val old = instance) {
                is Keyset -> old.copy()
                else -> (old as KeysetKey).copy()
            }
            built = false
        }
    }
}
