/*
 * Exercises the protobuf-style writer that ChannelHandler builds over a CodedOutputStream, the
 * payloads of two of its numbered modes, and keyset building from Tink key templates. The wire
 * test writes a bytes field, a group field and a nested message field. It then parses the raw
 * output with UnknownFieldSet to check the framing without generated classes. The keyset test
 * registers Tink's AEAD key types first, because adding a key from a template needs a key manager
 * for its type URL.
 */
package unnamed

import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.proto.AesGcmKeyFormat
import com.google.crypto.tink.proto.KeyTemplate
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.protobuf.ByteString
import com.google.protobuf.CodedOutputStream
import com.google.protobuf.UnknownFieldSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.security.GeneralSecurityException
import java.util.concurrent.atomic.AtomicInteger

/** Wire-format fields, info factory and counter, keysets. */
class WireTest {
    /** A message whose one field, number 2, holds the byte 7: three bytes on the wire. */
    private val schema = object : MessageSchema {
        override fun writeTo(message: MessageBase, writer: ChannelHandler?) =
            writer!!.writeBytesField(2, ArrayByteChunk(byteArrayOf(7), 0, 1))

        // The three bytes are one tag byte for field 2, one length byte and the value 7; field 4
        // is length-prefixed, so a size that disagrees with writeTo would misframe it.
        override fun getSerializedSize(message: MessageBase) = 3
    }

    /**
     * Reads a field's single length-delimited value; single() throws if the field is missing or
     * repeated.
     */
    private fun field(fields: UnknownFieldSet, number: Int) = fields.getField(number).lengthDelimitedList.single()

    @Test
    fun wireFormatFields() {
        val bytes = ByteArrayOutputStream()
        val stream = CodedOutputStream.newInstance(bytes)
        val writer = ChannelHandler(CodedOutput(stream))
        val message = object : MessageBase() {}
        // Offset 1 and length 2 select the bytes 1 and 2, so the surrounding 9s must not reach the
        // output.
        writer.writeBytesField(1, ArrayByteChunk(byteArrayOf(9, 1, 2, 9), 1, 2))
        // A group is framed by start and end tags rather than by a length, so UnknownFieldSet
        // reports it in groupList.
        writer.writeGroupField(3, message, schema)
        writer.writeMessageField(4, message, schema)
        // CodedOutputStream buffers its output, so it must be flushed before the bytes are read.
        stream.flush()

        val fields = UnknownFieldSet.parseFrom(bytes.toByteArray())
        val seven = ByteString.copyFrom(byteArrayOf(7))
        assertEquals(ByteString.copyFrom(byteArrayOf(1, 2)), field(fields, 1))
        assertEquals(seven, field(fields.getField(3).groupList.single(), 2))
        assertEquals(seven, field(UnknownFieldSet.parseFrom(field(fields, 4)), 2))
    }

    @Test
    fun infoFactoryAndCounter() {
        // Mode 2 carries a counter that starts at zero; mode 0 carries a composite factory that
        // lists the generated factory first, then the default.
        assertEquals(0, (ChannelHandler(2).payload as AtomicInteger).get())
        val factories = (ChannelHandler(0).payload as CompositeInfoFactory).factories
        assertEquals(listOf(BasicInfoFactory.GENERATED_FACTORY, ChannelHandler.DEFAULT_FACTORY), factories.toList())
    }

    private fun template(prefix: OutputPrefixType): KeyTemplate = KeyTemplate.newBuilder()
        .setTypeUrl("type.googleapis.com/google.crypto.tink.AesGcmKey")
        .setValue(AesGcmKeyFormat.newBuilder().setKeySize(16).build().toByteString())
        .setOutputPrefixType(prefix)
        .build()

    @Test
    fun keysets() {
        AeadConfig.register()
        val builder = KeysetBuilder(Keyset())
        val keys = ChannelHandler(8, builder)
        keys.addKey(template(OutputPrefixType.TINK))
        // The builder's instance is the live keyset that the handler adds keys to.
        val key = (builder.instance as Keyset).getKeyList().single()
        assertEquals(listOf(true, OutputPrefixType.TINK, "type.googleapis.com/google.crypto.tink.AesGcmKey"), listOf(key.enabled, key.outputPrefixType, key.keyData!!.typeUrl))
        // hasKeyId matches only the id of a stored key, so the id plus one is absent.
        assertTrue(keys.hasKeyId(key.getKeyId()))
        assertFalse(keys.hasKeyId(key.getKeyId() + 1))

        // The handle taken before the second add still lists only the first key, so
        // getKeysetHandle must take a snapshot; meanwhile the builder's live list grows to two and
        // keeps the first key object in place.
        val handle = keys.getKeysetHandle()
        keys.addKey(template(OutputPrefixType.RAW))
        assertEquals(listOf(key), handle.keyset!!.getKeyList())
        assertEquals(2, (builder.instance as Keyset).getKeyList().size)
        assertSame(key, (builder.instance as Keyset).getKeyList()[0])

        // A template with an unknown prefix type is rejected with GeneralSecurityException and
        // leaves the keyset at two keys.
        assertThrows(GeneralSecurityException::class.java) { keys.addKey(template(OutputPrefixType.UNKNOWN_PREFIX)) }
        assertEquals(2, (builder.instance as Keyset).getKeyList().size)
    }
}
