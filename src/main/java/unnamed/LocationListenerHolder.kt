package unnamed

import java.util.concurrent.Future

/**
 * A location listener's request state and its callbacks.
 */
class LocationListenerHolder {
    @JvmField
    var requestState: Future<*>? = null
    @JvmField
    val callbacks = Callbacks()

    class Callbacks {
        @JvmField
        var errorListener: ErrorListener? = null
    }

    fun interface ErrorListener {
        fun onError(code: Int)
    }
}
