/*
 * Tests the news tab of MainActivity against the local API server. Each test starts the app as a
 * new process, switches the bottom navigation to the news tab, and then reads the tab's ViewPager
 * pages, whose RecyclerView adapters hold the listed news. Pages are reloaded by calling the
 * SwipeRefreshLayout listener directly. List changes are awaited on the main looper because loads
 * answer asynchronously. The controller that OpenTinTuc keeps lets a test drive the activity's
 * lifecycle after the tab is open.
 */
package galnodex.vn.stvgo

import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.activity.NewsDetailActivity
import galnodex.vn.stvgo.common.KEY_TINTUC
import galnodex.vn.stvgo.common.FRAG_TIN_TUC
import galnodex.vn.stvgo.fragment.CommonTabRowAdapter
import galnodex.vn.stvgo.network.ParcelableTinTucInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TinTucFragTest {
    @get:Rule
    val api = StationApi()

    /**
     * Set by OpenTinTuc, so every test must open the tab before it uses the controller.
     */
    private lateinit var controller: ActivityController<MainActivity>

    private fun OpenTinTuc(before_opening: (MainActivity) -> Unit = {}): Pair<MainActivity, View> {
        controller = StartMainActivity()
        val main = controller.get()
        // The hook runs before the tab is selected, so a change it makes, such as deleting a cache
        // file, is already in place when the tab first loads its pages.
        before_opening(main)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_tin_tuc
        Await({ true })
        // Finds the fragment by its tag; the !! fails the test at once if selecting the item did
        // not add it.
        return Pair(main, main.supportFragmentManager.findFragmentByTag(FRAG_TIN_TUC)!!.view!!)
    }

    private fun CurrentPageList(tin_tuc: View): RecyclerView {
        val pager = tin_tuc.findViewById<ViewPager>(R.id.viewpager)
        // Takes the pager child whose index equals currentItem; the tests read it while the first
        // page is shown, where both are 0.
        return pager.getChildAt(pager.currentItem).findViewById(R.id.table_view_common_tab)
    }

    private fun Names(list: RecyclerView) = (list.adapter as CommonTabRowAdapter).all_news.map { it.name }

    private fun PullToRefresh(tin_tuc: View): SwipeRefreshLayout {
        // Always uses the first page's refresher, whatever page is shown.
        val refresher = tin_tuc.findViewById<ViewPager>(R.id.viewpager).getChildAt(0).findViewById<SwipeRefreshLayout>(R.id.common_tab_table_view_str)
        // Starts a refresh as a swipe would: the spinner is set first, then the private listener
        // is called directly, so the reload runs without a touch gesture.
        refresher.isRefreshing = true
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresher, "mListener").onRefresh()
        return refresher
    }

    /**
     * Counts the listeners added with addOnScrollListener, read from the RecyclerView's private
     * list.
     */
    private fun ScrollListeners(list: RecyclerView) = ReflectionHelpers.getField<List<*>>(list, "mScrollListeners").size

    @Test
    fun onePagePerCategoryListingItsLatestNews() {
        val (main, tin_tuc) = OpenTinTuc()
        val tabs = tin_tuc.findViewById<SmartTabLayout>(R.id.viewpagertab)
        val titles = (0 until 3).map { (tabs.getTabAt(it) as TextView).text.toString() }
        assertEquals(listOf("Thời sự", "Kinh tế", "Văn hóa - Xã hội"), titles)
        val list = CurrentPageList(tin_tuc)
        // The first page shows 15 news before any scrolling.
        assertEquals(15, list.adapter!!.itemCount)
        assertEquals("Kỳ họp Hội đồng nhân dân tỉnh", Names(list)[0])

        // Tapping the first row must open NewsDetailActivity with that news parceled under
        // KEY_TINTUC.
        list.getChildAt(0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("Kỳ họp Hội đồng nhân dân tỉnh", intent.getParcelableExtra<ParcelableTinTucInfo>(KEY_TINTUC)!!.news.name)
    }

    @Test
    fun scrollingToTheEndMergesTheNextPageAndPullToRefreshReloadsTheFirst() {
        val (_, tin_tuc) = OpenTinTuc()
        val list = CurrentPageList(tin_tuc)
        // Scrolling to row 14, the last of 15, asks for the next page; its 3 news bring the count
        // to 18, and 18 distinct names show that no news was added twice.
        list.smoothScrollToPosition(14)
        assertTrue(Await({ list.adapter!!.itemCount == 18 }))
        assertEquals(18, Names(list).toSet().size)

        // A refresh drops the merged page, so the list goes back to the 15 news of the first page.
        PullToRefresh(tin_tuc)
        assertTrue(Await({ list.adapter!!.itemCount == 15 }))
    }

    @Test
    fun aPageWithoutItsCachedNewsOpensEmptyAndPullToRefreshFillsIt() {
        // Deleting this cache file before the tab opens leaves the first page empty until a
        // refresh fetches its 15 news.
        val (_, tin_tuc) = OpenTinTuc { File(it.filesDir, "news_latest_11.json").delete() }
        val list = CurrentPageList(tin_tuc)
        assertEquals(0, list.adapter!!.itemCount)
        PullToRefresh(tin_tuc)
        assertTrue(Await({ list.adapter!!.itemCount == 15 }))
    }

    @Test
    fun aRecreatedViewShowsTheTabsAndPagesAgain() {
        val (main, _) = OpenTinTuc()
        val tin_tuc_frag = main.supportFragmentManager.findFragmentByTag(FRAG_TIN_TUC)!!
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view at once
        // while the fragment instance stays. The rebuilt view must fill its tabs and pages again,
        // so it is read afresh from the fragment and not from the old view.
        main.supportFragmentManager.beginTransaction().detach(tin_tuc_frag).commitNow()
        main.supportFragmentManager.beginTransaction().attach(tin_tuc_frag).commitNow()
        Await({ true })
        val tabs = tin_tuc_frag.view!!.findViewById<SmartTabLayout>(R.id.viewpagertab)
        assertEquals("Thời sự", (tabs.getTabAt(0) as TextView).text.toString())
        assertEquals(15, CurrentPageList(tin_tuc_frag.view!!).adapter!!.itemCount)
    }

    @Test
    fun theListKeepsOneScrollListenerAcrossAStopAndAFullPageRefresh() {
        val (_, tin_tuc) = OpenTinTuc()
        val list = CurrentPageList(tin_tuc)
        // The list is taken before the stop and restart, so the count is for that same view;
        // registering a listener on each start would make it 2.
        controller.pause().stop()
        controller.restart().resume()
        assertEquals(1, ScrollListeners(list))
        val refresher = PullToRefresh(tin_tuc)
        // The spinner stopping marks the end of the reload, after which the list must again hold
        // 15 news and still one listener.
        assertTrue(Await({ !refresher.isRefreshing }))
        assertEquals(15, list.adapter!!.itemCount)
        assertEquals(1, ScrollListeners(list))
    }
}
