package unnamed

/**
 * Implemented by an activity that dispatches back presses to registered callbacks.
 */
interface BackDispatcherOwner {
    fun backNavigation(): Navigation

    interface Navigation {
        fun dispatcher(): Dispatcher
    }

    interface Dispatcher {
        fun onBackPressed()
    }
}
