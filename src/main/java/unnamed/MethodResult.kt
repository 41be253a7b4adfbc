package unnamed

/**
 * The reply to a method call, implemented by the host that gets it.
 */
interface MethodResult {
    fun success(result: Any?)

    fun error(code: String, message: String?, details: Any?)

    fun notImplemented()
}
