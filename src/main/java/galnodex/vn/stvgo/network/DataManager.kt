/*
 * Singleton that turns shared request parameters into API URLs, runs HTTP GETs through Fuel, keeps
 * the JSON responses as files in the app's files directory, and tracks which bottom tabs are
 * waiting for data. A tab fetch marks the tab in tab_fetching_data_state, then
 * ForceFetchDataForTabIndex edits api_param and calls FetchData, which builds the URL with
 * GetAPIFormat and hands it to MakeJSONRequest. A one-second timer started in init calls
 * CheckTabsFetchedData, which checks the cached files for each marked tab. When they are present
 * it clears the mark and may broadcast a ready notification. current_context must be set before
 * any method that touches files, broadcasts or connectivity, and api_param fields must be set
 * before the FetchData call that reads them.
 */
package galnodex.vn.stvgo.network

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import galnodex.vn.stvgo.activity.BaseActivity
import galnodex.vn.stvgo.common.API_JSON_RESPONSE_NOTIF_NAME
import galnodex.vn.stvgo.common.APP_GROUP_CODE
import galnodex.vn.stvgo.common.BASE_CLOUD_API_ADDRESS
import galnodex.vn.stvgo.common.DEFAULT_NUMBER_OF_NEWS_PER_PAGE
import galnodex.vn.stvgo.common.GetSecondsDiffFromOldAndNewDate
import galnodex.vn.stvgo.common.GetTodayDateString
import galnodex.vn.stvgo.common.KHO_VIDEO_DATA_READY_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.LICH_PHAT_SONG_RADIO_FILE_FORMAT
import galnodex.vn.stvgo.common.LICH_PHAT_SONG_VIDEO_FILE_FORMAT
import galnodex.vn.stvgo.common.LIVE_STREAM_RADIO_FILE_NAME
import galnodex.vn.stvgo.common.LIVE_STREAM_VIDEO_FILE_NAME
import galnodex.vn.stvgo.common.GalnoDexTabbarIndex
import galnodex.vn.stvgo.common.NEWS_CATEGORY_INFO_FILE_NAME
import galnodex.vn.stvgo.common.NEWS_DETAIL_FECTHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.NEWS_HOTTEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.NEWS_LATEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.NEWS_MOST_VIEW_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.NOI_BAT_DATA_READY_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.REFRESH_LIST_NEWS_LATEST_FETCHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.REFRESH_LIST_VIDEO_LATEST_FETCHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.STATION_CODE
import galnodex.vn.stvgo.common.TRUC_TUYEN_LICH_PHAT_SONG_RADIO_FECTHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.TRUC_TUYEN_LICH_PHAT_SONG_VIDEO_FECTHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.TRUC_TUYEN_OTT_FECTHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.VIDEO_CATEGORY_INFO_FILE_NAME
import galnodex.vn.stvgo.common.VIDEO_HOTTEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.VIDEO_LATEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.VIDEO_MOST_VIEW_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.WEATHER_API_TAIL
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.toast

/**
 * The lint suppression covers the Context kept in current_context, an object-level field that
 * lives as long as the process.
 */
@SuppressLint("StaticFieldLeak")
// SINGLETON DATA MANAGER INTERFACE
// Manage all download & interaction with cached data
object DataManager {
    // APP FLAGS & PROPERTIES
    var is_all_view_ready_to_be_displayed = false
    /**
     * GetAPIFormat resets this to false each time it builds the weather URL.
     */
    var is_weather_fetched = false
    // APP WIDE CACHE DATA
    lateinit var current_context : Context
    /**
     * One shared parameter object. Fetch methods change its fields and GetAPIFormat reads them at
     * the moment a URL is built, so values such as category_id or news_id stay set for later
     * requests until changed or reset.
     */
    lateinit var api_param : APIParam

    var last_sync_time_string: String
    var last_sync_date: Date
    var app_start_date: Date
    /**
     * The no-argument Handler binds to the Looper of the thread that first touches DataManager, so
     * that first access must come from a thread that has a Looper.
     */
    val mHandler: Handler = Handler()

    /**
     * true means a fetch was requested for that tab and its cached files have not yet been seen by
     * CheckTabsFetchedData; every tab starts false.
     */
    var tab_fetching_data_state = hashMapOf<GalnoDexTabbarIndex, Boolean>(
        GalnoDexTabbarIndex.TABBAR_KHO_VIDEO to false,
        GalnoDexTabbarIndex.TABBAR_NOI_BAT to false,
        GalnoDexTabbarIndex.TABBAR_TIN_TUC to false,
        GalnoDexTabbarIndex.TABBAR_TRUC_TUYEN to false,
        GalnoDexTabbarIndex.TABBAR_RADIO to false
    )

