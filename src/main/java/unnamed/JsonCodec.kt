package unnamed

/**
 * Names the JSON codec of a channel.
 */
class JsonCodec private constructor() {
    companion object {
        @JvmField
        val INSTANCE = JsonCodec()
    }
}
