package unnamed

/**
 * A call on a channel: the method's name and its arguments.
 */
class MethodCall(@JvmField val method: String?, @JvmField val arguments: Any?)
