package unnamed

import android.content.Context

/**
 * Holds either a keyset, or a context with its two clocks.
 */
class HandleHolder(
    @JvmField val context: Context?,
    @JvmField val wallClock: WallTimeClock?,
    @JvmField val uptimeClock: UptimeClock?,
    @JvmField val kind: Int,
    @JvmField val keyset: Keyset? = null
) {
    companion object {
        @JvmStatic
        fun fromKeyset(keyset: Keyset): HandleHolder = HandleHolder(null, null, null, 0, keyset)
    }
}
