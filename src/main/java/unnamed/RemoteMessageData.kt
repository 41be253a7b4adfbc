package unnamed

/**
 * A received message: its id and its data.
 */
class RemoteMessageData(private val messageId: String, @JvmField val data: Map<String, String>) {
    fun getMessageId(): String = messageId
}
