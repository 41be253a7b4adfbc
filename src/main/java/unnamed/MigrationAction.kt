package unnamed

/**
 * Handed in by the caller: the migration that runs when the check passes.
 */
interface MigrationAction
