/*
 * Shows a vertical list of the latest videos in the start video's category, read from a cached
 * JSON file, along with the start video's title and time text. onResume takes the start video from
 * the arguments and fills the list. The first resume also registers a local broadcast receiver, a
 * pull-to-refresh that requests page 1, and a scroll listener that requests the next page once the
 * last row is visible. Both requests name the same broadcast, so HandleVideoLattestFetched reloads
 * the whole list from the file and re-adds the scroll listener only when the count is a whole
 * number of pages.
 */
package galnodex.vn.stvgo.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.common.DEFAULT_NUMBER_OF_NEWS_PER_PAGE
import galnodex.vn.stvgo.common.GetTodayDateString
import galnodex.vn.stvgo.common.KEY_VIDEO
import galnodex.vn.stvgo.common.REFRESH_LIST_VIDEO_LATEST_FETCHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.VIDEO_LATEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.network.APIType
import galnodex.vn.stvgo.network.DataManager
import galnodex.vn.stvgo.network.ParcelableVideoInfo
import galnodex.vn.stvgo.network.SubAPIType
import galnodex.vn.stvgo.network.Video
import galnodex.vn.stvgo.network.VideoJSON

class VideoListFrag : ABaseFrag() {
    /*
    =============================================================================================
    Properties
    ---------------------------------------------------------------------------------------------
    */
    override val TAG = VideoListFrag::class.java.simpleName
    override val LAYOUT_ID = R.layout.video_list_frag

    /**
     * Set from the arguments on every resume and replaced by UpdateListWithStartVideo. Its
     * category id picks both the cached file and the category_id sent with each fetch.
     */
    lateinit var start_video: Video

    // Recycler
    private lateinit var scrollListener : RecyclerView.OnScrollListener

    // All Video
    var all_videos = ArrayList<Video>()

    // Swipe ref.
    var is_pull_to_refresher_registered = false

    private var lastVisibleItemPosition = 0

    /*
    =============================================================================================
    Lifecycle
    ---------------------------------------------------------------------------------------------
    */
    override fun onResume() {
        super.onResume()

        // Take params
        start_video = (arguments!![KEY_VIDEO] as ParcelableVideoInfo).video

        // Setup video list
        UpdateListWithStartVideo(null)

        // onResume runs each time the fragment comes back, so without this flag the receiver and
        // the refresh listener would be registered again.
        if (!is_pull_to_refresher_registered) {
            is_pull_to_refresher_registered = true
            SetupRecyclerDataRefresher()
        }
    }

