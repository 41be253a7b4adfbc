/*
 * Checks preference-backed code under Robolectric: a PreferenceChecker that decides whether a
 * migration should run, the notification store that ChannelHandler hands out as singletons, and
 * its JSON-to-map conversion. runSuspend lets the suspending checks run inline on the test thread.
 * setUp resets the shared application context and the cached store before each test, so no test
 * inherits another test's singleton.
 */
package unnamed

import android.content.Context
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/** Runs a suspending block that does not suspend, in the given context, and gives its outcome. */
fun <T> runSuspend(context: CoroutineContext = EmptyCoroutineContext, block: suspend () -> T): T {
    // Stays null if the block suspends, so the !! below fails at once rather than returning a
    // value that was never produced.
    var outcome: Result<T>? = null
    // startCoroutine runs the block on this thread until its first suspension, and the
    // continuation stores either the result or the exception.
    block.startCoroutine(Continuation(context) { outcome = it })
    // getOrThrow rethrows the block's exception, which lets assertThrows observe failures raised
    // inside suspending code.
    return outcome!!.getOrThrow()
}

/** Migration check, stored notifications, JSON conversion. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /** A checker on the "settings" file whose condition runs for the value "current" when runs is set. */
    private fun checker(keys: Set<*>, runs: Boolean = true): PreferenceChecker {
        val condition = object : MigrationCondition {
            override suspend fun shouldRun(current: Any?) = runs && current == "current"
        }
        return PreferenceChecker(context, "settings", keys, condition, object : MigrationAction {})
    }

    private fun enabled(keys: Set<*>, runs: Boolean = true) = runSuspend { checker(keys, runs).isEnabled("current") }

    @Before
    fun setUp() {
        AppContextHolder.applicationContext = context
        // Clears the cached store so that getInstance builds a fresh one for each test.
        ChannelHandler.sInstance = null
    }

    @Test
    fun migrationCheck() {
        prefs.edit().putString("old", "1").commit()
        val keys = mutableSetOf("old")
        val checker = checker(keys)
        // The key set is cleared after the checker is built, yet the checker still finds "old", so
        // it must take its own copy of the keys at construction.
        keys.clear()
        assertTrue(runSuspend { checker.isEnabled("current") })
        assertFalse(enabled(setOf("other")))
    }

    @Test
    fun migrationCheckKeySets() {
        // A true result needs a stored key from the set and a condition that accepts "current":
        // ALL finds a key only once "old" is stored, and an empty set or runs = false each give
        // false.
        assertFalse(enabled(MigrationKeys.ALL))
        prefs.edit().putString("old", "1").commit()
        assertTrue(enabled(MigrationKeys.ALL))
        assertFalse(enabled(emptySet<String>()))
        assertFalse(enabled(MigrationKeys.ALL, runs = false))
        assertFalse(enabled(setOf("old"), runs = false))
    }

    @Test
    fun storedNotifications() {
        val store = ChannelHandler.getInstance()
        assertSame(store, ChannelHandler.getInstance())
        assertNotSame(store, ChannelHandler.getSecondaryInstance())
        assertSame(ChannelHandler.getSecondaryInstance(), ChannelHandler.getSecondaryInstance())

        store.storeNotification(RemoteMessageData("m1", mapOf("title" to "Hi")))
        // The stored payload nests the message under "message", with the message id repeated as
        // "to".
        val message = mapOf("messageId" to "m1", "data" to mapOf("title" to "Hi"), "to" to "m1")
        assertEquals(mapOf("message" to message), store.getNotificationPayload("m1"))
        store.removeNotification("m1")
        assertNull(store.getNotificationPayload("m1"))
        // Removing the last id leaves an empty id list rather than deleting the key.
        assertEquals("", store.getPreferences().getString("notification_ids", null))
    }

    @Test
    fun storedNotificationRules() {
        val store = ChannelHandler.getInstance()
        // Storing 101 notifications, n0 to n100, makes the store drop the oldest: n0 is gone and
        // the id list now begins at n1.
        for (i in 0..100) {
            store.storeNotification(RemoteMessageData("n$i", mapOf()))
        }
        assertNull(store.getNotificationPayload("n0"))
        assertNotNull(store.getNotificationPayload("n1"))
        assertTrue(store.getPreferences().getString("notification_ids", "")!!.startsWith("n1,n2,"))

        // An unparsable stored entry and a missing entry both read as null rather than throwing.
        store.getPreferences().edit().putString("broken", "{").commit()
        assertNull(store.getNotificationPayload("broken"))
        assertNull(store.getNotificationPayload("unknown"))
    }

    @Test
    fun jsonConversion() {
        val json = JSONObject("""{"list": [1, {"none": null}], "object": {"name": "a"}}""")
        // Nested objects and arrays become maps and lists, while JSON null stays as
        // JSONObject.NULL instead of Kotlin null.
        val expected = mapOf("list" to listOf(1, mapOf("none" to JSONObject.NULL)), "object" to mapOf("name" to "a"))
        assertEquals(expected, ChannelHandler.toMap(json))
    }
}
