package unnamed

import java.util.Collections

object MigrationKeys {
    /**
     * Marks that any key counts. It is compared by identity, so it is its own empty set and not
     * the shared one that emptySet gives.
     */
    @JvmField
    val ALL: Set<String> = Collections.unmodifiableSet(HashSet<String>())
}
