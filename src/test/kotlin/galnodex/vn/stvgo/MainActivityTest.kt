/*
 * Robolectric tests of MainActivity under the StationApi rule. They cover the header's weather,
 * and bottom navigation showing exactly one tab fragment while live TV pauses when hidden. They
 * also cover the double back press that exits, a second launch in the same process, the restart
 * dialog when resumed offline, and failure toasts that appear only while the activity is resumed.
 */
package galnodex.vn.stvgo

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.ImageButton
import android.widget.TextView
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import galnodex.vn.stvgo.common.FRAG_KHO_VIDEO
import galnodex.vn.stvgo.common.FRAG_NOI_BAT
import galnodex.vn.stvgo.common.FRAG_RADIO
import galnodex.vn.stvgo.common.FRAG_TIN_TUC
import galnodex.vn.stvgo.common.FRAG_TRUC_TUYEN
import galnodex.vn.stvgo.network.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val api = StationApi()

    @Test
    fun theHeaderShowsTheServedWeather() {
        val main = StartMainActivity().get()
        assertEquals("27°C", main.findViewById<TextView>(R.id.textView_temperature).text.toString())
    }

    @Test
    fun theTabsSwitchTheShownFragmentAndPauseTheHiddenLiveTv() {
        val main = StartMainActivity().get()
        val manager = main.supportFragmentManager
        assertFalse(manager.findFragmentByTag(FRAG_TRUC_TUYEN)!!.isHidden)
        val live_player = manager.findFragmentByTag(FRAG_TRUC_TUYEN)!!.view!!.findViewById<SimpleExoPlayerView>(R.id.videoView).player
        // Live TV is the tab shown at start, so its player is already set to play.
        assertTrue(live_player.playWhenReady)

        val tabs = listOf(R.id.navigation_noi_bat to FRAG_NOI_BAT, R.id.navigation_tin_tuc to FRAG_TIN_TUC,
            R.id.navigation_radio to FRAG_RADIO, R.id.navigation_kho_video to FRAG_KHO_VIDEO, R.id.navigation_truyen_hinh to FRAG_TRUC_TUYEN)
        for ((item, tag) in tabs) {
            main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
            Await({ true })
            // Tags of every tab fragment that exists and is not hidden; only the selected one may
            // remain.
            val shown = tabs.map { it.second }.filter { manager.findFragmentByTag(it)?.isHidden == false }
            assertEquals(listOf(tag), shown)
            // The live player plays only while the live TV tab is the selected one, and resumes
            // when the loop ends on it.
            assertEquals(tag == FRAG_TRUC_TUYEN, live_player.playWhenReady)
        }
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = StartMainActivity().get()
        main.onBackPressed()
        assertEquals("Ấn BACK thêm lần nữa để thoát ứng dụng", ShadowToast.getTextOfLatestToast())
        // Waiting 2.1 seconds lets the first press lapse, so the next press counts as a first
        // press again and only the third, right after it, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun openingTheAppAgainInTheSameProcessShowsTheLiveTabAndRefreshesNoiBat() {
        val first = StartMainActivity()
        for (item in listOf(R.id.navigation_noi_bat, R.id.navigation_kho_video, R.id.navigation_radio)) {
            first.get().findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
            Await({ true })
        }
        first.get().onBackPressed()
        first.get().onBackPressed()
        // Two quick back presses finish the first activity before the controller drives it to
        // destroyed.
        first.pause().stop().destroy()

        // The process lives on: DataManager and the local broadcasts keep their state
        val main = StartMainActivity(is_new_process = false).get()
        val manager = main.supportFragmentManager
        // Although the first instance was left on the radio tab, the new one opens on live TV.
        assertFalse(manager.findFragmentByTag(FRAG_TRUC_TUYEN)!!.isHidden)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_noi_bat
        Await({ true })
        val before = manager.findFragmentByTag(FRAG_NOI_BAT)
        val refresher = main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresher_noi_bat)
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresher, "mListener").onRefresh()
        // The refresh must still replace the fragment after the earlier activity was destroyed.
        assertTrue(Await({ manager.findFragmentByTag(FRAG_NOI_BAT) !== before }))
    }

    @Test
    fun resumingOfflineShowsTheRestartDialog() {
        val controller = StartMainActivity()
        val connectivity = controller.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, BaseActivity.IsOnline returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        controller.pause().resume()
        Await({ true })
        assertEquals("Hãy khởi động lại ứng dụng khi có kết nối mạng !", LatestDialogMessage())
    }

    @Test
    fun offlineAndFailedFetchesToastFailuresOnlyWhileResumed() {
        val controller = StartMainActivity()
        val connectivity = controller.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        DataManager.FetchWeatherData()
        // Offline, the weather fetch toasts at once, with no waiting.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        shadowOf(connectivity).setActiveNetworkInfo(network)

        // The live tab's channel images come first: one failing late would toast over the error
        val live_tab = controller.get().supportFragmentManager.findFragmentByTag(FRAG_TRUC_TUYEN)!!.view!!
        // All of the channel images must be set before the server goes down.
        assertTrue(Await({ listOf(R.id.stv1, R.id.stv2).all { live_tab.findViewById<ImageButton>(it).drawable != null } }))
        // Stopping the rule's server makes the next fetch fail with a refused connection, and that
        // message reaches the toast.
        api.server.stop()
        ShadowToast.reset()
        DataManager.FetchWeatherData()
        assertTrue(Await({ ShadowToast.getTextOfLatestToast()?.contains("Connection refused") == true }))
        // Once the activity is paused, the failing fetch must toast nothing; two seconds are
        // allowed for it to answer.
        controller.pause()
        ShadowToast.reset()
        DataManager.FetchWeatherData()
        Await({ false }, Duration.ofSeconds(2))
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
