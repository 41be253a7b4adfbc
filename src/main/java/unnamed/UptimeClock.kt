package unnamed

/**
 * The uptime clock of a holder.
 */
class UptimeClock(@JvmField val kind: Int)
