package unnamed

/**
 * Handed in by the caller: decides whether a migration should run for the current value.
 */
interface MigrationCondition {
    suspend fun shouldRun(current: Any?): Boolean
}
