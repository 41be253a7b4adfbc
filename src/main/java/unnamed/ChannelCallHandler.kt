package unnamed

/**
 * Registered on a channel by the owner. Kind 11 serves platform views, 10 the mouse cursor and 15
 * spell check. Each call goes to the handler that the app has put into the owner's payload; with
 * none there the call returns without a reply.
 */
class ChannelCallHandler(@JvmField val kind: Int, @JvmField val owner: ChannelHandler) : MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        (owner.payload as MethodCallHandler?)?.onMethodCall(call, result)
    }
}
