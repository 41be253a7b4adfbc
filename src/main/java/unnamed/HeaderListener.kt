package unnamed

import android.graphics.ImageDecoder

/**
 * Decodes into software memory, so the bitmap's pixels can be read.
 */
class HeaderListener(@JvmField val owner: ChannelHandler) : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }
}
