package unnamed

/**
 * Handed in by the caller: a flow collected through a context-checking collector.
 */
interface CheckedFlow {
    suspend fun collectSafely(collector: ValueCollector)
}
