package unnamed

object MessageMaps {
    /**
     * The message as a map with "messageId" and "data".
     */
    @JvmStatic
    fun toMap(message: RemoteMessageData): Map<String, Any> =
        mapOf("messageId" to message.getMessageId(), "data" to message.data)
}
