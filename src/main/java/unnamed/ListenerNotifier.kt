package unnamed

/**
 * Tells a listener about an event.
 */
interface ListenerNotifier {
    fun notifyListener(listener: Any?)
}
