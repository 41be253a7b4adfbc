package unnamed

/**
 * The wall clock of a holder.
 */
class WallTimeClock(@JvmField val kind: Int)
