package unnamed

/**
 * A flow of values handed to a collector.
 */
interface ValueFlow {
    suspend fun collect(collector: ValueCollector)
}
