/*
 * Robolectric tests that drive the platform channel through Example.HostMessenger, as the engine
 * would, and check the effect on a real activity, its window and its decor view. Each test gets a
 * fresh messenger and activity. The plugin helper builds a new channel each time, and the
 * messenger keeps one handler per name, so call always reaches the newest channel. The tests also
 * cover which channel names the ChannelHandler kinds register, and decoding PNG bytes into a
 * bitmap.
 */
package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.View
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import javax.imageio.ImageIO

/** Channel registration, platform calls, image decoding. */
@RunWith(RobolectricTestRunner::class)
class PlatformTest {
    /**
     * Implements BackDispatcherOwner and counts each back press in presses, so a test can see that
     * pop went to the dispatcher instead of finishing the activity.
     */
    class BackActivity : Activity(), BackDispatcherOwner {
        var presses = 0

        /**
         * A new Navigation and Dispatcher are made on each call, but presses lives on the
         * activity, so the count carries across them.
         */
        override fun backNavigation() = object : BackDispatcherOwner.Navigation {
            override fun dispatcher() = object : BackDispatcherOwner.Dispatcher {
                override fun onBackPressed() { presses++ }
            }
        }
    }

    private val messenger = Example.HostMessenger()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val decorView = activity.window.decorView

    private fun plugin(activity: Activity, delegate: PlatformPluginDelegate? = null) =
        PlatformPlugin(activity, PlatformChannel(messenger), delegate)

    /**
     * Returns the reply value, or HostMessenger's strings "no reply", "not implemented" or "error
     * code: message".
     */
    private fun call(method: String, arguments: Any? = null) = messenger.call("flutter/platform", method, arguments)

    @Test
    fun channelRegistration() {
        // Here the messenger comes first and the kind second. The four constructions are expected
        // to leave exactly three handlers; kind 19 adds none and keeps a MessageChannelEndpoint
        // for flutter/system as its payload.
        val views = ChannelHandler(messenger, 14)
        ChannelHandler(messenger, 18)
        ChannelHandler(messenger, 3)
        val system = ChannelHandler(messenger, 19)
        assertEquals(setOf("flutter/platform_views_2", "flutter/spellcheck", "flutter/mousecursor"), messenger.handlers.keys)
        assertEquals("flutter/system", (system.payload as MessageChannelEndpoint).name)

        // With no payload set, the call gets no reply; once the kind 14 handler's payload is set,
        // the same call is answered by it.
        assertEquals("no reply", messenger.call("flutter/platform_views_2", "create", null))
        views.payload = object : MethodCallHandler {
            override fun onMethodCall(call: MethodCall, result: MethodResult) = result.success(call.method)
        }
        assertEquals("create", messenger.call("flutter/platform_views_2", "create", null))
    }

    @Test
    fun platformCalls() {
        // The delegate fills this in, so the test can see that the boolean reached it.
        var handlesBack: Boolean? = null
        plugin(activity, object : PlatformPluginDelegate {
            override fun setFrameworkHandlesBack(frameworkHandlesBack: Boolean) { handlesBack = frameworkHandlesBack }
        })
        assertNull(call("SystemNavigator.setFrameworkHandlesBack", true))
        assertEquals(true, handlesBack)

        call("SystemChrome.setPreferredOrientations", JSONArray().put("DeviceOrientation.landscapeLeft"))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)

        call("SystemChrome.setApplicationSwitcherDescription", JSONObject().put("primaryColor", 0x2196F3).put("label", "App"))
        // Read by reflection from the activity's mTaskDescription field.
        val description = ReflectionHelpers.getField<ActivityManager.TaskDescription>(activity, "mTaskDescription")
        // The colour sent as 0x2196F3 is expected back with a full alpha byte, 0xFF2196F3.
        assertEquals("App" to 0xFF2196F3.toInt(), description.label to description.primaryColor)

