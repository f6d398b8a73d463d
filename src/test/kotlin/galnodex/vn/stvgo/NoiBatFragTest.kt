/*
 * Robolectric tests of the NoiBat tab, opened by selecting its navigation item. They check that
 * the slider and the news and video sections match the cached lists file by file. Tapping a news
 * cell must start NewsDetailActivity with that item, and tapping a video cell must add the
 * video-detail fragment. Pull-to-refresh must rebuild the tab from refetched data.
 */
package galnodex.vn.stvgo

import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomNavigationView
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.TextView
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.Tricks.ViewPagerEx
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.activity.NewsDetailActivity
import galnodex.vn.stvgo.common.FRAG_NOI_BAT
import galnodex.vn.stvgo.common.KEY_TINTUC
import galnodex.vn.stvgo.network.DataManager
import galnodex.vn.stvgo.network.ParcelableTinTucInfo
import galnodex.vn.stvgo.network.TinTucJSON
import galnodex.vn.stvgo.network.VideoJSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NoiBatFragTest {
    @get:Rule
    val api = StationApi()

    private fun OpenNoiBat(): MainActivity {
        val main = StartMainActivity().get()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_noi_bat
        Await({ true })
        return main
    }

    /**
     * Reads a cached news list through DataManager's own file parser.
     */
    private fun Cached(file_name: String) = (DataManager.GetJSONFromFile(file_name, TinTucJSON::class.java) as TinTucJSON).data

    /**
     * News cells keep their title in textView_cell_title; video cells use textView_sv_cell_title
     * instead.
     */
    private fun Title(cell: View) = cell.findViewById<TextView>(R.id.textView_cell_title).text.toString()

    @Test
    fun buildsTheSliderAndSectionsFromTheCachedLists() {
        val main = OpenNoiBat()
        val slider = main.findViewById<SliderLayout>(R.id.noi_bat_top_slider)
        // One slider page for each item of the cached hottest-news list.
        assertEquals(Cached("news_hottest_.json").size, (slider.getChildAt(0) as ViewPagerEx).adapter!!.count)

        val nested = main.findViewById<ConstraintLayout>(R.id.nested_lc)
        val headers = (0 until nested.childCount).map { nested.getChildAt(it) }.filterIsInstance<TextView>().map { it.text.toString() }
        // Section headers start with a bar; any other TextView in the layout is filtered out.
        assertEquals(listOf("| TIN MỚI", "| TIN TIÊU ĐIỂM", "| TIN XEM NHIỀU", "| VIDEO MỚI NHẤT", "| VIDEO ĐẶC SẮC"), headers.filter { it.startsWith("|") })
        val latest = listOf(R.id.noibat_sv_tm_0, R.id.noibat_sv_tm_1, R.id.noibat_sv_tm_5).map { Title(nested.findViewById(it)) }
        // Cells tm_0, tm_1 and tm_5 must carry titles 0, 1 and 5 of the latest list, so the cells
        // follow list order.
        assertEquals(Cached("news_latest_.json").map { it.name }.slice(listOf(0, 1, 5)), latest)
        assertEquals(Cached("news_most_view_.json")[2].name, Title(nested.findViewById(R.id.noibat_sv_xn_2)))
        val videos = (DataManager.GetJSONFromFile("video_latest_.json", VideoJSON::class.java) as VideoJSON).data
        assertEquals(videos[5].name, nested.findViewById<View>(R.id.noibat_sv_mn_5).findViewById<TextView>(R.id.textView_sv_cell_title).text.toString())
    }

    @Test
    fun tappingCellsOpensTheNewsAndVideoDetails() {
        val main = OpenNoiBat()
        main.findViewById<View>(R.id.noibat_sv_tm_0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, intent.component!!.className)
        // The extra must hold the same news item, compared by id, as the first latest-news cell.
        assertEquals(Cached("news_latest_.json")[0].id, intent.getParcelableExtra<ParcelableTinTucInfo>(KEY_TINTUC)!!.news.id)

        main.findViewById<View>(R.id.noibat_sv_mn_0).performClick()
        Await({ true })
        // The tap adds a fragment under MainActivity's VIDEO_DETAIL_FRAG tag once queued work
        // runs.
        assertNotNull(main.supportFragmentManager.findFragmentByTag(main.VIDEO_DETAIL_FRAG))
    }

    @Test
    fun pullToRefreshRefetchesAndRebuildsTheTab() {
        val main = OpenNoiBat()
        val before = main.supportFragmentManager.findFragmentByTag(FRAG_NOI_BAT)
        // The tab counts as ready while any of its six files exists, so the rebuild may come
        // before the new lists: the file is aged, not deleted, to see it written again
        val latest = File(main.filesDir, "news_latest_.json").apply { setLastModified(0) }
        val refresher = main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresher_noi_bat)
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresher, "mListener").onRefresh()
        // Both must hold, a new fragment and a rewritten latest file, because either may come
        // first.
        assertTrue(Await({ main.supportFragmentManager.findFragmentByTag(FRAG_NOI_BAT) !== before && latest.lastModified() > 0 }))
        Await({ true })
        // Checked again after queued work runs, so no later step put the old fragment back.
        assertNotSame(before, main.supportFragmentManager.findFragmentByTag(FRAG_NOI_BAT))
        // The rebuilt tab again has the sixth latest-news cell.
        assertNotNull(main.findViewById<View>(R.id.noibat_sv_tm_5))
    }
}
