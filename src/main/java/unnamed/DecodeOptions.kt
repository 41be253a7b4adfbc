package unnamed

/**
 * The caller's options for a decode.
 */
class DecodeOptions
