package galnodex.vn.stvgo

import android.os.Looper
import galnodex.vn.stvgo.stubs.StationApiServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.time.Clock
import java.time.Duration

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
