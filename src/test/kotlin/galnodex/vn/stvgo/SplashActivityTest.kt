package galnodex.vn.stvgo

import android.view.View
import com.wang.avi.AVLoadingIndicatorView
import galnodex.vn.stvgo.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun showsItsLoadingIndicator() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        assertEquals(View.VISIBLE, splash.findViewById<AVLoadingIndicatorView>(R.id.avi).visibility)
    }
}
