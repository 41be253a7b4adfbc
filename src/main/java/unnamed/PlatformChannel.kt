/*
 * Turns the framework's platform names into Android orientation, system UI flag and bar colour
 * values, and reports system UI changes back on the same channel. The decoders are static and do
 * not read the channel passed to them. Any unknown name throws NoSuchFieldException through named.
 * messageHandler starts null, and PlatformPlugin's constructor fills it in.
 */
package unnamed

import android.content.pm.ActivityInfo
import android.view.View
import org.json.JSONArray
import org.json.JSONObject

/**
 * The platform channel. Its calls go to a kind 20 ChannelHandler, which hands them to the
 * message handler.
 */
class PlatformChannel(messenger: Messenger) {
    @JvmField
    val channel = MethodChannelEndpoint(messenger, "flutter/platform", JsonCodec.INSTANCE)
    @JvmField
    var messageHandler: PlatformMessageHandler? = null

    init {
        // This runs during construction, so calls can arrive before messageHandler is set.
        channel.setHandler(ChannelHandler(20, this))
    }

    fun systemChromeChanged(overlaysAreVisible: Boolean) {
        // The argument is a one-element JSON array, for example [false] when the full screen flag
        // is set.
        channel.invokeMethod("SystemChrome.systemUIChange", JSONArray().put(overlaysAreVisible))
    }

    companion object {
        private const val PORTRAIT_UP = "DeviceOrientation.portraitUp"
        private const val PORTRAIT_DOWN = "DeviceOrientation.portraitDown"
        private const val LANDSCAPE_LEFT = "DeviceOrientation.landscapeLeft"
        private const val LANDSCAPE_RIGHT = "DeviceOrientation.landscapeRight"
        private val ORIENTATIONS = mapOf(
            PORTRAIT_UP to ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            PORTRAIT_DOWN to ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
            LANDSCAPE_LEFT to ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            LANDSCAPE_RIGHT to ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        )

        /**
         * Only the layout flags: edgeToEdge uses these alone, and the other modes add HIDE_BARS to
         * them.
         */
        private const val LAYOUT = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        private const val HIDE_BARS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        private val UI_MODES = mapOf(
            "SystemUiMode.leanBack" to (LAYOUT or HIDE_BARS),
            "SystemUiMode.immersive" to (LAYOUT or HIDE_BARS or View.SYSTEM_UI_FLAG_IMMERSIVE),
            "SystemUiMode.immersiveSticky" to (LAYOUT or HIDE_BARS or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY),
            "SystemUiMode.edgeToEdge" to LAYOUT
        )
        /**
         * decodeSystemUiOverlays clears these flags from HIDE_BARS for each overlay named.
         */
        private val OVERLAYS = mapOf(
            "SystemUiOverlay.top" to View.SYSTEM_UI_FLAG_FULLSCREEN,
            "SystemUiOverlay.bottom" to View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        )

        /**
         * A null name, or one that is not a key of the map, throws NoSuchFieldException with the
         * name in its message.
         */
        private fun <T> named(values: Map<String, T>, name: String?): T =
            values[name] ?: throw NoSuchFieldException("No such value: " + name)

        /**
         * One orientation gives its own. Both portraits, both landscapes or all four let the
         * sensor choose among them; none leaves it unspecified. Any other mix gives the first
         * one listed.
         */
        @JvmStatic
        fun decodeOrientations(channel: PlatformChannel, orientations: JSONArray?): Int {
            // The LinkedHashSet drops duplicates and keeps the order in which names were first
            // listed, which the else branch relies on.
            val names = LinkedHashSet<String>()
            for (i in 0 until (orientations?.length() ?: 0)) {
                // The !! holds, because the loop runs zero times when orientations is null.
                val name = orientations!!.getString(i)
                // This is called only for its throw, so an unknown name fails before any result is
                // chosen.
                named(ORIENTATIONS, name)
                names.add(name)
            }
            // Example: [landscapeRight, portraitUp] matches none of the sets, so the else branch
            // gives landscapeRight's value, REVERSE_LANDSCAPE.
            return when {
                names.isEmpty() -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                // Size 4 can only mean all four distinct names, because every name was already
                // checked against the map.
                names.size == ORIENTATIONS.size -> ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                names == setOf(PORTRAIT_UP, PORTRAIT_DOWN) -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                names == setOf(LANDSCAPE_LEFT, LANDSCAPE_RIGHT) -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                else -> named(ORIENTATIONS, names.first())
            }
        }

        /**
         * The system UI flags that show the named mode.
         */
        @JvmStatic
        fun decodeSystemUiMode(channel: PlatformChannel, mode: String?): Int = named(UI_MODES, mode)

        /**
         * Flags that hide every overlay the list does not name.
         */
        @JvmStatic
        fun decodeSystemUiOverlays(channel: PlatformChannel, overlays: JSONArray?): Int {
            // Starts with both bars hidden. Example: [top] clears FULLSCREEN and leaves
            // HIDE_NAVIGATION; [top, bottom] gives 0.
            var flags = HIDE_BARS
            for (i in 0 until (overlays?.length() ?: 0)) {
                flags = flags and named(OVERLAYS, overlays!!.getString(i)).inv()
            }
            return flags
        }

        /**
         * The status and navigation bar colours, each null when the style leaves it out.
         */
        @JvmStatic
        fun decodeSystemChromeStyle(channel: PlatformChannel, style: JSONObject?): Pair<Int?, Int?> {
            // The has check guards getInt, which throws for a missing key; a null style gives
            // (null, null).
            fun color(name: String): Int? = if (style != null && style.has(name)) style.getInt(name) else null
            return Pair(color("statusBarColor"), color("systemNavigationBarColor"))
        }
    }
}