    init {
        println("Starting DataManager ...")
        // Init cache Data
        ResetAPIParamToDefault()
        // Auto check fetching data state
        val timer = Timer()
        // Runs on the Timer's own background thread, first tick immediately, then every 1000 ms.
        // Because all flags start false, early ticks read no files and do not need current_context
        // yet.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                CheckTabsFetchedData()
            }
        }, 0, 1000)
        // Both dates start at the same moment, so GetCurrentDateByDiffSyncAndLastSync returns
        // roughly the device time until SetLastSyncDate is called.
        this.last_sync_time_string = GetTodayDateString()
        this.last_sync_date = Date()
        this.app_start_date = Date()
    }

    /**
     * Replaces api_param with a new object, discarding every field changed by earlier fetches,
     * such as page, limit, category_id, news_id or ott_item_id.
     */
    fun ResetAPIParamToDefault(){
        // Init cache Data
        api_param = APIParam(1, 1, GetTodayDateString(), "a", "", APP_GROUP_CODE, "", "", "", "", STATION_CODE)
    }

    // MARK : PUBLIC METHODS

    // GET API REQUEST URL
    fun GetAPIFormat(api_type : APIType, sub_api_type : SubAPIType): String {
        // Only the path and query are built here; FetchData prefixes BASE_CLOUD_API_ADDRESS. An
        // API type or sub type with no case leaves the bare "/api/". For example, news latest with
        // page 1 and limit 6 gives
        // "/api/news/latest?page=1&limit=6&start_date=…&keyword=…&category_id=…&group_code=…".
        var api_url = "/api/"
        when(api_type){
            APIType.API_THOI_TIET -> {
                is_weather_fetched = false
                api_url = "/api/weather/" + WEATHER_API_TAIL
            }
            APIType.API_NHOM -> {
                api_url = "/api/" + "group"
            }
            APIType.API_DANH_MUC -> {
                when(sub_api_type){
                    SubAPIType.DANH_MUC_TYPE_VIDEO -> {
                        api_url = "/api/" + String.format("category?type=video&group_code=%s", api_param.group_code)
                    }
                    else -> {
                        api_url = "/api/" + String.format("category?type=news&group_code=%s", api_param.group_code)
                    }
                }
            }
            APIType.API_TIN_TUC -> {
                when(sub_api_type){
                    SubAPIType.GENERAL_LATEST -> {
                        api_url = "/api/" + String.format("news/latest?page=%d&limit=%d&start_date=%s&keyword=%s&category_id=%s&group_code=%s", api_param.page, api_param.limit, api_param.start_date, api_param.key_word, api_param.category_id, api_param.group_code)
                    }
                    SubAPIType.GENERAL_HOTTEST->{
                        api_url = "/api/" + String.format("news/hot?page=%d&limit=%d&start_date=%s&keyword=%s&category_id=%s&group_code=%s", api_param.page, api_param.limit, api_param.start_date, api_param.key_word, api_param.category_id, api_param.group_code)
                    }
                    SubAPIType.GENERAL_MOST_VIEW->{
                        api_url = "/api/" + String.format("news/most_view?page=%d&limit=%d&start_date=%s&keyword=%s&category_id=%s&group_code=%s", api_param.page, api_param.limit, api_param.start_date, api_param.key_word, api_param.category_id, api_param.group_code)
                    }
                    SubAPIType.GENERAL_DETAILED -> {
                        // Uses news_id, which FetchNewsDetail sets just before calling FetchData.
                        api_url = "/api/" + String.format("news/%s", api_param.news_id)
                    }
                    else -> {}
                }
            }
            APIType.API_VIDEO -> {
                when(sub_api_type){
                    SubAPIType.GENERAL_LATEST -> {
                        api_url = "/api/" + String.format("video/latest?page=%d&limit=%d&start_date=%s&keyword=%s&category_id=%s&group_code=%s", api_param.page, api_param.limit, api_param.start_date, api_param.key_word, api_param.category_id, api_param.group_code)
                    }
                    SubAPIType.GENERAL_HOTTEST->{
                        api_url = "/api/" + String.format("video/hot?page=%d&limit=%d&start_date=%s&keyword=%s&category_id=%s&group_code=%s", api_param.page, api_param.limit, api_param.start_date, api_param.key_word, api_param.category_id, api_param.group_code)
                    }
                    SubAPIType.GENERAL_MOST_VIEW->{
                        api_url = "/api/" + String.format("video/most_view?page=%d&limit=%d&start_date=%s&keyword=%s&category_id=%s&group_code=%s", api_param.page, api_param.limit, api_param.start_date, api_param.key_word, api_param.category_id, api_param.group_code)
                    }
                    SubAPIType.GENERAL_DETAILED -> {
                        api_url = "/api/" + "video/" + "%s"
                    }
                    else -> {}
                }
            }
            APIType.API_LICH_PHAT_SONG -> {
                var live_stream_type = "video"
                // Only LIVE_STREAM_RADIO selects "audio"; every other sub type, including unknown
                // ones, selects "video". The livestream case below follows the same rule.
                if(sub_api_type == SubAPIType.LIVE_STREAM_RADIO){
                    live_stream_type = "audio"
                }
                // Reads date_string rather than start_date, and uses the APP_GROUP_CODE constant
                // instead of api_param.group_code, so changing group_code does not affect schedule
                // requests.
                api_url = "/api/" + String.format("schedule/get?type=%s&dateplay=%s&group_code=%s&channel=%s",live_stream_type, api_param.date_string, APP_GROUP_CODE, api_param.channel)
            }

            APIType.API_LIVESTREAM -> {
                var livestream_type = "video"
                if(sub_api_type == SubAPIType.LIVE_STREAM_RADIO){
                    livestream_type = "audio"
                }
                api_url = "/api/" + String.format("livestream/%s?group_code=%s",livestream_type, APP_GROUP_CODE)

            }
            APIType.API_OTT -> {
                // Takes ott_item_id from FetchOTTInfoWithScheduleData and ott_station_code from
                // whatever api_param currently holds.
                api_url = "/api/" + String.format("ott?item_id=%s&station=%s&code=video", api_param.ott_item_id, api_param.ott_station_code)
            }
            else -> {
            }
        }
        return api_url
    }

    fun FetchNewsDetail(any_tintuc: TinTuc, callback_notification_name: String = API_JSON_RESPONSE_NOTIF_NAME) {
        // news_id stays in api_param after this call and is only replaced by the next detail fetch
        // or a reset.
        api_param.news_id = any_tintuc.id
        FetchData(APIType.API_TIN_TUC, SubAPIType.GENERAL_DETAILED, callback_notification_name)
    }

    /**
     * Deletes each entry in the files directory, cached JSON and any leftover ".tmp" files alike.
     * After this, every readiness check returns false until new responses are saved. The result of
     * delete is ignored, and a non-empty subdirectory is not removed by File.delete.
     */
    fun ClearAllFileData(){
        val my_folder = current_context.getFilesDir()
        if(my_folder.isDirectory){
            val files = my_folder.list()
            for (file in files) {
                val delete_file = File(my_folder, file)
                delete_file.delete()
            }
        }
    }

    // FETCH DATA FROM API & STORE DATA INTO CACHE
    fun FetchData(api_type : APIType, sub_api_type : SubAPIType, callback_notification_name: String = API_JSON_RESPONSE_NOTIF_NAME, request_method: String = "GET") {
        // Throws ClassCastException if current_context is not a BaseActivity.
        val fcontext : BaseActivity = current_context as BaseActivity
        if(!fcontext.IsOnline()){
            // When offline, only a toast is shown and no request is made, so any tab flag set
            // before this call stays true and the timer keeps polling for files that will not
            // arrive.
            current_context.runOnUiThread {
                toast("No internet connection")
            }
        }else{
            val cloud_host = BASE_CLOUD_API_ADDRESS
            // The URL is built synchronously before any network work starts, so callers may change
            // api_param again as soon as FetchData returns without affecting this request.
            var api_url = cloud_host + GetAPIFormat(api_type, sub_api_type)
            println("Fetching data from : [" + api_url + "]")
            MakeJSONRequest(api_url, api_param, api_type, sub_api_type, callback_notification_name)
        }
    }

    fun SaveJSONStringToFile(fname: String, json_string:String){
        val my_folder = current_context.getFilesDir()
        val myfile = File(my_folder, fname)
        // Written aside, then renamed into place, so the timer thread never reads half a file
        val temp_file = File(my_folder, fname + ".tmp")
        temp_file.writeText(json_string)
        temp_file.renameTo(myfile)
    }

    /**
     * Callers cast the returned Any? to the type they asked for. Malformed JSON makes Gson throw
     * JsonSyntaxException, which reaches the caller.
     */
    fun GetJSONFromFile(fname: String, json_type: Type): Any?{
        val my_folder = current_context.getFilesDir()
        val myfile = File(my_folder, fname)
        // A missing file falls back to "{}", which only suits object types. The list readers check
        // that the file exists first. An empty file gives null.
        var json_string = "{}"
        if(myfile.exists()){
            json_string = File(my_folder, fname).readText()
        }
        val gson = Gson()
        return  gson.fromJson(json_string, json_type)
    }

    /**
     * For "news_id" the last path segment is returned, so ".../api/news/123" gives "123". For any
     * other name, the first query pair whose key starts with prop_name wins. For example, "limit"
     * on "?page=2&limit=6" gives "6", while "key" would match "keyword=…". A name that is absent,
     * or a URL with no "?", gives "".
     */
    fun GetPropFromAPIUrl(api_url: String, prop_name: String): String{
        var prop_value = ""
        when (prop_name){
            "news_id" -> prop_value = api_url.split("/").last()
            else -> {
                val params : List<String> = api_url.split("?")
                if(params.size >= 2){
                    val get_params = params[1]
                    val get_props = get_params.split("&")
                    for (prop in get_props){
                        if(prop.startsWith(prop_name)){
                            prop_value = prop.split("=")[1]
                            break
                        }
                    }
                }
            }
        }
        return prop_value
    }

    fun FetchOTTInfoWithScheduleData(schedule_data: ScheduleData, callback_notification_name: String) {
        // The OTT request built from this uses SUB_API_TYPE_UNKNOWN, which GetAPIFormat ignores
        // for API_OTT.
        api_param.ott_item_id = schedule_data.item_id
        FetchData(APIType.API_OTT, SubAPIType.SUB_API_TYPE_UNKNOWN, callback_notification_name)
    }

    /**
     * The casts of result are unchecked because generic types are erased, so a mismatch does not
     * fail here. Names other than the four with wrapper classes, including the two refresh names,
     * send the intent with no "user_info" extra.
     */
    fun <T> SendNotifiation(name: String, request: Request, response: Response, result: Result<T, FuelError>){
        val notif = Intent(name)
        if(name == TRUC_TUYEN_LICH_PHAT_SONG_VIDEO_FECTHED_NOTIFICATION_NAME){
            notif.putExtra("user_info", LichPhatSongNotfiUserInfo(request, response, result as Result<LichPhatSongJSON, FuelError>))
        }else if(name == TRUC_TUYEN_LICH_PHAT_SONG_RADIO_FECTHED_NOTIFICATION_NAME){
            notif.putExtra("user_info", LichPhatSongNotfiUserInfo(request, response, result as Result<LichPhatSongJSON, FuelError>))
        } else if(name == TRUC_TUYEN_OTT_FECTHED_NOTIFICATION_NAME){
            notif.putExtra("user_info", OTTNotfiUserInfo(request, response, result as Result<OTTJSON, FuelError>))
        } else if(name == NEWS_DETAIL_FECTHED_NOTIFICATION_NAME){
            notif.putExtra("user_info", ParcelableTinTucJSONInfo(request, response, result as Result<TinTucJSON, FuelError>))
        } else if(name == REFRESH_LIST_VIDEO_LATEST_FETCHED_NOTIFICATION_NAME){
        } else if(name == REFRESH_LIST_NEWS_LATEST_FETCHED_NOTIFICATION_NAME){
        }
        // A new Handler on the calling thread posts the broadcast 1000 ms later, so this must be
        // called from a thread that has a Looper. The broadcast goes through LocalBroadcastManager
        // and stays inside the app.
        Handler().postDelayed({
            println("Sending notification : " + name)
            LocalBroadcastManager.getInstance(current_context).sendBroadcast(notif)
        }, (1 * 1000).toLong())
    }

    // DISPLAY JSON ERROR WHEN FUEL HTTP REQUEST MAKES BAD ERROR
    fun DisplayJSONRequestError(error: FuelError) {
        val fcontext : BaseActivity = current_context as BaseActivity
        // Errors are shown only while the activity reports itself as visible; otherwise they are
        // dropped silently.
        if(fcontext.is_activity_visible()) {
            current_context.runOnUiThread {
                toast(error.toString())
            }
        }
    }

    // MAKE JSON REQUEST VIA FUEL LIBRARY
    // Each API type's response goes to its handler in this package, which caches it and notifies.
    fun MakeJSONRequest(api_url : String, api_param : APIParam, api_type : APIType, sub_api_type : SubAPIType, callback_notification_name: String) {
        // The api_param parameter is the same object FetchData passes in, and it shadows the
        // property. callback_notification_name reaches only the video, news, schedule and OTT
        // handlers. Weather, group, category and livestream handlers never receive it, and an
        // unmatched API type sends no request at all.
        when(api_type){
            APIType.API_THOI_TIET -> {
                api_url.httpGet().responseObject(ThoiTietJSON.Deserializer(), ThoiTietResponseHandler(api_url))
            }
            APIType.API_NHOM -> {
                api_url.httpGet().responseObject(NhomJSON.Deserializer(), NhomResponseHandler(api_url))
            }
            APIType.API_VIDEO -> {
                api_url.httpGet().responseObject(VideoJSON.Deserializer(), VideoResponseHandler(api_url, sub_api_type, callback_notification_name))
            }
            APIType.API_DANH_MUC -> {
                api_url.httpGet().responseObject(DanhMucJSON.Deserializer(), DanhMucResponseHandler(sub_api_type, api_param, api_url))
            }
            APIType.API_TIN_TUC -> {
                api_url.httpGet().responseObject(TinTucJSON.Deserializer(), MakeJSONRequestNewsCallback(api_url, sub_api_type, callback_notification_name))
            }
            APIType.API_LIVESTREAM -> {
                api_url.httpGet().responseObject(LiveStreamJSON.Deserializer(), MakeJSONRequestLiveStreamCallback(sub_api_type, api_param, api_url))
            }
            APIType.API_LICH_PHAT_SONG -> {
                api_url.httpGet().responseObject(LichPhatSongJSON.Deserializer(), MakeJSONRequestLichPhatSongCallback(api_url, sub_api_type, callback_notification_name))
            }
            APIType.API_OTT -> {
                api_url.httpGet().responseObject(OTTJSON.Deserializer(), MakeJSONRequestOttCallback(callback_notification_name))
            }
            else -> {
            }
        }
    }

    /**
     * The string is stored before parsing. If parse throws ParseException because the text is not
     * "yyyy-MM-dd HH:mm:ss", the string is updated but last_sync_date and app_start_date keep
     * their old values.
     */
    fun SetLastSyncDate(time_string: String) {
        this.last_sync_time_string = time_string
        // Parsed in the device's default time zone with English month and day names.
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing.
        var date_format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        var sync_date = date_format.parse(this.last_sync_time_string)
        this.last_sync_date = sync_date
        this.app_start_date = Date()
    }

    /**
     * Estimates the current time as the last sync time plus the seconds elapsed since
     * app_start_date, which SetLastSyncDate sets when it stores the sync time. For example, a
     * last sync at 10:00:00 and 90 s since then gives 10:01:30.
     */
    fun GetCurrentDateByDiffSyncAndLastSync(): Date {
        // Elapsed seconds are measured from app_start_date, not from last_sync_date, so device
        // clock changes after a sync shift the result.
        var sec_diff = GetSecondsDiffFromOldAndNewDate(old_date = this.app_start_date, new_date = Date())
        var date_now = Calendar.getInstance()
        date_now.time = this.last_sync_date
        date_now.add(Calendar.SECOND, sec_diff.toInt())
        return date_now.time
    }

    fun FetchWeatherData(){
        FetchData(APIType.API_THOI_TIET, SubAPIType.SUB_API_TYPE_UNKNOWN)
    }


    /**
     * Runs once a second on the timer thread. For each tab still marked, once its files are
     * present, UpdateFetchingState clears the mark and calls the notifier. Changing the value of
     * an existing key does not alter the HashMap's structure, so updating it inside this loop does
     * not throw ConcurrentModificationException.
     */
    fun CheckTabsFetchedData(){
        for((index, value) in tab_fetching_data_state){
            if(value){
                // IsKhoVideoDataReady also clears its own flag as a side effect, but it still
                // returns true here, so the update and notify step runs for that tab as well.
                if(this.IsDataReadyForTabIndex(index)){
                    UpdateFetchingState(index)
                }
            }
        }
    }

    fun IsDataReadyForTabIndex(any_tab_index: GalnoDexTabbarIndex): Boolean {
        var is_data_ready: Boolean = false
        when(any_tab_index){
            GalnoDexTabbarIndex.TABBAR_NOI_BAT -> {
                is_data_ready = IsNoiBatCachedDataReady()
            }
            GalnoDexTabbarIndex.TABBAR_KHO_VIDEO -> {
                is_data_ready = IsKhoVideoDataReady()
            }
            GalnoDexTabbarIndex.TABBAR_TIN_TUC -> {
                is_data_ready = IsTinTucDataReady()
            }
            GalnoDexTabbarIndex.TABBAR_TRUC_TUYEN -> {
                is_data_ready = IsTrucTuyenDataReady()
            }
            GalnoDexTabbarIndex.TABBAR_RADIO -> {
                is_data_ready = IsRadioDataReady()
            }
        }
        return is_data_ready
    }

    fun PostNotificationWithName(notif_name: String){
        val intent = Intent(notif_name)
        // The broadcast is sent at once with no extras, unlike SendNotifiation, and may be called
        // from the timer thread. LocalBroadcastManager delivers to receivers on the main thread.
        LocalBroadcastManager.getInstance(current_context).sendBroadcast(intent)
    }

    fun NotifyDataReadyForTabIndex(tab_index: GalnoDexTabbarIndex){
        // When views are not yet ready nothing is broadcast. The caller has already cleared the
        // tab's flag, so the timer will not retry and the notification is lost. Only NOI_BAT and
        // KHO_VIDEO post anything.
        if(is_all_view_ready_to_be_displayed){
            println("WILL NOTIFY FETCHING DATA COMPLETED: " + tab_index)
            when(tab_index){
                GalnoDexTabbarIndex.TABBAR_NOI_BAT -> {
                    PostNotificationWithName(NOI_BAT_DATA_READY_NOTIFICATION_NAME)
                }
                GalnoDexTabbarIndex.TABBAR_KHO_VIDEO -> {
                    PostNotificationWithName(KHO_VIDEO_DATA_READY_NOTIFICATION_NAME)
                }
                else -> {
                }
            }
        }
    }

    fun FetchNoiBatData(){
        // The weather fetch is not tracked by any tab flag. The flag is set before the requests
        // start so the next timer tick begins polling for their files.
        this.FetchWeatherData()
        tab_fetching_data_state[GalnoDexTabbarIndex.TABBAR_NOI_BAT] = true
        ForceFetchDataForTabIndex(GalnoDexTabbarIndex.TABBAR_NOI_BAT)
    }

    fun FetchKhoVideoData(){
        tab_fetching_data_state[GalnoDexTabbarIndex.TABBAR_KHO_VIDEO] = true
        ForceFetchDataForTabIndex(GalnoDexTabbarIndex.TABBAR_KHO_VIDEO)
    }

    fun FetchLiveStreamVideoData(){
        FetchData(APIType.API_LIVESTREAM, SubAPIType.LIVE_STREAM_VIDEO)
    }

    fun FetchLiveStreamRadioData(){
        FetchData(APIType.API_LIVESTREAM, SubAPIType.LIVE_STREAM_RADIO)
    }

    fun ShoulAppResetData(): Boolean {
        return false
    }

    fun FetchTabsDataIfNeeded(){
        // ShoulAppResetData always returns false, so for each tab the presence of cached files
        // alone decides between notifying straight away and fetching again.
        if(this.IsNoiBatCachedDataReady() && !ShoulAppResetData()){
            this.UpdateFetchingState(GalnoDexTabbarIndex.TABBAR_NOI_BAT)
        }else{
            this.FetchNoiBatData()
        }

        if(this.IsKhoVideoDataReady() && !ShoulAppResetData()){
            this.UpdateFetchingState(GalnoDexTabbarIndex.TABBAR_KHO_VIDEO)
        }else{
            this.FetchKhoVideoData()
        }

        if(this.IsTinTucDataReady() && !ShoulAppResetData()){
            this.UpdateFetchingState(GalnoDexTabbarIndex.TABBAR_TIN_TUC)
        }else{
            this.FetchTinTucData()
        }

        if(this.IsTrucTuyenDataReady() && !ShoulAppResetData()){
            this.UpdateFetchingState(GalnoDexTabbarIndex.TABBAR_TRUC_TUYEN)
        }else{
            this.FetchTrucTuyenData()
        }

        // Unlike the other tabs, the radio branch fetches without setting TABBAR_RADIO's flag. The
        // timer therefore never reports radio as ready after this fetch; only the cached path here
        // calls UpdateFetchingState for it.
        if(this.IsRadioDataReady() && !ShoulAppResetData()){
            this.UpdateFetchingState(GalnoDexTabbarIndex.TABBAR_RADIO)
        }else{
            this.FetchLiveStreamRadioData()
        }


    }

    fun FetchTinTucData(){
        tab_fetching_data_state[GalnoDexTabbarIndex.TABBAR_TIN_TUC] = true
        ForceFetchDataForTabIndex(GalnoDexTabbarIndex.TABBAR_TIN_TUC)
    }

    fun FetchTrucTuyenData(){
        tab_fetching_data_state[GalnoDexTabbarIndex.TABBAR_TRUC_TUYEN] = true
        ForceFetchDataForTabIndex(GalnoDexTabbarIndex.TABBAR_TRUC_TUYEN)
    }

    fun ForceFetchDataForTabIndex(tab_index: GalnoDexTabbarIndex){
        when(tab_index){
            GalnoDexTabbarIndex.TABBAR_NOI_BAT -> {
                // category_id is cleared and limit set to 6 for the six general list requests.
                // Each FetchData builds its URL before returning, so restoring limit afterwards
                // does not change them, but category_id stays empty for later requests.
                api_param.category_id = ""
                api_param.limit = 6
                this.FetchData(APIType.API_VIDEO, SubAPIType.GENERAL_LATEST)
                this.FetchData(APIType.API_VIDEO, SubAPIType.GENERAL_HOTTEST)
                this.FetchData(APIType.API_VIDEO, SubAPIType.GENERAL_MOST_VIEW)
                this.FetchData(APIType.API_TIN_TUC, SubAPIType.GENERAL_LATEST)
                this.FetchData(APIType.API_TIN_TUC, SubAPIType.GENERAL_HOTTEST)
                this.FetchData(APIType.API_TIN_TUC, SubAPIType.GENERAL_MOST_VIEW)
                api_param.limit = DEFAULT_NUMBER_OF_NEWS_PER_PAGE
            }
            GalnoDexTabbarIndex.TABBAR_KHO_VIDEO -> {
                // Only the category list is requested here. IsKhoVideoDataReady also needs one
                // latest-video file per category, which this method does not request.
                this.FetchData(APIType.API_DANH_MUC, SubAPIType.DANH_MUC_TYPE_VIDEO)
            }

            GalnoDexTabbarIndex.TABBAR_TIN_TUC -> {
                this.FetchData(APIType.API_DANH_MUC, SubAPIType.DANH_MUC_TYPE_NEWS)
            }

            GalnoDexTabbarIndex.TABBAR_TRUC_TUYEN -> {
                this.FetchLiveStreamVideoData()
            }

            GalnoDexTabbarIndex.TABBAR_RADIO -> {
                this.FetchLiveStreamRadioData()
            }

        }
    }

    /**
     * The flag is cleared before notifying, so even a dropped notification, when views are not
     * ready, ends polling for this tab.
     */
    fun UpdateFetchingState(any_tab_index: GalnoDexTabbarIndex){
        tab_fetching_data_state[any_tab_index] = false
        NotifyDataReadyForTabIndex(any_tab_index)
        return
    }

    fun IsAllTabsDataReady(): Boolean{
        // Only the first three tabs decide the result; the live and radio checks are only printed.
        // Each readiness call is repeated by the prints, and IsKhoVideoDataReady may clear the
        // KHO_VIDEO flag without sending any notification.
        var is_data_ready = this.IsNoiBatCachedDataReady() && this.IsKhoVideoDataReady() && this.IsTinTucDataReady()
        println("NOIBAT : " + IsNoiBatCachedDataReady())
        println("TINTUC : " + IsTinTucDataReady())
        println("TRUYENHINH : " + IsTrucTuyenDataReady())
        println("KHOVIDEO : " + IsKhoVideoDataReady())
        return is_data_ready
    }

    /**
     * Each file name is built with an empty category id. The result is true if any one of the six
     * files exists. For example, only the hot-video file present still gives true.
     */
    fun IsNoiBatCachedDataReady(): Boolean{
        val all_file_names_to_load = ArrayList<File>()
        all_file_names_to_load.add(File(current_context.getFilesDir(), String.format(NEWS_LATEST_FILE_NAME_FORMAT, "")))
        all_file_names_to_load.add(File(current_context.getFilesDir(), String.format(NEWS_HOTTEST_FILE_NAME_FORMAT, "")))
        all_file_names_to_load.add(File(current_context.getFilesDir(), String.format(NEWS_MOST_VIEW_FILE_NAME_FORMAT, "")))
        all_file_names_to_load.add(File(current_context.getFilesDir(), String.format(VIDEO_LATEST_FILE_NAME_FORMAT, "")))
        all_file_names_to_load.add(File(current_context.getFilesDir(), String.format(VIDEO_HOTTEST_FILE_NAME_FORMAT, "")))
        all_file_names_to_load.add(File(current_context.getFilesDir(), String.format(VIDEO_MOST_VIEW_FILE_NAME_FORMAT, "")))
        var is_cached_exist = false
        for(file in all_file_names_to_load){
            if(file.exists()){
                is_cached_exist = true
                break
            }
        }
        return is_cached_exist
    }


    fun IsKhoVideoDataReady(): Boolean {
        var is_data_ready = true
        if(!File(current_context.getFilesDir(), VIDEO_CATEGORY_INFO_FILE_NAME).exists()){
            is_data_ready = false
        }else{
            // The existence check above means the "{}" fallback of GetJSONFromFile is never parsed
            // as a list here; an empty file gives null and the else branch.
            var list_category = GetJSONFromFile(VIDEO_CATEGORY_INFO_FILE_NAME, ListGenericType<CategoryInfo>()) as List<CategoryInfo>?
            if(list_category != null){
                // Every category must have its latest-video file. An empty category list passes
                // the loop, so the tab counts as ready. A missing file returns false at once and
                // skips the flag update and print below.
                for(category in list_category){
                    val category_latest = File(current_context.getFilesDir(), String.format(VIDEO_LATEST_FILE_NAME_FORMAT, category.id))
                    if (!category_latest.exists()){
                        return false
                    }
                }
            }else{
                is_data_ready = false
            }
        }
        if(is_data_ready){
            // Clears the tab's fetching flag whenever data is found, even when called from
            // IsAllTabsDataReady or FetchTabsDataIfNeeded, and in those cases no notification is
            // sent for that clearing.
            if(tab_fetching_data_state[GalnoDexTabbarIndex.TABBAR_KHO_VIDEO]!!){
                tab_fetching_data_state[GalnoDexTabbarIndex.TABBAR_KHO_VIDEO] = false
            }
        }
        println("KHO VIDEO : " + is_data_ready)
        return is_data_ready
    }
    fun IsTinTucDataReady(): Boolean{
        var is_data_ready = true
        if(!File(current_context.getFilesDir(), NEWS_CATEGORY_INFO_FILE_NAME).exists()){
            is_data_ready = false
        }else{
            var list_category = GetJSONFromFile(NEWS_CATEGORY_INFO_FILE_NAME, ListGenericType<CategoryInfo>()) as List<CategoryInfo>?
            if(list_category != null){
                // Same rule as the video categories: every category needs its latest-news file,
                // and an empty category list counts as ready. Unlike the video check, this one
                // changes no flags.
                for(category in list_category){
                    val category_latest = File(current_context.getFilesDir(), String.format(NEWS_LATEST_FILE_NAME_FORMAT, category.id))
                    if (!category_latest.exists()){
                        is_data_ready = false
                        break
                    }
                }
            }else{
                is_data_ready = false
            }
        }
        return is_data_ready
    }
    fun IsTrucTuyenDataReady(): Boolean{
        var is_data_ready: Boolean = true
        if(!File(current_context.getFilesDir(), LIVE_STREAM_VIDEO_FILE_NAME).exists()){
            is_data_ready = false
        }else{
            val live_stream_data = GetJSONFromFile(LIVE_STREAM_VIDEO_FILE_NAME, LiveStreamJSON::class.java) as LiveStreamJSON?
            var at_least_one_live_video_stream_is_ready = false
            if(live_stream_data != null){
                // Ready if at least one channel has a schedule file for today. An empty channel
                // list gives false.
                for(live_stream_info in live_stream_data.data){

                    // The schedule file name uses the date at the time of the check, so files
                    // saved for a previous day stop counting once the date changes.
                    val live_stream_schedule_data = File(current_context.getFilesDir(), String.format(LICH_PHAT_SONG_VIDEO_FILE_FORMAT, GetTodayDateString(), live_stream_info.channel))
                    if (live_stream_schedule_data.exists()){
                        at_least_one_live_video_stream_is_ready = true
                    }
                }
            }
            is_data_ready = at_least_one_live_video_stream_is_ready
        }
        return is_data_ready
    }

    fun IsFileExisted(fname: String): Boolean{
        return File(current_context.getFilesDir(), fname).exists()
    }

    /**
     * Stricter than IsTrucTuyenDataReady: every radio channel needs today's schedule file, and an
     * empty channel list counts as ready.
     */
    fun IsRadioDataReady(): Boolean{
        var is_data_ready: Boolean = true
        if(!IsFileExisted(LIVE_STREAM_RADIO_FILE_NAME)){
            is_data_ready = false
        }else{
            val live_stream_data = GetJSONFromFile(LIVE_STREAM_RADIO_FILE_NAME, LiveStreamJSON::class.java) as LiveStreamJSON?
            if(live_stream_data != null){
                for(live_stream_info in live_stream_data.data){
                    val schedule_fname = String.format(LICH_PHAT_SONG_RADIO_FILE_FORMAT, GetTodayDateString(), live_stream_info.channel)
                    if (!IsFileExisted(schedule_fname)){
                        is_data_ready = false
                        break
                    }
                }
            }else{
                is_data_ready = false
            }

        }
        return is_data_ready
    }





    /**
     * Builds a Type for List<T> that keeps T through reification and a TypeToken subclass, so Gson
     * creates T elements. A plain List class would lose the element type, and Gson would return
     * maps instead of CategoryInfo objects.
     */
    private inline fun < reified T> ListGenericType() = object: TypeToken < List<T >> (){}.type
}
