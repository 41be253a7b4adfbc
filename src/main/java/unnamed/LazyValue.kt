package unnamed

/**
 * Runs the provider on the first call of getValue only and returns that value after.
 */
class LazyValue(provider: () -> Any?) {
    private val value = lazy(provider)

    fun getValue(): Any? = value.value
}
