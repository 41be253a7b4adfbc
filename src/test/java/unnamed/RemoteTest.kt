/*
 * Drives ChannelHandler through several of its integer-selected modes under Robolectric and checks
 * each one against a plain fake. The fakes are a binder that records a one-way credential
 * transaction, a holder that counts error codes, a key-value source, a context-backed provider, a
 * flushable queue and two kinds of value flow. Each test builds a fresh handler from a mode number
 * and a delegate, calls one method, and compares what the fake saw. JUnit makes a new instance for
 * each test, so the values list that collector fills starts empty every time.
 */
package unnamed

import android.content.Context
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import com.google.android.gms.identitycredentials.GetCredentialRequest
import com.google.android.gms.location.LocationAvailability
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.Flushable
import java.util.concurrent.FutureTask
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Credential request, location availability, lookup, provider, queue, flows. */
@RunWith(RobolectricTestRunner::class)
class RemoteTest {
    private val values = ArrayList<Any?>()
    private val collector = object : ValueCollector {
        override suspend fun emit(value: Any?) {
            values.add(value)
        }
    }

    /**
     * Wraps a suspending body as a CheckedFlow inside a mode-6 handler, so the refusal tests can
     * see which collection rules the handler enforces around that body.
     */
    private fun checked(body: suspend (ValueCollector) -> Unit) = ChannelHandler(6, object : CheckedFlow {
        override suspend fun collectSafely(collector: ValueCollector) = body(collector)
    })

    @Test
    fun credentialRequest() {
        var received: List<Any?>? = null
        // Acts as the remote service: it checks the interface token, then reads the parcel fields
        // in the order the client writes them and keeps them for the assertion.
        val remote = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService")
                received = listOf(code, flags, data.readStrongBinder() is CredentialCallback, data.readInt(), data.readBundle()!!.getString("origin"),
                    data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readBoolean(), data.readBoolean(), data.readBoolean())
                return true
            }
        }
        val request = GetCredentialRequest(Bundle().apply { putString("origin", "app") })
        ChannelHandler(9, request).accept(IdentityCredentialClient(IdentityCredentialServiceProxy(remote)), object : CompletionSource {})
        // The expected list is transaction code 1, sent one-way with a CredentialCallback binder,
        // then the int 1 ahead of the request's bundle, then the fixed ints and booleans the
        // client writes after it.
        assertEquals(listOf(1, IBinder.FLAG_ONEWAY, true, 1, "app", 1, -1, -1, 0, true, false, false), received)
    }

    @Test
    fun locationAvailability() {
        val codes = ArrayList<Int>()
        val holder = LocationListenerHolder()
        holder.callbacks.errorListener = LocationListenerHolder.ErrorListener { codes.add(it) }
        // Of the five notifications, the status of 999 and the one sent with no error listener
        // must not report, and the test expects exactly two reports of code 3 from the other
        // three; those three cover an absent, a pending and a cancelled request state.
        ChannelHandler(10, LocationAvailability(1000)).notifyListener(holder)
        ChannelHandler(10, LocationAvailability(999)).notifyListener(holder)
        holder.requestState = FutureTask<Unit> {}
        ChannelHandler(10, LocationAvailability(1000)).notifyListener(holder)
        holder.requestState!!.cancel(false)
        ChannelHandler(10, LocationAvailability(1001)).notifyListener(holder)
        holder.callbacks.errorListener = null
        ChannelHandler(10, LocationAvailability(1000)).notifyListener(holder)
        assertEquals(listOf(3, 3), codes)
    }

    @Test
    fun keyLookup() {
        val source = object : KeyValueSource {
            // Echoes the key and the default, so the assertion shows that lookup passes the key
            // with a null default.
            override fun read(key: String, defaultValue: Any?) = "$key=$defaultValue"
        }
        assertEquals("name=null", ChannelHandler(11, source).lookup("name"))
    }

    @Test
    fun instanceProvider() {
        val context: Context = RuntimeEnvironment.getApplication()
        // A mode-4 handler over a mode-0 handler acts as a provider: each get() builds a new
        // HandleHolder on the same context, while mode 12 hands back the context itself.
        val provider = ChannelHandler(4, ChannelHandler(0, context))
        val holder = provider.get() as HandleHolder
        assertSame(context, holder.context)
        assertNotSame(holder, provider.get())
        assertSame(context, ChannelHandler(12, context).get())
    }

    @Test
    fun queueFlush() {
        var flushes = 0
        ChannelHandler(13, object : QueueOwner {
            override val queue = Flushable { flushes++ }
        }).flushQueue()
        assertEquals(1, flushes)
    }

    @Test
    fun flowCollection() {
        val wrapped = object : ValueFlow {
            override suspend fun collect(collector: ValueCollector) {
                collector.emit(1)
                collector.emit(null)
            }
        }
        // runSuspend needs both flows to finish without suspending; the plain flow forwards 1 and
        // null unchanged, and the checked one appends its value after them.
        runSuspend { ChannelHandler(5, wrapped).collect(collector) }
        runSuspend { checked { it.emit("checked") }.collect(collector) }
        assertEquals(listOf(1, null, "checked"), values)
    }

    @Test
    fun flowCollectionRefusals() {
        // A context element with its own key makes the emission run in a context other than the
        // collecting coroutine's, which the checked flow rejects with IllegalStateException.
        val other = object : AbstractCoroutineContextElement(object : CoroutineContext.Key<CoroutineContext.Element> {}) {}
        val elsewhere = checked { collector -> runSuspend(other) { collector.emit("elsewhere") } }
        assertThrows(IllegalStateException::class.java) { runSuspend { elsewhere.collect(collector) } }

        var kept: ValueCollector? = null
        // The body keeps its collector and then fails; the failure must reach the caller
        // unchanged, and the kept collector must refuse later emissions, so values stays empty.
        val failing = checked { collector ->
            kept = collector
            throw IllegalArgumentException("failed")
        }
        assertThrows(IllegalArgumentException::class.java) { runSuspend { failing.collect(collector) } }
        assertThrows(IllegalStateException::class.java) { runSuspend { kept!!.emit("late") } }
        assertEquals(listOf<Any?>(), values)
    }
}
