/*
 * Robolectric tests for the KhoVideo tab, with MainActivity started under the StationApi rule.
 * They check the hottest-video slider and the category rows, and that an answer lacking
 * video_categories leaves the cached category file alone. They also check that pull-to-refresh
 * with NoiBat never opened ends the spinner and builds a new fragment.
 */
package galnodex.vn.stvgo

import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomNavigationView
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.Tricks.ViewPagerEx
import com.google.gson.JsonParser
import galnodex.vn.stvgo.common.FRAG_KHO_VIDEO
import galnodex.vn.stvgo.network.APIType
import galnodex.vn.stvgo.network.DataManager
import galnodex.vn.stvgo.network.SubAPIType
import galnodex.vn.stvgo.stubs.StationApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KhoVideoFragTest {
    @get:Rule
    val api = StationApi()

    @Test
    fun showsTheHottestVideosAndOneRowPerCategoryWithVideos() {
        val main = StartMainActivity().get()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_kho_video
        // With a condition that is already true, the call only gives queued main-thread work a
        // turn before the fragment is looked up.
        Await({ true })
        val view = main.supportFragmentManager.findFragmentByTag(FRAG_KHO_VIDEO)!!.view!!

        val slider = view.findViewById<SliderLayout>(R.id.kho_video_top_slider)
        // The slider's first child is its pager; it must hold four pages.
        assertEquals(4, (slider.getChildAt(0) as ViewPagerEx).adapter!!.count)

        // Phóng sự has five videos, Ca nhạc two and Phim tài liệu none
        val nested = view.findViewById<ConstraintLayout>(R.id.nested_cl)
        // Headers are the TextView children of nested_cl other than the two featured labels; a
        // category with no videos gets neither a header nor a row.
        val headers = (0 until nested.childCount).map { nested.getChildAt(it) }
            .filter { it is TextView && it.id != R.id.noibat_final_label && it.id != R.id.noibat_final_label_dummy }
            .map { (it as TextView).text.toString() }
        assertEquals(listOf("Phóng sự", "Ca nhạc"), headers)
        val rows = (0 until nested.childCount).map { nested.getChildAt(it) }.filterIsInstance<HorizontalScrollView>()
        // Phóng sự's five videos give four cells, so a row shows fewer cells than its category
        // holds; Ca nhạc's two give two.
        assertEquals(listOf(4, 2), rows.map { (it.getChildAt(0) as LinearLayout).childCount })
    }

    @Test
    fun aCategoryAnswerWithoutItsListKeepsTheCachedCategories() {
        val main = StartMainActivity().get()
        // A copy of the usual content minus video_categories, served from its own server that the
        // proxy is then pointed at.
        val content = JsonParser().parse(File("stubs/server/content.json").readText()).asJsonObject.apply { remove("video_categories") }
        val content_file = File.createTempFile("content", ".json").apply { writeText(content.toString()) }
        val server = StationApiServer(content_file).start()
        try {
            api.PointProxyAt(server.port)
            val categories = File(main.filesDir, "video_categories_info.json").readText()
            DataManager.FetchData(APIType.API_DANH_MUC, SubAPIType.DANH_MUC_TYPE_VIDEO)
            // dm_video.json without data shows that the emptied answer has been written.
            assertTrue(Await({ !File(main.filesDir, "dm_video.json").readText().contains("data") }))
            // A condition that never holds makes Await run the whole second, time for any later
            // step to rewrite the category file before the comparison.
            Await({ false }, Duration.ofSeconds(1))
            assertEquals(categories, File(main.filesDir, "video_categories_info.json").readText())
        } finally {
            server.stop()
            content_file.delete()
        }
    }

    @Test
    fun pullToRefreshWithNoiBatNeverOpenedStopsTheSpinnerAndRebuildsTheTab() {
        val main = StartMainActivity().get()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_kho_video
        Await({ true })
        val before = main.supportFragmentManager.findFragmentByTag(FRAG_KHO_VIDEO)
        // Deleting the cached file lets the test see that the refresh fetches it again.
        File(main.filesDir, "video_latest_21.json").delete()
        val refresher = main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresher_kho_video)
        refresher.isRefreshing = true
        // Calls the layout's private listener directly, as a swipe would.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresher, "mListener").onRefresh()
        assertTrue(Await({ main.supportFragmentManager.findFragmentByTag(FRAG_KHO_VIDEO) !== before }))
        assertFalse(refresher.isRefreshing)
        assertTrue(File(main.filesDir, "video_latest_21.json").exists())
        Await({ true })
        val nested = main.supportFragmentManager.findFragmentByTag(FRAG_KHO_VIDEO)!!.view!!.findViewById<ConstraintLayout>(R.id.nested_cl)
        // Two rows again show the rebuilt tab drew from the refreshed data.
        assertEquals(2, (0 until nested.childCount).count { nested.getChildAt(it) is HorizontalScrollView })
    }
}
