package galnodex.vn.stvgo

import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.common.FRAG_TIN_TUC
import galnodex.vn.stvgo.fragment.CommonTabRowAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        val (_, tin_tuc) = OpenTinTuc()
        val tabs = tin_tuc.findViewById<SmartTabLayout>(R.id.viewpagertab)
        val titles = (0 until 3).map { (tabs.getTabAt(it) as TextView).text.toString() }
        assertEquals(listOf("Thời sự", "Kinh tế", "Văn hóa - Xã hội"), titles)
        val list = CurrentPageList(tin_tuc)
        assertEquals(15, list.adapter!!.itemCount)
        assertEquals("Kỳ họp Hội đồng nhân dân tỉnh", Names(list)[0])
    }

    @Test
    fun scrollingToTheEndMergesTheNextPage() {
        val (_, tin_tuc) = OpenTinTuc()
        val list = CurrentPageList(tin_tuc)
        list.smoothScrollToPosition(14)
        assertTrue(Await({ list.adapter!!.itemCount == 18 }))
        assertEquals(18, Names(list).toSet().size)
    }
}