        call("SystemChrome.setEnabledSystemUIMode", "SystemUiMode.edgeToEdge")
        val edgeToEdge = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        assertEquals(edgeToEdge, decorView.systemUiVisibility)
        call("SystemChrome.setEnabledSystemUIOverlays", JSONArray().put("SystemUiOverlay.top"))
        // Overlays replace the mode: naming top clears only FULLSCREEN from HIDE_BARS, which
        // leaves HIDE_NAVIGATION and drops the layout flags.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decorView.systemUiVisibility)
        // Cleared by hand, so that restoreSystemUIOverlays has something to put back from the
        // stored flags.
        decorView.systemUiVisibility = 0
        call("SystemChrome.restoreSystemUIOverlays")
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decorView.systemUiVisibility)

        call("SystemChrome.setSystemUIOverlayStyle", JSONObject().put("statusBarColor", Color.RED))
        assertEquals(Color.RED, activity.window.statusBarColor)

        call("SystemChrome.setSystemUIChangeListener")
        // Passing FULLSCREEN means the overlays count as hidden, so the report should be false.
        shadowOf(decorView).onSystemUiVisibilityChangeListener.onSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_FULLSCREEN)
        // The listener posts to the decor view, so the main looper must run before the send is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle()
        val sent = messenger.sent.map { (channel, sent) -> "$channel ${sent.method} ${sent.arguments}" }
        // The sent list is the failure message, so a failure shows everything that was sent.
        assertTrue(sent.toString(), "flutter/platform SystemChrome.systemUIChange [false]" in sent)

        assertNull(call("SystemSound.play", "SystemSoundType.click"))
        call("HapticFeedback.vibrate", "HapticFeedbackType.heavyImpact")
        assertEquals(HapticFeedbackConstants.CONTEXT_CLICK, shadowOf(decorView).lastHapticFeedbackPerformed())

        // Before any setData the clipboard holds no text; replies are JSON objects, compared
        // through their string form.
        assertEquals("{\"value\":false}", call("Clipboard.hasStrings").toString())
        call("Clipboard.setData", JSONObject().put("text", "copied"))
        assertEquals("{\"value\":true}", call("Clipboard.hasStrings").toString())
        assertEquals("{\"text\":\"copied\"}", call("Clipboard.getData", null).toString())

        call("Share.invoke", "shared")
        // Share is expected to start a chooser whose EXTRA_INTENT carries the shared text.
        val chooser = shadowOf(activity).nextStartedActivity
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_CHOOSER, "shared"), listOf(chooser.action, share.getStringExtra(Intent.EXTRA_TEXT)))

        assertEquals("not implemented", call("Unknown.method"))
        // With a plain Activity, pop replies null and finishes the activity.
        assertNull(call("SystemNavigator.pop"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun platformCallPaths() {
        val channel = PlatformChannel(messenger)
        // No plugin exists yet, so messageHandler is null and the call gets no reply.
        assertEquals("no reply", call("SystemNavigator.pop"))

        val back = Robolectric.buildActivity(BackActivity::class.java).setup().get()
        PlatformPlugin(back, channel, null)
        call("SystemNavigator.pop")
        // On a BackDispatcherOwner activity, pop dispatches one back press and does not finish the
        // activity.
        assertEquals(1 to false, back.presses to back.isFinishing)
        // With no delegate, setFrameworkHandlesBack still replies null.
        assertNull(call("SystemNavigator.setFrameworkHandlesBack", false))

        for ((method, argument) in listOf(
            "SystemChrome.setPreferredOrientations" to JSONArray().put("sideways"),
            "SystemChrome.setEnabledSystemUIMode" to "SystemUiMode.unknown",
            "SystemChrome.setEnabledSystemUIOverlays" to JSONArray().put("SystemUiOverlay.middle"),
            "SystemSound.play" to "SystemSoundType.beep",
            "HapticFeedback.vibrate" to "HapticFeedbackType.none"
        )) {
            // Each unknown name is expected to come back as an error reply with code "error" and a
            // message that starts "No such".
            assertTrue(method, call(method, argument).toString().startsWith("error error: No such"))
        }
    }

    @Test
    fun platformValueRules() {
        val channel = PlatformChannel(messenger)
        fun orientation(vararg names: String) = PlatformChannel.decodeOrientations(channel, JSONArray(names.map { "DeviceOrientation.$it" }))
        // Paired by index: an empty list gives unspecified, one name gives its own value, both
        // portraits in either order give sensor portrait, both landscapes give sensor landscape,
        // all four give full sensor, and a mixed pair gives the first one listed.
        assertEquals(
            listOf(
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            ),
            listOf(
                orientation(), orientation("portraitDown"), orientation("portraitDown", "portraitUp"),
                orientation("landscapeLeft", "landscapeRight"),
                orientation("portraitUp", "landscapeLeft", "portraitDown", "landscapeRight"),
                orientation("landscapeRight", "portraitUp")
            )
        )
        val hideBoth = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // An empty list hides both bars; naming both bars shows both, which gives 0.
        assertEquals(hideBoth, PlatformChannel.decodeSystemUiOverlays(channel, JSONArray()))
        assertEquals(0, PlatformChannel.decodeSystemUiOverlays(channel, JSONArray().put("SystemUiOverlay.bottom").put("SystemUiOverlay.top")))
        // Masked to the one flag, so only immersiveSticky's own bit is checked.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, PlatformChannel.decodeSystemUiMode(channel, "SystemUiMode.immersiveSticky") and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // The missing statusBarColor comes back as null.
        assertEquals(null to Color.BLUE, PlatformChannel.decodeSystemChromeStyle(channel, JSONObject().put("systemNavigationBarColor", Color.BLUE)))
        assertEquals(listOf(1, 2, HapticFeedbackConstants.LONG_PRESS), listOf(PlatformValues.soundType("SystemSoundType.click"), PlatformValues.soundType("SystemSoundType.alert"), PlatformValues.hapticFeedbackType(null)))
        assertEquals(ClipboardContentFormat.PLAIN_TEXT, ClipboardContentFormat.fromValue("text/plain"))
        plugin(activity)
        // text/html is not a ClipboardContentFormat, so fromValue throws and the call replies with
        // an error.
        assertTrue(call("Clipboard.getData", "text/html").toString().startsWith("error error: No such clipboard content format"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun imageDecoding() {
        val png = ByteArrayOutputStream()
        // A 3 by 2 PNG written with ImageIO, so the expected size is known.
        ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png)
        // A kind 4 handler with no messenger; decodeBitmap is expected to give the bitmap, or null
        // for bytes that are not an image.
        val handler = ChannelHandler(4, null)
        val bitmap = handler.decodeBitmap(ByteBuffer.wrap(png.toByteArray()), DecodeOptions())!!
        assertEquals(3 to 2, bitmap.width to bitmap.height)
        // Bytes that are not an image give null rather than an exception.
        assertNull(handler.decodeBitmap(ByteBuffer.wrap("no image".toByteArray()), DecodeOptions()))
    }
}
