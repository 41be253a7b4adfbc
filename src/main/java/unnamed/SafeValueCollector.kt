package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Emits on to the collector only from the context that collection started in, and only until it
 * is released. Any other emit throws IllegalStateException.
 */
class SafeValueCollector(private val collector: ValueCollector, private val context: CoroutineContext) : ValueCollector {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Emit after the collection ended" }
        check(coroutineContext == context) { "Emit from another coroutine context than collection started in" }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
