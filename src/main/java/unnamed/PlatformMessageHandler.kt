package unnamed

import android.content.ClipboardManager
import android.content.Context

/**
 * Carries out the platform calls on the plugin's activity.
 */
class PlatformMessageHandler(@JvmField val plugin: PlatformPlugin) {
    fun showSystemUiMode(flags: Int) {
        plugin.systemUiFlags = flags
        plugin.restoreSystemUiOverlays()
    }

    fun showSystemOverlays(flags: Int) {
        showSystemUiMode(flags)
    }

    fun vibrateHapticFeedback(type: Int) {
        plugin.activity.window.decorView.performHapticFeedback(type)
    }

    /**
     * The text of the primary clip, or null when there is none.
     */
    fun getClipboardData(format: ClipboardContentFormat?): CharSequence? {
        val clipboard = plugin.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        return clipboard.primaryClip?.getItemAt(0)?.text
    }
}
