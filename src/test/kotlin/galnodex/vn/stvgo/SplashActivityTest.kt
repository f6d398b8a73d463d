/*
 * Robolectric tests of SplashActivity. It shows its loading indicator, and once MainActivity
 * starts every listed cache file exists. Offline, or with data that never arrives, it shows the
 * restart dialog and starts nothing. Its wait stands still while the splash is paused.
 */
package galnodex.vn.stvgo

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.wang.avi.AVLoadingIndicatorView
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.activity.SplashActivity
import galnodex.vn.stvgo.common.GetTodayDateString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val api = StationApi()

    private val restart_message = "Hãy khởi động lại ứng dụng khi có kết nối mạng !"

    // Second by second, each with a moment for the fetches' threads to answer
    private fun PassSeconds(seconds: Int) {
        repeat(seconds) {
            // The sleep is real time while idleFor moves only the looper's simulated clock, which
            // by itself would give other threads no time.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
    }

    @Test
    fun showsItsLoadingIndicator() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        assertEquals(View.VISIBLE, splash.findViewById<AVLoadingIndicatorView>(R.id.avi).visibility)
    }

    @Test
    fun startsMainActivityAndLeavesTheCachedData() {
        val main = StartMainActivity().get()
        assertTrue(main is MainActivity)
        val today = GetTodayDateString()
        // Fourteen files, two of them schedules named with today's date.
        val cached = listOf("news_latest_.json", "news_latest_11.json", "news_hottest_.json", "video_latest_.json",
            "video_latest_21.json", "news_categories_info.json", "video_categories_info.json", "dm_video.json",
            "live_stream_video.json", "live_stream_radio.json", "lich_phat_video_${today}_channel_1.json",
            "lich_phat_radio_${today}_channel_1.json", "video_ls_channel_1.txt", "thoi_tiet.json")
        assertTrue(Await({ cached.all { File(main.filesDir, it).exists() } }))
    }

    @Test
    fun offlineShowsTheRestartDialogAndStartsNothing() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java)
        val connectivity = controller.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The network is removed before setup, so the very first check already sees it offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        controller.setup()
        // Twelve seconds are more than the eleven after which the unanswered-data test sees the
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        assertEquals(restart_message, LatestDialogMessage())
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun dataThatNeverArrivesShowsTheRestartDialogAfterTheWait() {
        // The port comes from a socket opened and closed at once, so nothing listens there and no
        // request gets an answer.
        api.PointProxyAt(ServerSocket(0).use { it.localPort })
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // No dialog after nine seconds and one after two more, so it appears between nine and
        // eleven seconds.
        PassSeconds(9)
        assertNull(ShadowDialog.getLatestDialog())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(restart_message, LatestDialogMessage())
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun theWaitStopsWhileTheSplashIsAwayAndGoesOnOnceItIsBack() {
        api.PointProxyAt(ServerSocket(0).use { it.localPort })
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        controller.pause()
        // After resume, seven seconds bring no dialog and three more do, the same span as an
        // unbroken wait, so paused time is not counted.
        PassSeconds(12)
        assertNull(ShadowDialog.getLatestDialog())
        controller.resume()
        PassSeconds(7)
        assertNull(ShadowDialog.getLatestDialog())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(restart_message, LatestDialogMessage())
    }
}

fun LatestDialogMessage(): String? {
    // Text of the latest dialog's message view, or null when there is no dialog or no such view.
    return ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}
