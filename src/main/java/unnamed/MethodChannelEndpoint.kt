/*
 * setHandler registers the handler under this name, or clears it with null; invokeMethod wraps the
 * arguments in a MethodCall and sends it.
 */
package unnamed

/**
 * A named method channel on the messenger.
 */
class MethodChannelEndpoint(val messenger: Messenger, val name: String, val codec: Any) {
    fun setHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler)
    }

    fun invokeMethod(method: String, arguments: Any?) {
        messenger.send(name, MethodCall(method, arguments))
    }
}
