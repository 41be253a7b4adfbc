/*
 * Holds one key's fields; the companion's static setters write straight into the instance they are
 * given. newBuilder wraps a fresh key in a KeysetBuilder, whose copyOnWrite calls copy, so a key
 * that build has handed out is not changed by later setters.
 */
package unnamed

import com.google.crypto.tink.proto.KeyData
import com.google.crypto.tink.proto.OutputPrefixType

/**
 * One key of a keyset: its data, id, status and output prefix type.
 */
class KeysetKey {
    var keyData: KeyData? = null
        private set
    /**
     * Private with a plain getter, so only setKeyId changes it; it stays 0 until that runs.
     */
    private var keyId = 0
    var enabled = false
        private set
    var outputPrefixType: OutputPrefixType? = null
        private set

    fun getKeyId(): Int = keyId

    /**
     * Copies field by field, so keyData is shared by reference with the original and not
     * duplicated.
     */
    fun copy(): KeysetKey {
        val copy = KeysetKey()
        copy.keyData = keyData
        copy.keyId = keyId
        copy.enabled = enabled
        copy.outputPrefixType = outputPrefixType
        return copy
    }

    companion object {
        @JvmStatic
        fun newBuilder(): KeysetBuilder = KeysetBuilder(KeysetKey())

        @JvmStatic
        fun setKeyData(key: KeysetKey, value: KeyData) {
            key.keyData = value
        }

        @JvmStatic
        fun setKeyId(key: KeysetKey, value: Int) {
            key.keyId = value
        }

        @JvmStatic
        fun enable(key: KeysetKey) {
            key.enabled = true
        }

        @JvmStatic
        fun setOutputPrefixType(key: KeysetKey, value: OutputPrefixType) {
            key.outputPrefixType = value
        }
    }
}
