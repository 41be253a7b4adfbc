package unnamed

import java.util.concurrent.Future

object StateChecks {
    /**
     * A request is active while it is there and not yet done.
     */
    @JvmStatic
    fun isActive(state: Future<*>?): Boolean = state != null && !state.isDone
}
