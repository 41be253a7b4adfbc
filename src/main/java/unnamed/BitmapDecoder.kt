package unnamed

/**
 * Marks a type that decodes images.
 */
interface BitmapDecoder
