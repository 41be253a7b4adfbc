/*
 * Combines several unrelated roles in one class, chosen by the constructor and recorded in `kind`,
 * with `payload` holding whatever state that role needs. The roles are: registering Flutter method
 * or message channels; answering platform method calls for navigation, system chrome, clipboard,
 * sound, haptics and sharing; caching messaging notifications in shared preferences; writing
 * protobuf fields to a coded output; building Tink keysets with unused random key ids; sending an
 * identity credential request as a binder parcel; notifying location listeners; and collecting
 * value flows. Most methods cast `payload` to the type their role expects, so calling a method on
 * an instance built for another role throws a ClassCastException. The companion keeps two lazily
 * created instances and recursive converters from org.json values to Java collections.
 */
package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import android.os.Parcel
import android.util.Log
import android.view.SoundEffectConstants
import android.view.View

import com.google.android.gms.identitycredentials.GetCredentialRequest
import com.google.android.gms.location.LocationAvailability
import com.google.crypto.tink.Registry
import com.google.crypto.tink.proto.KeyData
import com.google.crypto.tink.proto.KeyTemplate
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.protobuf.WireFormat

import java.io.IOException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.coroutineContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class ChannelHandler : RemoteCall, ValueFlow, ListenerNotifier, MethodCallHandler, KeyLookup, InstanceProvider, BitmapDecoder {
    /**
     * Fixed at construction; the messenger constructor, `get` and `collect` branch on it to pick
     * their behaviour.
     */
    @JvmField
    val kind: Int
    /**
     * The only mutable state. Its type depends on the role: a message channel, counter, info
     * factory, CodedOutput, SharedPreferences, keyset builder, request or another handler. It
     * stays null unless a constructor or `getPreferences` sets it.
     */
    @JvmField
    var payload: Any? = null

    /**
     * Registers a channel for the kind. Kind 14 gets the platform-views channel, 18 the spellcheck
     * channel, and 19 the system message channel. Any other kind, including unexpected values,
     * gets the mouse-cursor channel.
     */
    constructor(messenger: Messenger, kind: Int) {
        this.kind = kind
        when (kind) {
            14 -> {
                // The endpoint is not kept. It is only registered with a handler that holds a
                // reference to this instance, so `payload` stays null.
                val platformViewChannel = ChannelCallHandler(11, this)
                MethodChannelEndpoint(messenger, "flutter/platform_views_2", StandardCodec.INSTANCE).setHandler(platformViewChannel)
            }
            19 -> {
                // Unlike the other kinds, this one sets no handler. It keeps the endpoint in
                // `payload`.
                this.payload = MessageChannelEndpoint(messenger, "flutter/system", JsonCodec.INSTANCE, null)
            }
            18 -> {
                val spellCheckerChannel = ChannelCallHandler(15, this)
                MethodChannelEndpoint(messenger, "flutter/spellcheck", StandardCodec.INSTANCE).setHandler(spellCheckerChannel)
            }
            else -> {
                val mouseCursorChannel = ChannelCallHandler(10, this)
                MethodChannelEndpoint(messenger, "flutter/mousecursor", StandardCodec.INSTANCE).setHandler(mouseCursorChannel)
            }
        }
    }

    /**
     * `flag` is not read; only `kind` is set, and `payload` stays null. `getInstance` and
     * `getSecondaryInstance` create their instances through this constructor.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(kind: Int, payload: Any?) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Kind 2 stores a counter starting at zero. Every other kind stores a composite info factory.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            2 -> payload = AtomicInteger(0)
            else -> {
                var factory: InfoFactory
                try {
                    // Looks up a factory by reflection. If the class or method is missing, or the
                    // call or cast fails, any Exception falls back to DEFAULT_FACTORY.
                    factory = Class.forName(
                        "com.google.crypto.tink.shaded.protobuf.DescriptorMessageInfoFactory"
                    ).getDeclaredMethod("getInstance").invoke(null) as InfoFactory
                } catch (e: Exception) {
                    factory = DEFAULT_FACTORY
                }

                // The generated factory is listed first, followed by the reflected or default one.
                val factories = arrayOf<InfoFactory>(BasicInfoFactory.GENERATED_FACTORY, factory)
                val composite = CompositeInfoFactory()
                composite.factories = factories
                payload = composite
            }
        }
    }

    /**
     * Links this handler and the output in both directions. Through `output.wrapper`, the group
     * and message writers can pass this handler to `schema.writeTo` for nested fields.
     */
    constructor(output: CodedOutput) {
        this.kind = 3
        ProtoInternal.checkNotNull(output, "output")
        payload = output
        output.wrapper = this
    }

    /**
     * Shares this instance's monitor with `addKey`, `newKeyData` and `hasKeyId`, so a build never
     * runs in the middle of adding a key.
     */
    @Synchronized
    fun getKeysetHandle(): HandleHolder {
        return HandleHolder.fromKeyset((payload as KeysetBuilder).build() as Keyset)
    }

    /**
     * Decodes through ImageDecoder, with a HeaderListener bound to this handler. An IOException is
     * logged and gives null; other exceptions propagate to the caller.
     */
    fun decodeBitmap(buffer: ByteBuffer, options: DecodeOptions): Bitmap? {
        val source = ImageDecoder.createSource(buffer)

        return try {
            ImageDecoder.decodeBitmap(source, HeaderListener(this))
        } catch (e: IOException) {
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e)
            null
        }
    }

    /**
     * `payload` must be a PlatformChannel. With no message handler attached, the call returns
     * without replying to `result`. Otherwise the method name is matched branch by branch, and
     * each branch replies once. A JSONException not caught inside a branch is reported with a
     * "JSON error: " prefix.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        val channel = payload as PlatformChannel
        if (channel.messageHandler == null) {
            return
        }
        val handler = channel.messageHandler as PlatformMessageHandler
        val method: String = call.method as String
        val arguments: Any? = call.arguments
        try {
            if (method == "SystemNavigator.pop") {
                val context: Activity = handler.plugin.activity
                // Activities that own a back dispatcher get a normal back press, so their own
                // callbacks run. Other activities are finished outright.
                if (context is BackDispatcherOwner) {
                    context.backNavigation().dispatcher().onBackPressed()
                } else {
                    context.finish()
                }
                result.success(null)
            } else {
                // `setFrameworkHandlesBack` is handled in the final else branch; every other
                // method name goes through the checks below.
                if (method != "SystemNavigator.setFrameworkHandlesBack") {
                    if (method == "SystemChrome.setPreferredOrientations") {
                        val orientationsList: JSONArray? = arguments as JSONArray?
                        try {
                            // Unknown orientation names (NoSuchFieldException) and malformed JSON
                            // are both reported as an "error" reply instead of being thrown.
                            val requestedOrientation: Int =
                                PlatformChannel.decodeOrientations(channel, orientationsList)
                            handler.plugin.activity.setRequestedOrientation(
                                requestedOrientation
                            )
                            result.success(null)
                            return
                        } catch (e: JSONException) {
                            result.error("error", e.message, null)
                            return
                        } catch (e: NoSuchFieldException) {
                            result.error("error", e.message, null)
                            return
                        }
                    }
                    if (method == "SystemChrome.setApplicationSwitcherDescription") {
                        try {
                            arguments as JSONObject
                            var primaryColor = arguments.getInt("primaryColor")
                            // A zero colour is passed on unchanged. Any other value has the
                            // constant's bits ORed in before it reaches the task description.
                            if (primaryColor != 0) {
                                primaryColor = -16777216 or primaryColor
                            }

                            val label = arguments.getString("label")
                            val activity = handler.plugin.activity
                            // Below API P, uses the TaskDescription constructor with a null icon;
                            // on P and later, goes through TaskDescriptionFactory.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                                activity.setTaskDescription(ActivityManager.TaskDescription(label, null, primaryColor))
                            } else {
                                activity.setTaskDescription(TaskDescriptionFactory.create(label, primaryColor))
                            }
                            result.success(null)
                            return
                        } catch (e: JSONException) {
                            result.error("error", e.message, null)
                            return
                        }
                    }

                    if (method == "SystemChrome.setEnabledSystemUIMode") {
                        try {
                            val argument = arguments as String?

                            val enabledMode = PlatformChannel.decodeSystemUiMode(channel, argument)
                            handler.showSystemUiMode(enabledMode)
                            result.success(null)
                            return
                        } catch (e: JSONException) {
                            result.error("error", e.message, null)
                            return
                        } catch (e: NoSuchFieldException) {
                            result.error("error", e.message, null)
                            return
                        }
                    }


                    if (method == "SystemChrome.setEnabledSystemUIOverlays") {
                        try {
                            val arr = arguments as JSONArray?
                            val overlay = PlatformChannel.decodeSystemUiOverlays(channel, arr)
                            handler.showSystemOverlays(overlay)
                            result.success(null)
                            return
                        } catch (e: JSONException) {
                            result.error("error", e.message, null)
                            return
                        } catch (e: NoSuchFieldException) {
                            result.error("error", e.message, null)
                            return
                        }

                    }
                    if (method == "SystemChrome.restoreSystemUIOverlays") {
                        handler.plugin.restoreSystemUiOverlays()
                        result.success(null)
                        return
                    }

                    if (method == "SystemChrome.setSystemUIOverlayStyle") {
                        try {
                            val styleSpecified = arguments as JSONObject?
                            val systemUIOverlayStyle = PlatformChannel.decodeSystemChromeStyle(channel, styleSpecified)
                            handler.plugin.setSystemChromeStyle(systemUIOverlayStyle)
                            result.success(null)
                            return
                        } catch (e: JSONException) {
                            result.error("error", e.message, null)
                            return
                        } catch (e: NoSuchFieldException) {
                            result.error("error", e.message, null)
                            return
                        }
                    }

                    // Shared by the sound, haptic and clipboard branches, each of which reads the
                    // argument as a nullable string.
                    var stringArgument: String?
                    if (method == "SystemSound.play") {
                        try {
                            stringArgument = arguments as String?
                            val soundType = PlatformValues.soundType(stringArgument)
                            val plugin = handler.plugin

                            // Only sound type 1 plays anything: View's click sound.
                            // Any other type still replies with success.
                            if (soundType == 1) {
                                plugin.activity.window.decorView.playSoundEffect(SoundEffectConstants.CLICK)
                            }

                            result.success(null)
                            return
                        } catch (e: NoSuchFieldException) {
                            result.error("error", e.message, null)
                            return
                        }
                    }
                    if (method == "HapticFeedback.vibrate") {
                        try {
                            stringArgument = arguments as String?
                            val hapticFeedbackType = PlatformValues.hapticFeedbackType(stringArgument)
                            handler.vibrateHapticFeedback(hapticFeedbackType)
                            result.success(null)
                            return
                        } catch (e: NoSuchFieldException) {
                            result.error("error", e.message, null)
                            return
                        }
                    }
                    if (method == "SystemChrome.setSystemUIChangeListener") {
                        val plugin = handler.plugin

                        val decorView: View = plugin.activity.window.decorView
                        // A view holds a single visibility listener, so each call replaces the
                        // previously set one.
                        decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(plugin, decorView))
                        result.success(null)
                        return
                    }
                    if (method == "Clipboard.getData") {
                        stringArgument = arguments as String?
                        var clipboardFormat: ClipboardContentFormat?
                        if (stringArgument != null) {
                            try {
                                clipboardFormat = ClipboardContentFormat.fromValue(stringArgument)
                            } catch (e: NoSuchFieldException) {
                                result.error("error", "No such clipboard content format: " + stringArgument, null)
                                return
                            }
                        } else {
                            clipboardFormat = null
                        }

                        val clipboardContent = handler.getClipboardData(clipboardFormat)
                        // Replies with {"text": content}, or with null when `getClipboardData`
                        // returns nothing.
                        if (clipboardContent != null) {
                            val response = JSONObject()
                            response.put("text", clipboardContent)
                            result.success(response)
                        } else {
                            result.success(null);
                        }

                        return
                    }

                    if (method == "Clipboard.hasStrings") {
                        val clipboard = handler.plugin.activity.getSystemService(
                            Context.CLIPBOARD_SERVICE) as ClipboardManager
                        var hasStrings = false
                        if (clipboard.hasPrimaryClip()) {
                            val description: ClipDescription? = clipboard.primaryClipDescription
                            if (description != null) {
                                hasStrings = description.hasMimeType("text/*")
                            }
                        }
                        val response = JSONObject()
                        response.put("value", hasStrings)

                        result.success(response)
                        return
                    }

                    if (method == "Clipboard.setData") {
                        arguments as JSONObject
                        // A missing "text" key throws JSONException, which the outer catch reports
                        // as a JSON error.
                        stringArgument = arguments.getString("text")

                        val clipboard = handler.plugin.activity.getSystemService(
                            Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Always creates a new plain-text clip, which replaces any existing
                        // primary clip.
                        val clip = ClipData.newPlainText("text label?", stringArgument)

                        clipboard.setPrimaryClip(clip)

                        result.success(null)
                        return
                    }

                    // Any name matched by none of the branches above, and not Share.invoke, is
                    // answered with notImplemented.
                    if (method != "Share.invoke") {
                        result.notImplemented();
                        return
                    }

                    val shareText = arguments as String?
                    val plugin = handler.plugin

                    // Sends the text as a plain-text ACTION_SEND intent, wrapped in a chooser with
                    // no title.
                    val shareIntent = Intent()
                    shareIntent.setAction(Intent.ACTION_SEND)
                    shareIntent.setType("text/plain")
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)

                    plugin.activity
                        .startActivity(Intent.createChooser(shareIntent, null))

                    result.success(null)

                    return;
                } else {
                    // When the plugin has no delegate, the flag is dropped, but the call still
                    // replies with success.
                    val flag: Boolean = arguments as Boolean
                    val delegate = handler.plugin.delegate
                    if (delegate != null) {
                        delegate.setFrameworkHandlesBack(flag)
                    }
                    result.success(null)
                }
            }
        } catch (e: JSONException) {
            result.error("error", "JSON error: " + e.message, null)
        }
    }

    /**
     * Reads `key` from the KeyValueSource in `payload`, passing null as the default.
     */
    override fun lookup(key: String): Any? {
       return (payload as KeyValueSource).read(key, null)
    }

    /**
     * For kind 4, `payload` is another ChannelHandler whose own `payload` is a Context, and a new
     * HandleHolder is built on every call. Every other kind returns `payload` itself.
     */
    override fun get(): Any? {
        when (kind) {
            4 -> {
                val context = (payload as ChannelHandler).payload as Context
                val wallClock = WallTimeClock(24)
                val uptimeClock = UptimeClock(24)
                return HandleHolder(context, wallClock, uptimeClock, 11)
            }
            else -> return payload
        }
    }


    /**
     * Looks up the JSON stored under `senderId` and converts it into nested maps and lists. The
     * parsed map gains a "to" entry equal to `senderId` and is wrapped as {"message": map}.
     * Returns null when nothing is stored or the JSON does not parse.
     */
    fun getNotificationPayload(senderId: String): HashMap<String, Any>? {
        val message = getPreferences().getString(senderId, null)

        if (message != null) {
            try {
                val data = HashMap<String, Any>(1)
                val jsonMessage = toMap(JSONObject(message))

                jsonMessage["to"] = senderId
                data["message"] = jsonMessage

                return data
            } catch (err: JSONException) {
                err.printStackTrace()
                return null
            }
        } else {
            return null
        }
    }

    /**
     * On the first call, opens the preferences file through the application context and caches it
     * in `payload`. This only works while `payload` is null or already holds SharedPreferences.
     */
    fun getPreferences(): SharedPreferences {
        if (payload == null) {
            val base = AppContextHolder.applicationContext
            payload = base.getSharedPreferences("io.flutter.plugins.firebase.messaging", Context.MODE_PRIVATE)
        }

        return payload as SharedPreferences
    }


    /**
     * Stores the message JSON under its message id, then appends that id to the comma-separated
     * "notification_ids" index.
     */
    fun storeNotification(incoming: RemoteMessageData) {
        val messageJson = JSONObject(MessageMaps.toMap(incoming))
        val messageJsonText = messageJson.toString()
        val messageId = incoming.getMessageId()

        getPreferences()
                .edit()
                .putString(messageId, messageJsonText)
                .apply()

        // Track the stored message ids, dropping the oldest once there are more than 100
        var notificationIds: String? = getPreferences().getString("notification_ids", "")
        // Example: "a,b," becomes "a,b,c,", which splits into [a, b, c, ""]; dropLastWhile removes
        // the trailing empty entry, leaving 3 ids.
        notificationIds += incoming.getMessageId() + ","
        val notificationIdArray = ArrayList(notificationIds.split(",".toRegex()).dropLastWhile { it.isEmpty() })

        // At 101 ids, the oldest id's stored message is deleted and its "id," entry is removed
        // from the index. Each call removes at most one id.
        if (notificationIdArray.size > 100) {
            val removeNotificationId = notificationIdArray[0]
            getPreferences().edit().remove(removeNotificationId).apply()

            notificationIds = notificationIds.replace(removeNotificationId + ",", "")
        }

        getPreferences()
                .edit()
                .putString("notification_ids", notificationIds)
                .apply()
    }

    /**
     * Deletes the stored message, then removes "messageId," from the index. An empty index returns
     * early without being rewritten.
     */
    fun removeNotification(messageId: String) {
        getPreferences()
                .edit()
                .remove(messageId)
                .apply()

        val notificationIds = getPreferences().getString("notification_ids", "")!!
        if (notificationIds.isEmpty()) {
            return
        }

        val remainingIds = notificationIds.replace(messageId + ",", "")

        getPreferences()
                .edit()
                .putString("notification_ids", remainingIds)
                .apply()

    }

    /**
     * Writes a length-delimited field: the tag, then the byte count as a varint, then the chunk's
     * bytes from its offset. `value` must be an ArrayByteChunk.
     */
    fun writeBytesField(fieldNumber: Int, value: ByteChunk) {
        val writer = payload as CodedOutput
        writer.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED)
        writer.writeUInt32NoTag(value.size())
        val chunk = value as ArrayByteChunk
        writer.write(chunk.bytes, chunk.getOffset(), chunk.size())
    }

    /**
     * A group field has no length prefix. The body sits between a start-group tag and an end-group
     * tag, both carrying the same field number.
     */
    fun writeGroupField(fieldNumber: Int, o: Any?, schema: MessageSchema) {
        val writer = payload as CodedOutput
        val message = o as MessageBase
        writer.writeTag(fieldNumber, WireFormat.WIRETYPE_START_GROUP)
        schema.writeTo(message, writer.wrapper)
        writer.writeTag(fieldNumber, WireFormat.WIRETYPE_END_GROUP)
    }

    /**
     * The size is computed before the body is written, because the length prefix has to come first
     * on the wire.
     */
    fun writeMessageField(fieldNumber: Int, o: Any?, schema: MessageSchema) {
        val writer = payload as CodedOutput
        val message = o as MessageBase
        writer.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED)
        val serializedSize: Int = message.getSerializedSize(schema)
        writer.writeUInt32NoTag(serializedSize)
        schema.writeTo(message, writer.wrapper)
    }

    /**
     * Sends a credential request as a raw binder transaction with code 1. The parcel holds, in
     * order: the interface token, the callback binder, the request from `payload` and the request
     * settings. The result reaches `completion` through CredentialCallback.
     */
    override fun accept(client: Any?, completion: Any?) {
        val completionSource = completion as CompletionSource
        val credentialRequest = payload as GetCredentialRequest
        val gmsClient: com.google.android.gms.common.internal.a = client as IdentityCredentialClient

        val callback = CredentialCallback(1, completionSource)
        val service = gmsClient.i() as IdentityCredentialService

        val limits = RequestLimits(-1, -1, 0, true)
        val settings = RequestSettings(limits, false)
        settings.enabled = false
        val proxy = service as IdentityCredentialServiceProxy
        val parcelSender = Parcel.obtain()
        parcelSender.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService")
        parcelSender.writeStrongBinder(callback)
        ParcelHelper.writeTypedObject(parcelSender, credentialRequest)
        ParcelHelper.writeTypedObject(parcelSender, settings)
        proxy.transact(parcelSender, 1)
    }


    /**
     * Under the holder's lock, a status value of 1000 or more counts as unavailable. The error
     * listener is called with 3 only when the request state is also not active.
     */
    override fun notifyListener(listener: Any?) {
        val holder = listener as LocationListenerHolder
        val availability = payload as LocationAvailability
        synchronized(holder) {
            val isAvailable = availability.j < 1000
            if (!isAvailable && !StateChecks.isActive(holder.requestState)) {
                val errorListener = holder.callbacks.errorListener
                if (errorListener != null) {
                    errorListener.onError(3)
                }
            }
        }
    }

    /**
     * Creates key material from the template through Tink's Registry and wraps it with an unused
     * key id. `copyOnWrite` runs before the builder's keyset is mutated.
     */
    @Synchronized
    @Throws(GeneralSecurityException::class)
    fun addKey(keyTemplate: KeyTemplate) {
        val keysetBuilder: KeysetBuilder = payload as KeysetBuilder
        val key: KeysetKey = newKeyData(Registry.newKeyData(keyTemplate), keyTemplate.getOutputPrefixType())
        keysetBuilder.copyOnWrite()
        Keyset.addKey(keysetBuilder.instance as Keyset, key)
    }

    @Synchronized
    @Throws(GeneralSecurityException::class)
    fun newKeyData(keyData: KeyData, prefixType: OutputPrefixType): KeysetKey {
        // The loop draws random ids until `hasKeyId` finds one absent from the keyset. It runs at
        // least once.
        var keyId: Int
        var hasKeyId: Boolean

        // Draw random ids until one is not yet used in the keyset
        do {
            keyId = KeyIds.randomKeyId()
            hasKeyId = hasKeyId(keyId)
        } while (hasKeyId)

        // The prefix check comes after the id is drawn, but it throws before anything is added to
        // a keyset.
        if (prefixType == OutputPrefixType.UNKNOWN_PREFIX) {
            throw GeneralSecurityException("unknown output prefix type")
        }

        val builder = KeysetKey.newBuilder()
        // Each setter is preceded by `copyOnWrite`, so it mutates the builder's own copy of the
        // key.
        builder.copyOnWrite()
        KeysetKey.setKeyData(builder.instance as KeysetKey, keyData)


        builder.copyOnWrite()
        KeysetKey.setKeyId(builder.instance as KeysetKey, keyId)


        builder.copyOnWrite()
        KeysetKey.enable(builder.instance as KeysetKey)

        builder.copyOnWrite()
        KeysetKey.setOutputPrefixType(builder.instance as KeysetKey, prefixType)

        return builder.build() as KeysetKey
    }

    @Synchronized
    fun hasKeyId(i: Int): Boolean {
        // A linear scan over the current key list that stops at the first matching id; an empty
        // keyset gives false.
        val unmodifiableKeys: List<*> =
            Collections.unmodifiableList(((payload as KeysetBuilder).instance as Keyset).getKeyList())

        var contains = false

        for (key in unmodifiableKeys) {
            if ((key as KeysetKey).getKeyId() == i) {
                contains = true
                break
            }
        }

        return contains;
    }

    /**
     * `payload` must be a QueueOwner; this flushes its queue.
     */
    fun flushQueue() {
        (payload as QueueOwner).queue.flush()
    }

    // Kind 5 forwards to a wrapped flow; other kinds collect through a context-checking collector.
    override suspend fun collect(collector: ValueCollector) {
        when (kind) {
            5 -> (payload as ValueFlow).collect(ForwardingCollector(1, collector))
            else -> {
                // Wraps the collector with the caller's coroutine context. The finally block
                // releases it even when collection throws or is cancelled.
                val safeCollector = SafeValueCollector(collector, coroutineContext)
                try {
                    (payload as CheckedFlow).collectSafely(safeCollector)
                } finally {
                    safeCollector.releaseIntercepted()
                }
            }
        }
    }

    companion object {
        @JvmField
        var sInstance: ChannelHandler? = null
        @JvmField
        var sSecondaryInstance: ChannelHandler? = null
        /**
         * The fallback used by the factory-building constructor when the reflective lookup fails.
         */
        @JvmField
        val DEFAULT_FACTORY: BasicInfoFactory = BasicInfoFactory(1)


        @JvmField
        val DEFAULT_CONFIG: ConfigOptions = ConfigOptions(0, false, false, 0, 0)

        /**
         * Synchronized, so concurrent first calls create only one instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): ChannelHandler {
            if (ChannelHandler.sInstance == null) {
                ChannelHandler.sInstance = ChannelHandler(0, false)
            }

            return ChannelHandler.sInstance!!
        }

        @JvmStatic
        fun getSecondaryInstance(): ChannelHandler {
            if (ChannelHandler.sSecondaryInstance == null) {
                ChannelHandler.sSecondaryInstance = ChannelHandler(7, false)
            }

            return ChannelHandler.sSecondaryInstance!!
        }

        /**
         * Converts nested arrays and objects recursively into lists and maps. Other values are
         * added exactly as JSONArray.get returns them, including JSONObject.NULL.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun toList(array: JSONArray): ArrayList<Any?> {
            val list = ArrayList<Any?>()

            for (i in 0 until array.length()) {
                var value = array.get(i)
                if (value is JSONArray) {
                    value = toList(value)
                } else if (value is JSONObject) {
                    value = toMap(value)
                }
                list.add(value)
            }
            return list
        }

        /**
         * Walks every key of the object; nested values are converted through `toList` or `toMap`,
         * and all other values are stored as they are.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun toMap(json: JSONObject): HashMap<String, Any?> {
            val map = HashMap<String, Any?>()
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                var value = json.get(key)
                if (value is JSONArray) {
                    value = toList(value)
                } else if (value is JSONObject) {
                    value = toMap(value)
                }
                map[key] = value
            }
            return map
        }
    }
}
