package unnamed

/**
 * The keys of a keyset, in the order they were added.
 */
class Keyset {
    private val keys = ArrayList<KeysetKey>()

    fun getKeyList(): List<KeysetKey> = keys

    fun copy(): Keyset {
        val copy = Keyset()
        copy.keys.addAll(keys)
        return copy
    }

    companion object {
        @JvmStatic
        fun addKey(keyset: Keyset, key: KeysetKey) {
            keyset.keys.add(key)
        }
    }
}
