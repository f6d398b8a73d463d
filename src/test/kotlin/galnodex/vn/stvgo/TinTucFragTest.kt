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
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class TinTucFragTest {
    @get:Rule
    val api = StationApi()

    private fun OpenTinTuc(): Pair<MainActivity, View> {
        val main = StartMainActivity().get()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_tin_tuc
        Await({ true })
        return Pair(main, main.supportFragmentManager.findFragmentByTag(FRAG_TIN_TUC)!!.view!!)
    }

    private fun CurrentPageList(tin_tuc: View): RecyclerView {
        val pager = tin_tuc.findViewById<ViewPager>(R.id.viewpager)
        return pager.getChildAt(pager.currentItem).findViewById(R.id.table_view_common_tab)
    }

    private fun Names(list: RecyclerView) = (list.adapter as CommonTabRowAdapter).all_news.map { it.name }

    @Test
    fun onePagePerCategoryListingItsLatestNews() {
        val (main, tin_tuc) = OpenTinTuc()
        val tabs = tin_tuc.findViewById<SmartTabLayout>(R.id.viewpagertab)
        val titles = (0 until 3).map { (tabs.getTabAt(it) as TextView).text.toString() }
        assertEquals(listOf("Thời sự", "Kinh tế", "Văn hóa - Xã hội"), titles)
        val list = CurrentPageList(tin_tuc)
        assertEquals(15, list.adapter!!.itemCount)
        assertEquals("Kỳ họp Hội đồng nhân dân tỉnh", Names(list)[0])

        list.getChildAt(0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("Kỳ họp Hội đồng nhân dân tỉnh", intent.getParcelableExtra<ParcelableTinTucInfo>(KEY_TINTUC)!!.news.name)
    }

    @Test
    fun scrollingToTheEndMergesTheNextPageAndPullToRefreshReloadsTheFirst() {
        val (_, tin_tuc) = OpenTinTuc()
        val list = CurrentPageList(tin_tuc)
        list.smoothScrollToPosition(14)
        assertTrue(Await({ list.adapter!!.itemCount == 18 }))
        assertEquals(18, Names(list).toSet().size)

        val refresher = tin_tuc.findViewById<ViewPager>(R.id.viewpager).getChildAt(0).findViewById<SwipeRefreshLayout>(R.id.common_tab_table_view_str)
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresher, "mListener").onRefresh()
        assertTrue(Await({ list.adapter!!.itemCount == 15 }))
    }
}
