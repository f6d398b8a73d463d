/*
 * Tests the live TV tab, TrucTuyenFrag, inside MainActivity against the local API server, whose
 * clock is fixed so that one of today's programmes is on air. Start waits until the tab's player
 * has a media source. The getters main, frag and list look up the activity, fragment and list
 * again on each use, so they follow whatever instance the controller holds after lifecycle or
 * configuration changes. Tests tap rows, channel buttons and dialogs, then await the played URL,
 * the schedule adapter or a toast. Some reach private state, such as the handler queue or the
 * refresh listener, by reflection.
 */
package galnodex.vn.stvgo

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.common.FRAG_NOI_BAT
import galnodex.vn.stvgo.common.FRAG_TRUC_TUYEN
import galnodex.vn.stvgo.common.GetDateStringFromDate
import galnodex.vn.stvgo.fragment.TruyenHinhRowAdapter
import galnodex.vn.stvgo.fragment.TrucTuyenFrag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDatePickerDialog
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Date

/**
 * The stand-in's clock reads 12:10 today, so the 12:00 programme (row 5 of channel 1) is live.
 */
@RunWith(RobolectricTestRunner::class)
class TrucTuyenFragTest {
    /**
     * Only the server's clock is fixed: it sends this time as the schedule's current time and
     * judges replays by it, so which rows count as started follows it.
     */
    @get:Rule
    val api = StationApi(Clock.fixed(LocalDate.now().atTime(12, 10).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()))

    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()
    private val frag get() = main.supportFragmentManager.findFragmentByTag(FRAG_TRUC_TUYEN) as TrucTuyenFrag
    private val list get() = frag.view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh)

    private fun Start() {
        controller = StartMainActivity()
        // Waits for the live stream to get a source; a timeout here does not fail the test at once
        // but shows up in the test's own asserts.
        Await({ PlayedUrl() != null })
    }

    private fun Player() = frag.view!!.findViewById<SimpleExoPlayerView>(R.id.videoView).player

    /**
     * Null while there is no player or the player has no source yet.
     */
    private fun PlayedUrl() = Player()?.mediaSource?.uri?.toString()

    /**
     * The programme names in schedule order, as the adapter holds them.
     */
    private fun Programmes() = (list.adapter as TruyenHinhRowAdapter).schedule_list.map { it.program }

    // Scrolls again on each retry: a late schedule fetch scrolls the tab back to its live row
    private fun Row(position: Int): View {
        Await({ list.scrollToPosition(position); list.findViewHolderForAdapterPosition(position) != null })
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun loadsTheChannelImagesAndTheWebViewPage() {
        Start()
        val view = frag.view!!
        // The channel buttons' pictures are the server's generated PNGs, so both buttons having a
        // drawable means both loads finished.
        assertTrue(Await({ listOf(R.id.stv1, R.id.stv2).all { view.findViewById<ImageButton>(it).drawable != null } }))
        // The page width in dp is pixels over density: for example, 1080 px at 480 dpi gives 1080
        // / 3 = 360, which is then put into urlPlayAds.
        val width_dp = main.resources.displayMetrics.run { Math.round(widthPixels / (densityDpi / 160f)) }
        assertEquals(String.format(frag.urlPlayAds, width_dp), shadowOf(view.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun playsTheChannelsLiveVariantAndSwitchesChannel() {
        Start()
        // At start, channel 1 plays its 720p variant and has the 12:00 programme at row 5.
        assertEquals("http://live.example/stv1/stv1_720p/index.m3u8", PlayedUrl())
        assertEquals("Thời sự trưa", Programmes()[5])
        val first_player = Player()
        // Switching to channel 2 must play its 800k variant, leave the first player without a
        // source, and replace the schedule with channel 2's five programmes.
        frag.view!!.findViewById<ImageButton>(R.id.stv2).performClick()
        assertTrue(Await({ PlayedUrl() == "http://live.example/stv2/stv2_800k/index.m3u8" }))
        assertNull(first_player.mediaSource)
        assertEquals(listOf("Phim tài liệu", "Dạy học trên truyền hình", "Tiếng Khmer", "Thời sự tiếng Khmer", "Sân khấu"), Programmes())
    }

    @Test
    fun marksAndScrollsToTodaysLiveRow() {
        Start()
        // Row 5 holds the 12:00 programme, the one on air at the fixed 12:10, so it is marked live
        // and scrolled to the top; the row before it is not marked.
        assertEquals(5, frag.today_live_row_index)
        assertTrue(Await({ (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 5 }))
        assertEquals(View.VISIBLE, Row(5).findViewById<TextView>(R.id.textView_live).visibility)
        assertEquals(View.GONE, Row(4).findViewById<TextView>(R.id.textView_live).visibility)
    }

    @Test
    fun pickingYesterdayShowsItsSchedule() {
        Start()
        frag.view!!.findViewById<Button>(R.id.button_lich_phat_song).performClick()
        // The shadow returns the dialog the button opened; its date is set to yesterday before
        // confirming, and Calendar's zero-based month matches what DatePickerDialog expects.
        val dialog = ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        dialog.updateDate(yesterday[Calendar.YEAR], yesterday[Calendar.MONTH], yesterday[Calendar.DAY_OF_MONTH])
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val button = frag.view!!.findViewById<Button>(R.id.button_lich_phat_song)
        // The button label changes once the new date is applied; the dates are then compared as
        // day strings, so the time of day is ignored.
        assertTrue(Await({ button.text == "Hôm qua ⌄" }))
        assertEquals(GetDateStringFromDate(yesterday.time), GetDateStringFromDate(frag.selected_schedule_date))
        // The server serves the same programme list for every date of a channel, so yesterday also
        // shows channel 1's 10 rows, now outside live mode.
        assertEquals(10, list.adapter!!.itemCount)
        assertFalse(frag.is_live_mode)
    }

    @Test
    fun tappingProgrammesReplaysReturnsToLiveOrRefuses() {
        Start()
        val live_url = PlayedUrl()
        // Row 6 starts after 12:10 and row 1 cannot be replayed; each refusal is told apart by its
        // toast text.
        Row(6).performClick()
        assertEquals("Chưa đến thời lượng chương trình !", ShadowToast.getTextOfLatestToast())
        Row(1).performClick()
        assertEquals("Chương trình không hỗ trợ xem lại !", ShadowToast.getTextOfLatestToast())

        Row(3).performClick()
        // The replay URL names the programme as the server builds it: type, channel, the date
        // without dashes and the 08:00 frame as 0800, joined by underscores.
        val item_id = "video_1_" + GetDateStringFromDate(Date()).replace("-", "") + "_0800"
        assertTrue(Await({ PlayedUrl() == "http://live.example/vod/$item_id/playlist.m3u8" }))
        assertFalse(frag.is_live_mode)
        // The replayed row shows its playing label while the tab is out of live mode.
        assertEquals(View.VISIBLE, Row(3).findViewById<TextView>(R.id.textView_dang_phat).visibility)

        // Tapping the on-air row, rather than a past one, returns to the first live URL.
        Row(5).performClick()
        assertTrue(Await({ PlayedUrl() == live_url }))
        assertTrue(frag.is_live_mode)
    }

    @Test
    fun aReplayComesBackAsAReplayAtItsPositionAndTheNextStreamStartsAtItsBeginning() {
        Start()
        val live_url = PlayedUrl()
        Row(3).performClick()
        assertTrue(Await({ PlayedUrl() != live_url }))
        val replay_url = PlayedUrl()
        // The replay is moved to 5 s before the activity stops; after the restart, the same replay
        // must come back at that position and not as live.
        Player().seekTo(5_000)
        controller.pause().stop()
        controller.restart().resume()
        assertTrue(Await({ Player()?.currentPosition == 5_000L }))
        assertEquals(replay_url, PlayedUrl())
        assertFalse(frag.is_live_mode)

        // Going live afterwards must start at 0, so the saved replay position is not carried over
        // to the next stream.
        Row(5).performClick()
        assertTrue(Await({ PlayedUrl() == live_url }))
        assertTrue(frag.is_live_mode)
        assertEquals(0L, Player().currentPosition)
    }

    @Test
    fun theOneSecondLoopRunsOnceAcrossAResumeAndEndsWithTheView() {
        Start()
        // Kept before the lifecycle calls, so the same fragment's handler is still counted after
        // the activity is destroyed.
        val live_tab = frag
        controller.pause().resume()
        // One message after a pause and resume means resuming does not post a second round beside
        // the first; after destroy, none may remain queued.
        assertEquals(1, PendingMessages(live_tab.mHandler))
        controller.pause().stop().destroy()
        assertEquals(0, PendingMessages(live_tab.mHandler))
    }

    @Test
    fun cancellingTheWebPagesFileChooserHandsItNull() {
        Start()
        val chrome = shadowOf(frag.view!!.findViewById<WebView>(R.id.web_view)).webChromeClient
        // Starts non-null, so a null afterwards proves the callback was called with null.
        val picked = mutableListOf<Array<Uri>?>(arrayOf())
        chrome!!.onShowFileChooser(null, ValueCallback { picked[0] = it }, null)
        // A cancelled result for request code 1 must hand the pending chooser callback null.
        frag.onActivityResult(1, Activity.RESULT_CANCELED, null)
        assertNull(picked[0])
    }

    @Test
    fun theSoftKeyboardHidesTheBottomNavigation() {
        Start()
        // A Noi bat refresh replaces every tab, this one too
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        navigation.selectedItemId = R.id.navigation_noi_bat
        Await({ true })
        val before = main.supportFragmentManager.findFragmentByTag(FRAG_NOI_BAT)
        val refresher = main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresher_noi_bat)
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresher, "mListener").onRefresh()
        // Waits until the refresh puts a new fragment under FRAG_NOI_BAT, so the keyboard check
        // then runs on the tabs that refresh made.
        assertTrue(Await({ main.supportFragmentManager.findFragmentByTag(FRAG_NOI_BAT) !== before }))
        navigation.selectedItemId = R.id.navigation_truyen_hinh
        Await({ true })
        val display = shadowOf(ShadowDisplay.getDefaultDisplay())
        val height = main.resources.displayMetrics.heightPixels
        val root = main.window.decorView.rootView
        // Halving the display height and dispatching a global layout acts as the keyboard covering
        // the screen; the navigation hides, and it shows again once the full height returns.
        display.setHeight(height / 2)
        root.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(View.GONE, navigation.visibility)
        display.setHeight(height)
        root.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(View.VISIBLE, navigation.visibility)
    }

    @Test
    fun landscapeHidesTheChromeAndPortraitShowsIt() {
        Start()
        val chrome = listOf(R.id.top_toolbar, R.id.textView_temperature, R.id.imageView_logo, R.id.navigation).map { main.findViewById<View>(it) }
        for ((qualifier, visibility) in listOf("+land" to View.GONE, "+port" to View.VISIBLE)) {
            // The qualifier changes the resources, and configurationChange hands the activity the
            // new configuration, first in landscape and then in portrait.
            RuntimeEnvironment.setQualifiers(qualifier)
            // An ordinary phone: no hardware keyboard out
            controller.configurationChange(Configuration(RuntimeEnvironment.getApplication().resources.configuration).apply { hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES })
            // The toolbar, temperature, logo and bottom navigation all hide in landscape and all
            // show in portrait.
            assertEquals(listOf(visibility, visibility, visibility, visibility), chrome.map { it.visibility })
        }
        // The tab must still have its view after both changes.
        assertNotNull(frag.view)
    }
}
