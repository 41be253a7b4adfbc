package unnamed

/**
 * Base of the caller's messages.
 */
abstract class MessageBase {
    fun getSerializedSize(schema: MessageSchema): Int = schema.getSerializedSize(this)
}