    // A closed panel's list hears no more fetches: its view is gone
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broad_cast_receiver)
    }

    /**
     * Passing null keeps the current start video. If the file has no data, the list and the text
     * are left as they were.
     */
    fun UpdateListWithStartVideo(new_start_video: Video?) {
        if (null != new_start_video) {
            start_video = new_start_video
        }

        // Take path - video latest lastest
        val path = String.format(VIDEO_LATEST_FILE_NAME_FORMAT, start_video.category.id)
        val j = DataManager.GetJSONFromFile(path, VideoJSON::class.java) as VideoJSON

        // Take video list
        if (null != j.data) {
            all_videos.clear()
            for (ii in j.data) { all_videos.add(ii) }
            val lv = view!!.findViewById(R.id.list_frag_table_view) as RecyclerView
            lv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The adapter gets this same all_videos object, so the clear and add done later in
            // HandleVideoLattestFetched reach it once notifyDataSetChanged is called.
            lv.adapter = VideoListTopRowAdapter(all_videos)
            lv.adapter.notifyDataSetChanged()
            UpdateTextInfo(start_video)
        }
    }


    /**
     * Fills the title and time text from the given video. It throws if the fragment has no view.
     */
    fun UpdateTextInfo(video : Video) {
        val title = view!!.findViewById(R.id.textView_title_video) as TextView
        title.text = video.name
        val timeago = view!!.findViewById(R.id.textView_timeago_video) as TextView
        timeago.text = video.timeago
    }


    /**
     * The receiver only hears this broadcast name, and every fetch in this class asks for that
     * name.
     */
    fun SetupRecyclerDataRefresher() {
        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(
                broad_cast_receiver,
                IntentFilter(REFRESH_LIST_VIDEO_LATEST_FETCHED_NOTIFICATION_NAME)
            )
        (view!!.findViewById(R.id.list_frag_table_view_str) as SwipeRefreshLayout)
            .setOnRefreshListener {
                // DataManager.api_param is shared state, so each field is set just before
                // FetchData to send this category, today's date and page 1.
                DataManager.api_param.category_id = start_video.category.id
                DataManager.api_param.start_date = GetTodayDateString()
                DataManager.api_param.page = 1
                DataManager.FetchData(APIType.API_VIDEO, SubAPIType.GENERAL_LATEST, REFRESH_LIST_VIDEO_LATEST_FETCHED_NOTIFICATION_NAME)
            }

        // Sub recycler
        setRecyclerViewScrollListener()
    }

    /**
     * Returns the adapter index of the last row on screen, or -1 when none is shown.
     */
    private fun getLastVisibleItemPosition (): Int {
        val rv = (view!!.findViewById(R.id.list_frag_table_view) as RecyclerView)
        return (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
    }

    // Recycler view scroller
    private fun setRecyclerViewScrollListener () {
        // The earlier listener goes first, so one scroll to the end makes one request
        if (this::scrollListener.isInitialized) view!!.findViewById<RecyclerView>(R.id.list_frag_table_view).removeOnScrollListener(scrollListener)
        // The check runs on every scroll state change, not on every scrolled pixel.
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reached the end of the list
                val totalItemCount = recyclerView!!.layoutManager.itemCount
                // With 20 rows and row 19 visible, 20 == 19 + 1 and a fetch starts. An empty list
                // gives 0 == -1 + 1, which also fetches. The listener removes itself so further
                // state changes send no more requests until the handler re-adds it.
                if (totalItemCount == (getLastVisibleItemPosition() + 1)) {
                    // Remove listener
                    (view!!.findViewById(R.id.list_frag_table_view) as RecyclerView).removeOnScrollListener(scrollListener)
                    // Load data more
                    DataManager.api_param.category_id = start_video.category.id
                    DataManager.api_param.start_date = GetTodayDateString()
                    // @@ int(list_videos count / number of news for a page)
                    DataManager.api_param.page = (all_videos.size / DEFAULT_NUMBER_OF_NEWS_PER_PAGE) + 1
                    // Integer division gives the next page. With a page size of 10, both 20 and 25
                    // loaded videos give page 3.
                    DataManager.FetchData(APIType.API_VIDEO, SubAPIType.GENERAL_LATEST, REFRESH_LIST_VIDEO_LATEST_FETCHED_NOTIFICATION_NAME)
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.list_frag_table_view).addOnScrollListener(scrollListener)
    }

    /*
    =============================================================================================
    Handler
    ---------------------------------------------------------------------------------------------
    */
    fun HandleVideoLattestFetched(context: Context, intent: Intent) {
        // Stop the refreshing in main
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.list_frag_table_view_str) != null) {
            (view!!.findViewById(R.id.list_frag_table_view_str) as SwipeRefreshLayout)
                .isRefreshing = false
            lastVisibleItemPosition = 0
        }

        // Reload list
        if (view!!.findViewById<RecyclerView>(R.id.list_frag_table_view) != null) {
            // The list is rebuilt from the whole file, not appended to, so the file's content
            // after the fetch decides what is shown.
            val path = String.format(VIDEO_LATEST_FILE_NAME_FORMAT, start_video.category.id)
            val j = DataManager.GetJSONFromFile(path, VideoJSON::class.java) as VideoJSON

            // Clear all
            all_videos.clear()
            for (ii in j.data) {
                all_videos.add(ii)
            }

            // Set up here
            val lv = view!!.findViewById(R.id.list_frag_table_view) as RecyclerView
            // An existing adapter already wraps all_videos, so notifying it is enough.
            if (lv.adapter != null) {
                // then notify changed
                lv.adapter.notifyDataSetChanged()
            } else {
                lv.adapter = VideoListTopRowAdapter(all_videos)
                lv.adapter.notifyDataSetChanged()
            }


            // If has more data to load: then set back the scroll listener
            if (all_videos.size % DEFAULT_NUMBER_OF_NEWS_PER_PAGE == 0) {
                // With a page size of 10, 30 videos re-add the listener, while 27 do not, so a
                // short last page ends the paging. Zero videos also re-add it.
                setRecyclerViewScrollListener()
            }
        }


    }

    /*
    =============================================================================================
    Brocast object
    ---------------------------------------------------------------------------------------------
    */
    val broad_cast_receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if(intent.action == REFRESH_LIST_VIDEO_LATEST_FETCHED_NOTIFICATION_NAME) {
                // Broadcasts sent through LocalBroadcastManager are delivered on the main thread,
                // so the views can be changed here.
                HandleVideoLattestFetched(context, intent)
            }
        }
    }
}
