package unnamed

import java.io.Flushable

/**
 * Owns a queue that can be flushed.
 */
interface QueueOwner {
    val queue: Flushable
}
