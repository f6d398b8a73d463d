/*
 * Robolectric tests of NewsDetailActivity, opened with an item from the cached latest-news list as
 * its parcelable extra. They check fetching and caching a detail not yet stored, and showing a
 * cached one at once along with the weather. They also check a receiver registered only between
 * start and stop, and the server's error toast for an unknown id.
 */
package galnodex.vn.stvgo

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import galnodex.vn.stvgo.activity.NewsDetailActivity
import galnodex.vn.stvgo.common.KEY_TINTUC
import galnodex.vn.stvgo.network.DataManager
import galnodex.vn.stvgo.network.ParcelableTinTucInfo
import galnodex.vn.stvgo.network.TinTuc
import galnodex.vn.stvgo.network.TinTucJSON
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NewsDetailActivityTest {
    @get:Rule
    val api = StationApi()

    private fun OpenDetail(tintuc: TinTuc): NewsDetailActivity {
        val intent = Intent().putExtra(KEY_TINTUC, ParcelableTinTucInfo(tintuc))
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
    }

    private fun FirstLatestNews(): TinTuc {
        // Reads the first item of news_latest_11.json, which the started MainActivity must already
        // have written.
        return (DataManager.GetJSONFromFile("news_latest_11.json", TinTucJSON::class.java) as TinTucJSON).data[0]
    }

    @Test
    fun fetchesCachesAndShowsTheNewsDetail() {
        val main = StartMainActivity().get()
        val tintuc = FirstLatestNews()
        // Deleting the cached detail makes the activity fetch it; the file coming back shows the
        // answer was saved.
        File(main.filesDir, "news_detailed_${tintuc.id}.json").delete()
        val detail = OpenDetail(tintuc)
        val webview = detail.findViewById<WebView>(R.id.webview_news_detail)
        assertTrue(Await({ shadowOf(webview).lastLoadDataWithBaseURL != null }))
        assertTrue(File(main.filesDir, "news_detailed_${tintuc.id}.json").exists())
        val html = shadowOf(webview).lastLoadDataWithBaseURL.data
        // The page joins the item's name and description with the served body, which opens with
        // the name.
        assertTrue(html.contains("<h2>${tintuc.name}</h2><h4>${tintuc.description}</h4><p>${tintuc.name}. Nội dung chi tiết"))
    }

    @Test
    fun showsACachedDetailAtOnceWithTheWeatherAndItsBackButtonFinishes() {
        val main = StartMainActivity().get()
        val tintuc = FirstLatestNews()
        DataManager.FetchNewsDetail(tintuc)
        assertTrue(Await({ File(main.filesDir, "news_detailed_${tintuc.id}.json").exists() }))
        val detail = OpenDetail(tintuc)
        // Checked without Await, since a cached detail is loaded during setup.
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.webview_news_detail)).lastLoadDataWithBaseURL.data.contains("<h2>${tintuc.name}</h2>"))
        assertEquals("27°C", detail.findViewById<TextView>(R.id.textView_temperature_detail).text.toString())
        detail.findViewById<View>(R.id.imageButton_options_detail).performClick()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun theDetailHearsTheFetchOnlyWhileStarted() {
        StartMainActivity()
        val controller = Robolectric.buildActivity(NewsDetailActivity::class.java, Intent().putExtra(KEY_TINTUC, ParcelableTinTucInfo(FirstLatestNews()))).setup()
        val receiver = controller.get().broad_cast_receiver
        controller.pause().stop()
        // When stopped the receiver must have no registered filter, after a restart exactly one,
        // and after destroy none again.
        assertEquals(0, RegisteredFilters(receiver))
        controller.restart().resume()
        assertEquals(1, RegisteredFilters(receiver))
        controller.pause().stop().destroy()
        assertEquals(0, RegisteredFilters(receiver))
    }

    @Test
    fun anUnknownNewsShowsTheServersErrorAsAToast() {
        StartMainActivity()
        // An id the served list does not hold; the toast carries the server's own message and the
        // web view stays empty.
        val detail = OpenDetail(FirstLatestNews().copy(id = "999"))
        assertTrue(Await({ ShadowToast.getTextOfLatestToast() == "Tin không tồn tại !" }))
        assertEquals(null, shadowOf(detail.findViewById<WebView>(R.id.webview_news_detail)).lastLoadDataWithBaseURL)
    }
}
