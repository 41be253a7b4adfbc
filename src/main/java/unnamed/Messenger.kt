package unnamed

/**
 * The host that carries calls between the framework and this code.
 */
interface Messenger {
    fun setMessageHandler(channel: String, handler: MethodCallHandler?)

    fun send(channel: String, call: MethodCall)
}
