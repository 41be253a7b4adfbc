/*
 * Decides whether a migration out of a named SharedPreferences file should run. The condition
 * callback is checked first, then the lazily opened preferences are checked for any tracked key,
 * or for any entry at all.
 */
package unnamed

import android.content.SharedPreferences

class PreferenceChecker(val context: android.content.Context, val prefsName: String, keys: Set<*>, public val callback: MigrationCondition, val settings: MigrationAction) {
    public val prefs: LazyValue;
    public val keys: LinkedHashSet<*>?;

     init {
        val provider = PreferencesProvider(1, context, prefsName)
        prefs = LazyValue(provider);
        // The ALL sentinel is stored as null, which means any stored entry counts.
        this.keys = if (keys === MigrationKeys.ALL) null else LinkedHashSet<Any?>(keys);
    }
    suspend fun isEnabled(conditional: Any?): Boolean {
        val shouldRun = callback.shouldRun(conditional)
        if (!shouldRun) {
            return false;
        }

        if (keys == null) {
            return !(prefs.getValue() as SharedPreferences).getAll().isEmpty();
        }

        val preferences = prefs.getValue() as SharedPreferences

        if (keys.isEmpty()) {
            return false;
        }

        for (s in keys) {
            if (preferences.contains(s as String?)) {
                return true;
            }
        }
        return false
    }
}
