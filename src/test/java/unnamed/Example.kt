package unnamed

import android.app.Activity
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Plays the host, as an app and its engine would: a messenger, the platform channel on a real
 * activity, a clipboard round trip, and one stored notification.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /** The engine's side: keeps each channel's handler and records what is sent on each channel. */
    class HostMessenger : Messenger {
        val handlers = HashMap<String, MethodCallHandler?>()
        val sent = ArrayList<Pair<String, MethodCall>>()

        override fun setMessageHandler(channel: String, handler: MethodCallHandler?) {
            handlers[channel] = handler
        }

        override fun send(channel: String, call: MethodCall) {
            sent.add(Pair(channel, call))
        }

        /** Delivers a call to the channel's handler and gives its reply, "no reply" when none came; a second reply throws. */
        fun call(channel: String, method: String, arguments: Any?): Any? {
            val replies = ArrayList<Any?>()
            fun reply(value: Any?) {
                check(replies.isEmpty()) { "Reply already submitted" }
                replies.add(value)
            }
            handlers.getValue(channel)!!.onMethodCall(MethodCall(method, arguments), object : MethodResult {
                override fun success(result: Any?) = reply(result)
                override fun error(code: String, message: String?, details: Any?) = reply("error $code: $message")
                override fun notImplemented() = reply("not implemented")
            })
            return if (replies.isEmpty()) "no reply" else replies[0]
        }
    }

    @Test
    fun run() {
        AppContextHolder.applicationContext = RuntimeEnvironment.getApplication()
        val messenger = HostMessenger()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlatformPlugin(activity, PlatformChannel(messenger), null)

        println("Clipboard.setData: " + messenger.call("flutter/platform", "Clipboard.setData", JSONObject().put("text", "hello")))
        println("Clipboard.getData: " + messenger.call("flutter/platform", "Clipboard.getData", "text/plain"))

        val store = ChannelHandler.getInstance()
        store.storeNotification(RemoteMessageData("m1", mapOf("title" to "Hi")))
        println("Stored notification m1: " + store.getNotificationPayload("m1"))
    }
}
