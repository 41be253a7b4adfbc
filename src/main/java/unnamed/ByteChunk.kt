package unnamed

/**
 * A run of bytes.
 */
interface ByteChunk {
    fun size(): Int
}
