/*
 * Tests the video detail panel that MainActivity opens over its screen: a top player with the
 * chosen video and a bottom list of its category's latest videos. ShowVideoDetail takes the first
 * video from the cached video_latest_21.json and waits for the top player. FetchLatestVideos
 * drives the shared DataManager fetch, which the open list is expected to follow. Because
 * api_param is shared state, each fetch sets the category, page and limit just before calling
 * FetchData.
 */
package galnodex.vn.stvgo

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.github.pedrovgs.DraggablePanel
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.common.REFRESH_LIST_VIDEO_LATEST_FETCHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.fragment.VideoListTopRowAdapter
import galnodex.vn.stvgo.network.APIType
import galnodex.vn.stvgo.network.DataManager
import galnodex.vn.stvgo.network.SubAPIType
import galnodex.vn.stvgo.network.Video
import galnodex.vn.stvgo.network.VideoJSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class VideoDetailTest {
    @get:Rule
    val api = StationApi()

    /**
     * Set by each test before the getters are read.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    private fun OpenVideoDetail(): Video {
        controller = StartMainActivity()
        return ShowVideoDetail()
    }

    private fun ShowVideoDetail(): Video {
        // The cast fails the test at once if the cached file cannot be read.
        val video = (DataManager.GetJSONFromFile("video_latest_21.json", VideoJSON::class.java) as VideoJSON).data[0]
        main.ShowVideoDetailFrag(video)
        // Waits until the panel's top player exists; a timeout is left to the later asserts.
        Await({ TopPlayer() != null })
        return video
    }

    private fun FetchLatestVideos(page: Int, limit: Int) {
        DataManager.api_param.category_id = "21"
        DataManager.api_param.page = page
        DataManager.api_param.limit = limit
        // The open panel's list is expected to take the answer sent under this notification name.
        DataManager.FetchData(APIType.API_VIDEO, SubAPIType.GENERAL_LATEST, REFRESH_LIST_VIDEO_LATEST_FETCHED_NOTIFICATION_NAME)
    }

    /**
     * Null before the panel's view exists.
     */
    private fun TopPlayer(): SimpleExoPlayer? = main.findViewById<SimpleExoPlayerView>(R.id.videoView_top_frag)?.player

    private fun BottomList(): RecyclerView = main.findViewById(R.id.list_frag_table_view)

    private fun VideoTitle(): String = main.findViewById<TextView>(R.id.textView_title_video).text.toString()

    @Test
    fun playsTheVideoAboveItsCategorysLatestVideos() {
        val video = OpenVideoDetail()
        assertEquals(video.file, TopPlayer()!!.mediaSource.uri.toString())
        assertTrue(TopPlayer()!!.playWhenReady)
        // The ids are compared sorted, so only which five videos are listed matters, not their
        // order.
        assertEquals(listOf("501", "502", "503", "504", "505").sorted(), (BottomList().adapter as VideoListTopRowAdapter).all_video.map { it.id }.sorted())
        assertEquals(video.name, VideoTitle())
        assertEquals(video.timeago, main.findViewById<TextView>(R.id.textView_timeago_video).text.toString())
    }

    @Test
    fun tappingARowSwitchesThePlayerAndTitle() {
        OpenVideoDetail()
        // Row 1 and all_video[1] are the same video only while the list is at its top, which it is
        // just after opening.
        Await({ BottomList().childCount > 1 })
        val row = BottomList().getChildAt(1)
        val video = (BottomList().adapter as VideoListTopRowAdapter).all_video[1]
        val first_player = TopPlayer()!!
        row.performClick()
        Await({ true })
        assertEquals(video.file, TopPlayer()!!.mediaSource.uri.toString())
        assertEquals(video.name, VideoTitle())
        // The first player must lose its source when another row is tapped.
        assertNull(first_player.mediaSource)
    }

    @Test
    fun leavingTheScreenReleasesThePlayerAndComingBackResumesTheVideoWhereItWas() {
        val video = OpenVideoDetail()
        val first_player = TopPlayer()!!
        first_player.seekTo(5_000)
        // Pausing releases the player's source; resuming must reload the same video and seek back
        // to 5 s.
        controller.pause()
        assertNull(first_player.mediaSource)
        controller.resume()
        assertEquals(video.file, TopPlayer()!!.mediaSource.uri.toString())
        assertEquals(5_000L, TopPlayer()!!.currentPosition)

        Await({ BottomList().childCount > 1 })
        BottomList().getChildAt(1).performClick()
        Await({ true })
        // A newly tapped video starts at 0 rather than at the saved position.
        assertEquals(0L, TopPlayer()!!.currentPosition)
    }

    @Test
    fun closingThePanelToEitherSideRestoresTheMainScreen() {
        controller = StartMainActivity()
        // Each side is closed once in turn; after each, the detail fragment is gone, the
        // fullscreen flag is cleared and the navigation shows again.
        for (close in listOf<(DraggablePanel) -> Unit>({ it.closeToLeft() }, { it.closeToRight() })) {
            ShowVideoDetail()
            assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
            close(main.findViewById(R.id.draggable_panel))
            Await({ true })
            assertNull(main.supportFragmentManager.findFragmentByTag(main.VIDEO_DETAIL_FRAG))
            assertEquals(0, main.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
            assertEquals(View.VISIBLE, main.findViewById<View>(R.id.navigation).visibility)
        }
        // the closed panels' lists no longer hear the fetches of the open one
        ShowVideoDetail()
        // Page 1 with a limit of two must leave exactly 2 rows in the open list.
        FetchLatestVideos(1, 2)
        assertTrue(Await({ BottomList().adapter!!.itemCount == 2 }))
    }

    @Test
    fun latestVideoPagesMergeIntoTheCachedList() {
        OpenVideoDetail()
        for ((page, limit) in listOf(1 to 3, 2 to 2)) {
            // Page 1 with a limit of three replaces the 5 cached videos with 3. Page 2 with a
            // limit of two skips two videos and takes the next two. The count is therefore page +
            // 2 each time: 3, then 4.
            FetchLatestVideos(page, limit)
            Await({ BottomList().adapter!!.itemCount == page + 2 })
        }
        // page 2 of two overlaps page 1 of three by one video, which is kept once
        val cached = (DataManager.GetJSONFromFile("video_latest_21.json", VideoJSON::class.java) as VideoJSON).data
        // The cache file holds the merged list in this order.
        assertEquals(listOf("501", "502", "503", "504"), cached.map { it.id })
        assertEquals(4, BottomList().adapter!!.itemCount)
    }
}
