package unnamed

/**
 * Handles a method call that arrives on a channel and replies through the result.
 */
interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: MethodResult)
}
