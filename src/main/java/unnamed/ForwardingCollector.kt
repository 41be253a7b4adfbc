package unnamed

/**
 * Kind 1 emits each value on to the collector unchanged.
 */
class ForwardingCollector(@JvmField val kind: Int, @JvmField val collector: ValueCollector) : ValueCollector {
    override suspend fun emit(value: Any?) {
        collector.emit(value)
    }
}
