package galnodex.vn.stvgo

import android.content.BroadcastReceiver
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.github.kittinunf.fuel.core.FuelManager
import galnodex.vn.stvgo.stubs.StationApiServer
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Clock
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor

/**
 * Starts the station API stand-in and points the JVM's HTTP proxy at it for one test.
 */
class StationApi(private val clock: Clock = Clock.systemDefaultZone()) : ExternalResource() {
    lateinit var server: StationApiServer
    private val saved = HashMap<String, String?>()

    override fun before() {
        server = StationApiServer(clock = clock).start()
        PointProxyAt(server.port)
    }

    override fun after() {
        // The test's loads end with it: a late answer would reach the next test's start, which
        // runs the main looper before its application exists
        val pools = listOf(FuelManager.instance.executorService, AsyncTask.THREAD_POOL_EXECUTOR).map { it as ThreadPoolExecutor }
        val deadline = System.currentTimeMillis() + 20_000
        while (pools.any { it.activeCount > 0 || it.queue.isNotEmpty() } && System.currentTimeMillis() < deadline) Thread.sleep(10)
        Glide.tearDown()
        server.stop()
        saved.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
    }

    fun PointProxyAt(port: Int) {
        for ((key, value) in listOf("http.proxyHost" to "127.0.0.1", "http.proxyPort" to port.toString())) {
            if (!saved.containsKey(key)) saved[key] = System.getProperty(key)
            System.setProperty(key, value)
        }
    }
}

/**
 * Runs the main looper, its clock following the real one, until condition holds or the deadline.
 */
fun Await(condition: () -> Boolean, timeout: Duration = Duration.ofSeconds(20)): Boolean {
    val deadline = System.currentTimeMillis() + timeout.toMillis()
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return true
        Thread.sleep(20)
    }
    return false
}

/**
 * How many messages handler has waiting in the main looper's queue.
 */
fun PendingMessages(handler: Handler): Int {
    var message = ReflectionHelpers.getField<Message?>(Looper.getMainLooper().queue, "mMessages")
    var count = 0
    while (message != null) {
        if (ReflectionHelpers.getField<Handler>(message, "target") === handler) count++
        message = ReflectionHelpers.getField<Message?>(message, "next")
    }
    return count
}

/**
 * How many filters receiver is registered with in the app's local broadcasts.
 */
fun RegisteredFilters(receiver: BroadcastReceiver): Int {
    val receivers = ReflectionHelpers.getField<Map<BroadcastReceiver, List<*>>>(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), "mReceivers")
    return receivers[receiver]?.size ?: 0
}
