package unnamed

/**
 * Handed in by the caller: writes a message's fields and knows its serialized size.
 */
interface MessageSchema {
    fun writeTo(message: MessageBase, writer: ChannelHandler?)

    fun getSerializedSize(message: MessageBase): Int
}
