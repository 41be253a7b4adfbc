package unnamed

/**
 * The slice of an array that starts at offset and holds length bytes.
 */
class ArrayByteChunk(@JvmField val bytes: ByteArray, private val offset: Int, private val length: Int) : ByteChunk {
    fun getOffset(): Int = offset

    override fun size(): Int = length
}
