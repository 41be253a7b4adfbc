package unnamed

import android.view.View

/**
 * Tells the framework, on the decor view's thread, whether the overlays are visible after a
 * change: they are unless the full screen flag is set.
 */
class SystemUiVisibilityListener(@JvmField val plugin: PlatformPlugin, @JvmField val decorView: View) : View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) {
        val visible = visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0
        decorView.post { plugin.platformChannel.systemChromeChanged(visible) }
    }
}
