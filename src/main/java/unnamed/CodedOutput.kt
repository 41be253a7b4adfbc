package unnamed

import com.google.protobuf.CodedOutputStream

/**
 * Writes the wire format to the stream. The wrapper is the handler that nested writes go through.
 */
class CodedOutput(private val stream: CodedOutputStream) {
    @JvmField
    var wrapper: ChannelHandler? = null

    fun writeTag(fieldNumber: Int, wireType: Int) {
        stream.writeTag(fieldNumber, wireType)
    }

    fun writeUInt32NoTag(value: Int) {
        stream.writeUInt32NoTag(value)
    }

    fun write(bytes: ByteArray, offset: Int, length: Int) {
        stream.write(bytes, offset, length)
    }
}
