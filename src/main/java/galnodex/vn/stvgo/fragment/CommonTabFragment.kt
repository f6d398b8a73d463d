package galnodex.vn.stvgo.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.common.DEFAULT_NUMBER_OF_NEWS_PER_PAGE
import galnodex.vn.stvgo.common.GetTodayDateString
import galnodex.vn.stvgo.common.KEY_CATEGORY
import galnodex.vn.stvgo.common.NEWS_LATEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.REFRESH_LIST_NEWS_LATEST_FETCHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.network.APIType
import galnodex.vn.stvgo.network.CategoryInfo
import galnodex.vn.stvgo.network.DataManager
import galnodex.vn.stvgo.network.SubAPIType
import galnodex.vn.stvgo.network.TinTuc
import galnodex.vn.stvgo.network.TinTucJSON

/**
 * Shows one category's news list. The category comes from the arguments, and pages are fetched
 * through DataManager with results arriving as a local broadcast.
 */
class CommonTabFragment : Fragment()
{
    /**
     * Set in onViewCreated. The refresh listener, scroll listener and receiver all read it
     * afterwards.
     */
    lateinit var category_info:CategoryInfo
    var all_news = ArrayList<TinTuc>()
    val broad_cast_receiver = object: BroadcastReceiver()
    {
        override fun onReceive(context: android.content.Context, intent: Intent)
        {
            if (intent.action == REFRESH_LIST_NEWS_LATEST_FETCHED_NOTIFICATION_NAME)
                HandleNewsLatestFetched(context, intent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.common_tab_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        SetupRecyclerDataRefresher()
        // Paired with the unregister in onStop, so fetch results are only handled while the
        // fragment is started.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(broad_cast_receiver, IntentFilter(REFRESH_LIST_NEWS_LATEST_FETCHED_NOTIFICATION_NAME))
        System.out.println("START TIN TUC CHILD FRAGMENT")
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broad_cast_receiver)
        System.out.println("STOP TIN TUC CHILD FRAGMENT")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments!!
        // The arguments must hold a ParcelableCategoryInfo under KEY_CATEGORY. Missing arguments
        // throw here.
        category_info = (bundle.get(KEY_CATEGORY) as ParcelableCategoryInfo).category

        //display all news
        var file_name = String.format(NEWS_LATEST_FILE_NAME_FORMAT, category_info.id)
        // A missing file reads as an object without data, an empty one as null
        var json_data = DataManager.GetJSONFromFile(file_name, TinTucJSON::class.java) as TinTucJSON?

        val rv = getView()!!.findViewById<RecyclerView>(R.id.table_view_common_tab)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // A recreated view reads the file afresh; without data the list starts empty, and its
        // adapter is set either way for the refresh to fill
        all_news.clear()
        if( json_data?.data!=null)
        {
            for (new: TinTuc in json_data.data)
                all_news.add(new)
        }
        UpdateAllNews()
    }

    fun UpdateAllNews()
    {
        val rv = view!!.findViewById<RecyclerView>(R.id.table_view_common_tab)
        // The adapter keeps this same list instance. HandleNewsLatestFetched refills it in
        // place, so it must never be reassigned.
        rv.adapter = CommonTabRowAdapter(all_news)
        view!!.findViewById<RecyclerView>(R.id.table_view_common_tab).adapter!!.notifyDataSetChanged()
    }

    //khởi tạo KÉO SCROLL REFRESH và THUẬT TOÁN LẤY THÊM DATA khi scroll tới cuối danh sách
    fun SetupRecyclerDataRefresher()
    {
        view!!.findViewById<SwipeRefreshLayout>(R.id.common_tab_table_view_str).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh()
            {
                // api_param lives on DataManager rather than this fragment, so every field is set
                // before each FetchData call.
                DataManager.api_param.category_id = category_info.id
                DataManager.api_param.start_date = GetTodayDateString()
                // Pull-to-refresh always restarts from the first page.
                DataManager.api_param.page = 1
                DataManager.FetchData(APIType.API_TIN_TUC, SubAPIType.GENERAL_LATEST, REFRESH_LIST_NEWS_LATEST_FETCHED_NOTIFICATION_NAME)
            }
        })
        setRecyclerViewScrollListener()
    }

    //khởi tạo và tạo request nâng cao danh sách ---------------------------------------------------------------
    lateinit var scrollListener: RecyclerView.OnScrollListener
    fun HandleNewsLatestFetched(context: Context, intent: Intent)
    {
        if( view!!.findViewById<SwipeRefreshLayout>(R.id.common_tab_table_view_str)!=null)
        {
            view!!.findViewById<SwipeRefreshLayout>(R.id.common_tab_table_view_str).isRefreshing = false
            lastVisibleItemPosition = 0//cho phép yêu cầu tải dữ liệu tiếp tục đc gọi
        }

        var file_name = String.format(NEWS_LATEST_FILE_NAME_FORMAT, category_info.id)
        var json_data = DataManager.GetJSONFromFile(file_name, TinTucJSON::class.java) as TinTucJSON

        // The cached file is taken as the whole list, so the list is replaced, not appended to.
        all_news.clear()
        for (new: TinTuc in json_data.data)
            all_news.add(new)

        if( view!!.findViewById<RecyclerView>(R.id.table_view_common_tab)!=null)
        {
            view!!.findViewById<RecyclerView>(R.id.table_view_common_tab).adapter!!.notifyDataSetChanged()

            // A size that is an exact multiple of the page size means the last page came back
            // full, so more may exist. With 20 per page, 40 items re-arms loading and 35 does not.
            if( all_news.size % DEFAULT_NUMBER_OF_NEWS_PER_PAGE==0)//nếu vẫn còn trang dữ liệu khác
                setRecyclerViewScrollListener()//thêm scroll listner của recycler view
        }
    }

    private var lastVisibleItemPosition = 0
    private fun getLastVisibleItemPosition(): Int {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.table_view_common_tab)
        return (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
    }

    private fun setRecyclerViewScrollListener() {
        // The earlier listener goes first, so one scroll to the end makes one request
        if (this::scrollListener.isInitialized) view!!.findViewById<RecyclerView>(R.id.table_view_common_tab).removeOnScrollListener(scrollListener)
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?,newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val totalItemCount = recyclerView!!.getLayoutManager().getItemCount()
                // findLastVisibleItemPosition is zero-based, so the last of 40 items is visible at
                // position 39.
                if (totalItemCount == getLastVisibleItemPosition() + 1) {//nếu đã scroll tới vị trí cuối danh sách
                    // Removed before fetching so further scroll-state changes at the bottom fire
                    // no duplicate request. It is only re-added after a full page arrives.
                    view!!.findViewById<RecyclerView>(R.id.table_view_common_tab).removeOnScrollListener(scrollListener)

                    DataManager.api_param.category_id = category_info.id
                    DataManager.api_param.start_date = GetTodayDateString()
                    // With 20 per page and 40 items loaded, this requests page 3.
                    DataManager.api_param.page = (all_news.size / DEFAULT_NUMBER_OF_NEWS_PER_PAGE)+1//all_news.size/DEFAULT_NUMBER_OF_NEWS_PER_PAGE tổng số trang load đc đang có
                    DataManager.FetchData(APIType.API_TIN_TUC, SubAPIType.GENERAL_LATEST, REFRESH_LIST_NEWS_LATEST_FETCHED_NOTIFICATION_NAME)
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.table_view_common_tab).addOnScrollListener(scrollListener)
    }
}
