package unnamed

/**
 * Completed with the result of a remote call.
 */
interface CompletionSource
