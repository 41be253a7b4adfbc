package unnamed

/**
 * The limits sent with a credential request.
 */
class RequestLimits(
    @JvmField val maxEntries: Int,
    @JvmField val maxAge: Int,
    @JvmField val minEntries: Int,
    @JvmField val strict: Boolean
)
