package unnamed

/**
 * Sends a request through the client, completing the given source.
 */
interface RemoteCall {
    fun accept(client: Any?, completion: Any?)
}
