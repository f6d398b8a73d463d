/*
 * Robolectric tests of the radio tab. They check that the first channel's stream plays only while
 * the tab is current, and that today's five programmes list with a single live row. A recycled
 * holder must drop the live label, and an unreadable cached schedule must toast an alert. The
 * fragment's one-second loop keeps one pending message per attached view, and picking a date
 * loads, caches and labels that day's schedule.
 */
package galnodex.vn.stvgo

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.common.FRAG_RADIO
import galnodex.vn.stvgo.common.GetDateStringFromDate
import galnodex.vn.stvgo.fragment.RadioFrag
import galnodex.vn.stvgo.fragment.RadioRowAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDatePickerDialog
import java.io.File
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Date

/**
 * The stand-in's clock reads 12:10 today, so the 11:00 programme (row 2) is live.
 */
@RunWith(RobolectricTestRunner::class)
class RadioFragTest {
    /**
     * Built on the real current date, so files named by GetDateStringFromDate(Date()) and the
     * rule's clock agree on the day.
     */
    @get:Rule
    val api = StationApi(Clock.fixed(LocalDate.now().atTime(12, 10).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()))

    private lateinit var controller: ActivityController<MainActivity>
    /**
     * main, frag and list are getters, so each use looks them up again and follows a replaced
     * fragment.
     */
    private val main get() = controller.get()
    private val frag get() = main.supportFragmentManager.findFragmentByTag(FRAG_RADIO) as RadioFrag
    private val list get() = frag.view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh)

    private fun SelectTab(item: Int) {
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
        Await({ true })
    }

    private fun OpenRadio() {
        controller = StartMainActivity()
        SelectTab(R.id.navigation_radio)
    }

    private fun Player(): SimpleExoPlayer = frag.view!!.findViewById<SimpleExoPlayerView>(R.id.videoView).player

    /**
     * Titles of every row the adapter holds, drawn or not.
     */
    private fun Programmes() = (list.adapter as RadioRowAdapter).schedule_list.map { it.program }

    @Test
    fun playsTheFirstChannelOnlyWhileTheRadioTabIsCurrent() {
        OpenRadio()
        // The first channel's playlist address comes from the served live-stream list.
        assertEquals("http://live.example/radio1/playlist.m3u8", Player().mediaSource.uri.toString())
        assertTrue(Player().playWhenReady)
        SelectTab(R.id.navigation_tin_tuc)
        assertFalse(Player().playWhenReady)
        SelectTab(R.id.navigation_radio)
        assertTrue(Player().playWhenReady)
    }

    @Test
    fun showsTodaysScheduleWithTheLiveRowMarked() {
        OpenRadio()
        assertEquals(listOf("Âm nhạc", "Thời sự phát thanh sáng", "Bản tin trưa", "Thời sự phát thanh chiều", "Đọc truyện đêm khuya"), Programmes())
        // Awaited until the fragment has marked row 2 and the list has a holder for that position.
        assertTrue(Await({ frag.today_live_row_index == 2 && list.findViewHolderForAdapterPosition(2) != null }))
        // Checks all five rows; only row 2 may show the live label.
        val live = (0 until 5).filter { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.textView_live)?.visibility == View.VISIBLE }
        assertEquals(listOf(2), live)
    }

    @Test
    fun aRecycledLiveRowShowsNoLiveLabelForAnotherProgramme() {
        OpenRadio()
        assertTrue(Await({ frag.today_live_row_index == 2 && list.findViewHolderForAdapterPosition(2) != null }))
        val live_holder = list.findViewHolderForAdapterPosition(2) as RadioRowAdapter.RadioViewHolder
        assertEquals(View.VISIBLE, live_holder.text_live.visibility)
        // Rebinding row 2's holder to row 3 must hide the label, so a reused holder never shows
        // live for another programme.
        list.adapter!!.bindViewHolder(live_holder, 3)
        assertEquals(View.GONE, live_holder.text_live.visibility)
    }

    @Test
    fun anUnreadableCachedScheduleShowsItsAlert() {
        controller = StartMainActivity()
        // Empties today's cached schedule before the tab opens, so the tab reads a file it cannot
        // parse.
        File(main.filesDir, "lich_phat_radio_${GetDateStringFromDate(Date())}_channel_1.json").writeText("")
        SelectTab(R.id.navigation_radio)
        assertEquals("Không load được lịch phát sóng !", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theOneSecondLoopRunsOnceAcrossAResumeAndEndsWithTheView() {
        OpenRadio()
        val radio = frag
        controller.pause().resume()
        // A pause and resume must leave one pending loop message, not two; detaching removes it
        // and attaching brings exactly one back.
        assertEquals(1, PendingMessages(radio.mHandler))
        main.supportFragmentManager.beginTransaction().detach(radio).commitNow()
        assertEquals(0, PendingMessages(radio.mHandler))
        main.supportFragmentManager.beginTransaction().attach(radio).commitNow()
        assertEquals(1, PendingMessages(radio.mHandler))
        // After reattaching, the receiver holds one registered filter, not one per attach.
        assertEquals(1, RegisteredFilters(radio.broad_cast_receiver))
    }

    @Test
    fun pickingADateShowsItsScheduleAndLabel() {
        OpenRadio()
        val button = frag.view!!.findViewById<Button>(R.id.button_lich_phat_song)
        button.performClick()
        val dialog = ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog
        val picked = Calendar.getInstance().apply { add(Calendar.DATE, -2) }
        // Sets the dialog two days back and confirms it with the positive button.
        dialog.updateDate(picked[Calendar.YEAR], picked[Calendar.MONTH], picked[Calendar.DAY_OF_MONTH])
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The button shows the date string followed by ⌄.
        val label = GetDateStringFromDate(picked.time) + "⌄"
        assertTrue(Await({ button.text == label }))
        assertEquals(GetDateStringFromDate(picked.time), GetDateStringFromDate(frag.selected_schedule_date))
        // The picked day's schedule is cached under its own name and also lists five programmes.
        assertTrue(File(main.filesDir, "lich_phat_radio_${GetDateStringFromDate(picked.time)}_channel_1.json").exists())
        assertEquals(5, Programmes().size)
    }
}
