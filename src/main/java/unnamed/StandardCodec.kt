package unnamed

/**
 * Names the standard binary codec of a channel.
 */
class StandardCodec private constructor() {
    companion object {
        @JvmField
        val INSTANCE = StandardCodec()
    }
}
