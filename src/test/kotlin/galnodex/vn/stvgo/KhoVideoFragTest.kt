package galnodex.vn.stvgo

import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomNavigationView
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.Tricks.ViewPagerEx
import galnodex.vn.stvgo.common.FRAG_KHO_VIDEO
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KhoVideoFragTest {
    @get:Rule
    val api = StationApi()

    @Test
    fun showsTheHottestVideosAndOneRowPerCategoryWithVideos() {
        val main = StartMainActivity().get()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_kho_video
        Await({ true })
        val view = main.supportFragmentManager.findFragmentByTag(FRAG_KHO_VIDEO)!!.view!!

        val slider = view.findViewById<SliderLayout>(R.id.kho_video_top_slider)
        assertEquals(4, (slider.getChildAt(0) as ViewPagerEx).adapter!!.count)

        // Phóng sự has five videos, Ca nhạc two and Phim tài liệu none
        val nested = view.findViewById<ConstraintLayout>(R.id.nested_cl)
        val headers = (0 until nested.childCount).map { nested.getChildAt(it) }
            .filter { it is TextView && it.id != R.id.noibat_final_label && it.id != R.id.noibat_final_label_dummy }
            .map { (it as TextView).text.toString() }
        assertEquals(listOf("Phóng sự", "Ca nhạc"), headers)
        val rows = (0 until nested.childCount).map { nested.getChildAt(it) }.filterIsInstance<HorizontalScrollView>()
        assertEquals(listOf(4, 2), rows.map { (it.getChildAt(0) as LinearLayout).childCount })
    }
}
