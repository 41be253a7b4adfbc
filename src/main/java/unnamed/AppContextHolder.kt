package unnamed

import android.content.Context

/**
 * The application context, set once by the app at start.
 */
object AppContextHolder {
    lateinit var applicationContext: Context
}
