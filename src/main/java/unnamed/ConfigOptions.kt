package unnamed

/**
 * A set of options for the message runtime.
 */
class ConfigOptions(
    @JvmField val flags: Int,
    @JvmField val lazyParsing: Boolean,
    @JvmField val checkInitialized: Boolean,
    @JvmField val recursionLimit: Int,
    @JvmField val sizeLimit: Int
)
