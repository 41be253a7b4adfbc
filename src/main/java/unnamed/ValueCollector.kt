package unnamed

/**
 * Takes each value of a flow.
 */
interface ValueCollector {
    suspend fun emit(value: Any?)
}
