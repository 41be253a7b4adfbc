package unnamed

import android.app.Activity

/**
 * Joins the platform channel to an activity: it becomes the channel's message handler.
 */
class PlatformPlugin(@JvmField val activity: Activity, @JvmField val platformChannel: PlatformChannel, @JvmField val delegate: PlatformPluginDelegate?) {
    @JvmField
    var systemUiFlags = 0

    init {
        platformChannel.messageHandler = PlatformMessageHandler(this)
    }

    fun restoreSystemUiOverlays() {
        activity.window.decorView.systemUiVisibility = systemUiFlags
    }

    /**
     * Sets the bar colours that the style carries and leaves the others as they are.
     */
    fun setSystemChromeStyle(style: Pair<Int?, Int?>) {
        style.first?.let { activity.window.statusBarColor = it }
        style.second?.let { activity.window.navigationBarColor = it }
    }
}
