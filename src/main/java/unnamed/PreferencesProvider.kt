package unnamed

import android.content.Context

/**
 * Opens a preferences file when invoked. Kind 1 opens the named file in private mode.
 */
class PreferencesProvider(@JvmField val kind: Int, val context: Context, val name: String) : () -> Any? {
    override fun invoke(): Any? = context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
