/*
 * Plays a channel's live HLS stream in an ExoPlayer next to a web view and a list of broadcast
 * schedule rows for a chosen date. onViewCreated reads the cached channel list, resolves the
 * selected channel's playlist into current_video_url, and shows that channel's schedule from a
 * cached JSON file. Missing schedules are fetched through DataManager, and the results come back
 * as local broadcasts that redraw the list. SetupVideo builds the player on the main looper,
 * onStop releases it, and onResume rebuilds it. A one-second loop tracks the live row and rebuilds
 * a player that buffers too long, while row taps switch between live and replay addresses.
 */
package galnodex.vn.stvgo.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.wang.avi.AVLoadingIndicatorView

import java.io.File
import java.io.IOException
import java.net.URL
import java.util.Calendar
import java.util.Date

import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.common.GetDateStringFromDate
import galnodex.vn.stvgo.common.GetDoubleCharacterForNumber
import galnodex.vn.stvgo.common.GetSecondsDiffFromOldAndNewDate
import galnodex.vn.stvgo.common.GetTodayDateString
import galnodex.vn.stvgo.common.IsTwoDateSameDay
import galnodex.vn.stvgo.common.LICH_PHAT_SONG_VIDEO_FILE_FORMAT
import galnodex.vn.stvgo.common.LIVE_STREAM_VIDEO_FILE_NAME
import galnodex.vn.stvgo.common.LS_M3U8_VIDEO_CHANNEL_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.FRAG_TRUC_TUYEN
import galnodex.vn.stvgo.common.TIME_AWAIT_DURATION_ON_STARTING_APP
import galnodex.vn.stvgo.common.TRUC_TUYEN_LICH_PHAT_SONG_VIDEO_FECTHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.TRUC_TUYEN_OTT_FECTHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.ActivitySubscription
import galnodex.vn.stvgo.common.addSoftKeyboardVisibilityListener
import galnodex.vn.stvgo.network.APIType
import galnodex.vn.stvgo.network.DataManager
import galnodex.vn.stvgo.network.LichPhatSongJSON
import galnodex.vn.stvgo.network.LichPhatSongNotfiUserInfo
import galnodex.vn.stvgo.network.LiveStream
import galnodex.vn.stvgo.network.LiveStreamJSON
import galnodex.vn.stvgo.network.OTTNotfiUserInfo
import galnodex.vn.stvgo.network.ScheduleData
import galnodex.vn.stvgo.network.SubAPIType

/**
 * Fragment holding the player, the schedule rows and the row indices that decide live versus
 * replay. It is driven by the Android lifecycle: onCreateView, onViewCreated, onStart, onResume,
 * onStop and onDestroyView.
 */
class TrucTuyenFrag : ABaseFrag() {
    /**
     * Callback handed over by onShowFileChooser. onActivityResult uses it once and then clears it,
     * so a second chooser request replaces one that has not been answered.
     */
    private var mUploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * Channel list last read from LIVE_STREAM_VIDEO_FILE_NAME. It is null when the file gives
     * nothing or gives something other than a LiveStreamJSON, because of the safe cast.
     */
    var fetched_ls:LiveStreamJSON? = null
    override val TAG = TrucTuyenFrag::class.java.simpleName
    override val LAYOUT_ID = R.layout.fragment_truc_tuyen
    /**
     * Request code passed to startActivityForResult; onActivityResult handles no other code.
     */
    private val FILECHOOSER_RESULTCODE = 1
    /**
     * Channel id the user asked for. onCreateView sets it to "1" and the two channel buttons set
     * it to "1" or "2"; ReadFetchedChannels copies it into selected_channel.
     */
    lateinit var played_channel: String
    /**
     * Format template whose %d receives a width in dp in configWebView. The unformatted value is
     * also compared in onShowFileChooser's sibling client to decide whether other pages open
     * externally.
     */
    var urlPlayAds = "http://ads.example/vi/embed/10818.html?width=%d"
    var urlChat = "http://chat.example"
    /**
     * Chooses which address onViewCreated gives to configWebView.
     */
    var isShowChat = false

    /**
     * channels and smil_urls are parallel lists: the same index pairs a channel id with its
     * playlist address. ReadFetchedChannels appends to both together and skips ids already
     * present.
     */
    var channels = ArrayList<String>()
    var smil_urls = ArrayList<String>()

    /**
     * Set only in ReadFetchedChannels when a channel matches played_channel. ParseSMIL and
     * DisplayBroadCastScheduleForDate read it, so calling them before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selected_channel:String

    /**
     * Day whose schedule is shown. Only the calendar day matters, because it is always compared
     * with IsTwoDateSameDay.
     */
    var selected_schedule_date = Date()
    /**
     * Rows given to the adapter and replaced on each schedule display. today_live_row_index and
     * current_ott_row_index are positions in this list.
     */
    var schedule_data = ArrayList<ScheduleData>()

    /**
     * Position of the last row that has already started today, or -1 while none is known.
     */
    var today_live_row_index = -1
    /**
     * Row currently played as a replay, or -1 when none is highlighted.
     */
    var current_ott_row_index = -1

    /**
     * One-shot request to scroll the live row to the top. onStart and each schedule notice set it,
     * and AutoScrollToLiveProgram clears it after scrolling in live mode.
     */
    var should_scroll_to_live_program = true
    var keyboard_subscription: ActivitySubscription? = null

    /**
     * Handler bound to the looper of the thread that constructs the fragment. It carries the
     * one-second AutoScrollToLiveProgram loop, which onResume and onDestroyView cancel.
     */
    var mHandler:Handler = Handler()

    /**
     * Loads urlString into webView. Only for the ads template is %d filled with the screen width
     * in dp, and only then do page starts at other addresses open in an external viewer. File
     * access is off, JavaScript and pop-ups are on, and file picks go through onShowFileChooser.
     */
    fun configWebView(urlString:String, webView: WebView) {
        // Holds the address actually loaded; onPageStarted compares against it.
        var urlWebView = urlString
        if (urlString == urlPlayAds) {
            val dm: DisplayMetrics = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(dm)

            var width = dm.widthPixels
            // In landscape the sides swap, so heightPixels gives the portrait width. The ads page
            // then gets the same width in either orientation.
            if (activity!!.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = dm.heightPixels
            }
            webView.isVerticalScrollBarEnabled = false

            // Example: 1080 px at 480 dpi gives pixelsToDps(1080) = 360, so %d becomes 360.
            urlWebView = String.format(urlString, pixelsToDps(width))
        }

        webView.settings.apply {
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            javaScriptEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                safeBrowsingEnabled = false
            }
            javaScriptCanOpenWindowsAutomatically = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17, media in the page may start without a tap.
                mediaPlaybackRequiresUserGesture = false
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            // Returning true tells the web view that the callback will be answered. The answer
            // comes later in onActivityResult with FILECHOOSER_RESULTCODE.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                mUploadMessage=filePathCallback
                var i = Intent(Intent.ACTION_GET_CONTENT);
                // CATEGORY_OPENABLE is added only when the SDK level equals API 15 exactly.
                if(Build.VERSION.SDK_INT==Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                }
                i.setType("*/*");
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(Intent.createChooser(i,"File Browser"), FILECHOOSER_RESULTCODE);
                return true
            }
        }
        webView.webViewClient = object : WebViewClient() {

            // For the ads page, any navigation to another address is also sent to an external
            // viewer. This method does not stop the web view itself from continuing to load it.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                if (url != urlWebView && urlWebView == urlPlayAds) {
                    web_page_open(url)
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
            }

        }
        webView.loadUrl(urlWebView)
    }

    override fun onResume() {
        super.onResume()
        // Color 0 is fully transparent ARGB, so whatever is behind the web view shows through.
        view!!.findViewById<WebView>(R.id.web_view).setBackgroundColor(0)
        // The player exists only after SetupVideo; onStop releases it and clears this flag. A
        // replay that was playing is rebuilt as a replay.
        if (!is_video_had_been_created) {
            SetupVideo(live_video_url.isEmpty() || current_video_url == live_video_url)
        }
        // The loop still running from before the pause is replaced, so only one runs
        mHandler.removeCallbacksAndMessages(null)
        // Starts a fresh loop; it keeps rescheduling itself every second while this fragment is
        // the current one.
        AutoScrollToLiveProgram()
        // Seconds since DataManager's last sync; more than 300 triggers a refetch for every
        // channel.
        if (GetSecondsDiffFromOldAndNewDate(DataManager.last_sync_date, Date()) > 300) {
            // If 5 minutes passed, refetch schedule data at T1:
            println("T1")
            ForceRefetchLichPhatSong()
        }
        Log.d(TAG, "onResume TRUYEN HINH FRAG")
    }

    /**
     * Only the file chooser result is handled here; other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A result arriving with no pending callback is dropped.
            if (mUploadMessage == null) {
                return
            }
            // Delivers a one-element array with the picked Uri, or null when the pick was cancelled
            // or returned no data. The callback is cleared afterwards so it is used once.
            val results = if (intent?.data == null || resultCode != Activity.RESULT_OK)
                null
            else
                arrayOf(intent.data)
            onReceiveValue(mUploadMessage!!, results)
            mUploadMessage = null
        }
    }

    /**
     * Converts pixels to dp by dividing by densityDpi/160 and rounding. For example, 720 px at 320
     * dpi is 720/2.0 = 360, and 1080 px at 480 dpi is 1080/3.0 = 360.
     */
    private fun pixelsToDps(pixels:Int):Int
    {
        val dps = Math.round(pixels /
                (context!!.resources.displayMetrics.densityDpi / 160f))
        return dps
    }

    /**
     * Opens the address with ACTION_VIEW through the fragment's context, handing it to whichever
     * app takes that intent.
     */
    fun web_page_open(urls:String) {
        val webpage: Uri = Uri.parse(urls)
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        context!!.startActivity(intent)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?):
            View? {
        Log.d(TAG, "onCreateView")
        // Each new view starts on channel "1", so the first ReadFetchedChannels selects that
        // channel when it is listed.
        played_channel = "1"
        return inflater.inflate(LAYOUT_ID, container, false)
    }
    /**
     * Scheme, host, optional port and directory of the last parsed playlist address. ParseSMIL
     * sets it, and DisplaySMILAsset prefixes it to the variant paths. It stays unset if the first
     * ParseSMIL returns early on a network error.
     */
    lateinit var smil_base_url:String
    /// parser the smil and get the list of URL streams and return a map (display_text -> file_path) that corresponds to them
    fun ParseSMIL(smil_string:String):HashMap<String,String> {
        val url_resource = HashMap<String,String>()
        val url_components = smil_string.split("?")
        val url = URL(url_components[0])
        var content = ""
        // A cached playlist for selected_channel takes precedence over the network for that
        // channel's live address. The query string after "?" is never used for the request.
        val cached_file = File(context!!.filesDir, String.format(LS_M3U8_VIDEO_CHANNEL_FILE_NAME_FORMAT, selected_channel))
        // The file name comes from selected_channel, not from smil_string. Therefore any listed
        // channel address reads the selected channel's cache, while addresses not in smil_urls
        // always go to the network.
        if (cached_file.exists() && smil_urls.contains(smil_string)) {
            content = cached_file.readText()
        } else if (Build.VERSION.SDK_INT > 8) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
            try {
                content = URL(url_components[0]).readText(Charsets.UTF_8)
            } catch (error: Exception) {
                val errorDescription = error.localizedMessage
                DisplayErrorAlert(errorDescription)
                return HashMap<String, String>()
            }
        }
        println("SMIL CONTENT : ${content}")
        // Drops the last path segment. For example, "/live/ch1/index.m3u8" becomes "/live/ch1".
        val url_dir = url.path.split("/").dropLast(1).joinToString("/")
        // URL.port is -1 when the address has no explicit port, so the port is written only when
        // one was given.
        if (url.port > 0) {
            smil_base_url = "${url.protocol}://${url.host}:${url.port}${url_dir}"
        } else {
            smil_base_url = "${url.protocol}://${url.host}${url_dir}"
        }
        var found_stream_info = false
        var bandwidth = ""
        // Each #EXT-X-STREAM-INF line sets a label and arms found_stream_info. The next line is
        // stored under that label and disarms it, and lines before the first tag are skipped. Two
        // variants with the same label keep only the later one.
        for (line in content.split("\n")) {
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                found_stream_info = true
                // The label is the text after the first "x" following RESOLUTION, up to the next
                // comma. For example, RESOLUTION=1280x720,CODECS=... gives "720p".
                if (line.contains("RESOLUTION")) {
                    val begin = line.indexOf("RESOLUTION")
                    val resolution = line.substring(begin)
                    val end_1 = resolution.indexOf("x")

                    bandwidth = "${resolution.substring(end_1 + 1).split(",")[0]}p"
                } else {
                    // Without RESOLUTION, the label comes from BANDWIDTH. For example, 2500000
                    // gives 2.5, shown as "2.5Mbps", and 800000 gives "800kbps". Exactly 1000000
                    // is not above the limit, so it shows "1000kbps".
                    val begin = line.indexOf("BANDWIDTH")
                    val bandwidth_info = line.substring(begin)
                    val end_1 = bandwidth_info.indexOf("=")

                    val info = bandwidth_info.substring(end_1+1)
                    val bandwidth_number = Integer.parseInt(info.split(",")[0])

                    if (bandwidth_number>1000000) {
                        val mbps = bandwidth_number/1000000.0
                        // String.format uses the default locale, so the decimal separator follows
                        // the device language.
                        bandwidth = "${java.lang.String.format("%.1f",mbps)}Mbps"
                    } else {
                        val kbps = bandwidth_number/1000.0
                        bandwidth = "${java.lang.String.format("%d",kbps.toInt())}kbps"
                    }

                }

                continue
            }
            if (found_stream_info == false) {
                continue
            }
            // The value is the line that followed the tag. DisplaySMILAsset treats it as a path
            // relative to smil_base_url.
            url_resource.put(bandwidth, line)
            found_stream_info = false
        }
        return url_resource
    }

    /**
     * Pauses and hides the current player, parses the playlist, and sets current_video_url from
     * its entries without starting playback, which callers do with SetupVideo. Each entry
     * overwrites the last, so the variant kept depends on HashMap iteration order. An empty map
     * leaves the previous address in place.
     */
    fun DisplaySMILAsset(smil_url:String) {
        StopVideoPlayback(true)
        val smil_objects = ParseSMIL(smil_url)
        for (obj in smil_objects) {
            current_video_url = "${smil_base_url}/${obj.value}"
        }
    }

    /**
     * Refreshes the channel lists from the cached file, then maps played_channel onto
     * selected_channel. If no listed channel matches, selected_channel keeps its previous value.
     */
    fun ReadFetchedChannels() {
        fetched_ls = (DataManager.GetJSONFromFile(LIVE_STREAM_VIDEO_FILE_NAME, LiveStreamJSON::class.java)) as? LiveStreamJSON
        println("Fetched lS: ${fetched_ls}")
        if (fetched_ls == null) {
            return
        }
        for (channel_info in fetched_ls!!.data) {
            if (channels.contains(channel_info.channel) == false) {
                channels.add(channel_info.channel)
                smil_urls.add(channel_info.src)
            }
        }

        // The same file is read a second time for the selection pass.
        if (File(DataManager.current_context.filesDir, LIVE_STREAM_VIDEO_FILE_NAME).exists()) {
            val fetchedData = DataManager.GetJSONFromFile(LIVE_STREAM_VIDEO_FILE_NAME, LiveStreamJSON::class.java) as LiveStreamJSON
            if (fetchedData != null) {
                for (livestream in fetchedData.data) {
                    val scheduleDataFileName = File(DataManager.current_context.filesDir, String.format(LICH_PHAT_SONG_VIDEO_FILE_FORMAT,
                            GetTodayDateString(), livestream.channel))
                    // A channel qualifies when today's schedule file for it exists, or else when
                    // its id parses to a positive number. parseInt runs only when the file is
                    // missing, and it throws on a non-numeric id.
                    if (scheduleDataFileName.exists() || Integer.parseInt(livestream.channel)>0) {
                        // A blank played_channel falls back to "1", and the pass stops at the
                        // first qualifying channel.
                        if (played_channel.isNullOrBlank()) {
                            selected_channel = "1"
                            played_channel = selected_channel
                            return
                        }
                        if (livestream.channel == played_channel) {
                            selected_channel = livestream.channel
                            return
                        }
                    }
                }
            }
        }

    }

    /**
     * Sets the schedule button text: fixed labels for today and yesterday, otherwise
     * year-month-day with two-digit month and day.
     */
    fun UpdateDatePickerButtonWithScheduledDate() {
        val now = Date()
        var displayText = ""
        if (IsTwoDateSameDay(selected_schedule_date, now)) {
            displayText = "Hôm nay ⌄"
        } else if (IsTwoDateSameDay(selected_schedule_date, Calendar.getInstance().apply { add(Calendar.DATE, -1) }.time)) {
            displayText = "Hôm qua ⌄"
        } else {
            // new calendar
            val selectedCalendar = Calendar.getInstance()
            selectedCalendar.time = selected_schedule_date

            // Calendar.MONTH counts from 0, hence +1; for example, January is 0 and prints as 01.
            displayText = "${selectedCalendar.get(Calendar.YEAR).toString()}-${GetDoubleCharacterForNumber(selectedCalendar.get(Calendar.MONTH)+1)}-${GetDoubleCharacterForNumber(selectedCalendar.get(Calendar.DAY_OF_MONTH))}⌄"
        }

        if (this.view!!.findViewById<Button>(R.id.button_lich_phat_song) != null) {
            this.view!!.findViewById<Button>(R.id.button_lich_phat_song).setText(displayText)
        }
    }

    /**
     * Shows the cached schedule of selected_channel for selected_schedule_date. When the file is
     * missing, it starts a refetch and returns. The display then happens again from
     * HandleLichPhatSongFetched once the data arrives.
     */
    fun DisplayBroadCastScheduleForDate() {
        // With no context the fragment is detached, so only the progress dialog is closed.
        if (this.context == null) {
           StopProgressDialog()
            return
        }
        val selectedDateStr = GetDateStringFromDate(selected_schedule_date)
        UpdateDatePickerButtonWithScheduledDate()
        val scheduleDataFileName = String.format(LICH_PHAT_SONG_VIDEO_FILE_FORMAT, selectedDateStr, selected_channel)
        if (File(context!!.filesDir, scheduleDataFileName).exists() == false) {
            println("T3")
            ForceRefetchLichPhatSong()
            StopProgressDialog()
            return
        }
        val fetchedData = DataManager.GetJSONFromFile(scheduleDataFileName, LichPhatSongJSON::class.java) as LichPhatSongJSON?
        if (fetchedData != null) {
            // A new list and a new adapter each time, so rows from a previous date or channel
            // never remain.
            schedule_data = ArrayList<ScheduleData>()
            for (scheduleData in fetchedData.schedule_data!!) {
                schedule_data.add(scheduleData)
            }

            view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh).adapter = TruyenHinhRowAdapter(schedule_data)
            view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh).adapter!!.notifyDataSetChanged()

            // Live row tracking only applies to today; other days are shown without scrolling.
            if (IsTwoDateSameDay(selected_schedule_date, Date())) {
                // Kiem tra xem hien tai dang phat chuong trinh nao:
                CalculateTodayLiveProgramIndex()
                ScrollToLiveProgram()
            }
        } else {
            DisplayErrorAlert("Không load được lịch phát sóng !")
        }
    }

    /**
     * Sends one schedule request per known channel for selected_schedule_date.
     * DataManager.api_param is shared and overwritten before each call. Each reply arrives as a
     * TRUC_TUYEN_LICH_PHAT_SONG_VIDEO_FECTHED_NOTIFICATION_NAME broadcast, and the first reply
     * closes the single progress dialog.
     */
    fun ForceRefetchLichPhatSong() {
        DisplayProgressDialog("","Đang tải lịch phát sóng...")
        for (channel_info in channels) {
            DataManager.api_param.channel = channel_info
            DataManager.api_param.date_string = GetDateStringFromDate(selected_schedule_date)
            DataManager.FetchData(APIType.API_LICH_PHAT_SONG,SubAPIType.LIVE_STREAM_VIDEO,TRUC_TUYEN_LICH_PHAT_SONG_VIDEO_FECTHED_NOTIFICATION_NAME)
        }
    }

    /**
     * True when the row's "H:M" frame is at or before the current hour and minute from
     * DataManager's adjusted clock. Take 14:30 as now: 13:50 and 14:30 are true, while 14:45 and
     * 15:00 are false. A frame without two integer parts throws from parseInt.
     */
    fun IsScheduleFrameCouldBeLiveProgram(schedule:ScheduleData) : Boolean {
        val currentDate = DataManager.GetCurrentDateByDiffSyncAndLastSync()
        println("REAL CALCULATED DATE IS : ${currentDate}")
        val hour = currentDate.hours
        val minutes = currentDate.minutes

        val scheduleTime = schedule.frame.split(":")
        val hour_schedule = Integer.parseInt(scheduleTime[0])
        val minutes_schedule = Integer.parseInt(scheduleTime[1])

        if (hour_schedule != hour) {
            return hour_schedule < hour
        }

        return (minutes_schedule <= minutes)
    }
    /**
     * Puts today_live_row_index at the top of the list with zero offset. It does nothing until a
     * layout manager and a known index both exist.
     */
    fun ScrollToLiveProgram() {
        if (view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh) != null) {
            if (view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh).layoutManager != null &&  today_live_row_index != -1) {
                val nAbsTop = 0
                (view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh).layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(this.today_live_row_index, nAbsTop)
            }
        }
    }
    /**
     * Walks the rows in order and keeps the index of the last one already started, stopping at the
     * first future row; this relies on rows being sorted by start time. Example: with 06:00, 08:00
     * and 10:00 at 09:15, the result is 1. If the first row is still in the future, the old index
     * is kept.
     */
    fun CalculateTodayLiveProgramIndex() {
        if (IsTwoDateSameDay(selected_schedule_date, Date()) == false) {
            // is not today:
            return
        }
        use@ for ((index,scheduleObj) in schedule_data.withIndex()) {
            if (IsScheduleFrameCouldBeLiveProgram(scheduleObj)) {
                today_live_row_index = index
            } else {
                break@use
            }
        }
    }
    /**
     * Counts consecutive one-second ticks spent buffering.
     */
    var time_buffering_passed = 0
    /**
     * True while the loop has rescheduled itself. onStart checks it so a second loop is not
     * started.
     */
    var is_auto_updating_live_running = false

    /**
     * One tick of the loop. It updates the live row, refetches today's schedule when the live row
     * changes, and scrolls once when requested in live mode. It also rebuilds a player that stays
     * buffering too long, then schedules the next tick.
     */
    fun AutoScrollToLiveProgram() {
        val current_today_live_row_index = today_live_row_index
        CalculateTodayLiveProgramIndex()
        if (IsTwoDateSameDay(selected_schedule_date, Date())) {
            // The live row moved, so a new program started. Today's schedule is fetched for
            // whichever channel api_param already holds.
            if (current_today_live_row_index != today_live_row_index) {
                DataManager.api_param.date_string = GetTodayDateString()
                DataManager.FetchData(APIType.API_LICH_PHAT_SONG, SubAPIType.LIVE_STREAM_VIDEO, TRUC_TUYEN_LICH_PHAT_SONG_VIDEO_FECTHED_NOTIFICATION_NAME)
            }
        }

        if (is_live_mode && should_scroll_to_live_program) {
            should_scroll_to_live_program = false
            ScrollToLiveProgram()
        }
        if (player?.playbackState == Player.STATE_BUFFERING) {
            time_buffering_passed += 1
            // After more than TIME_AWAIT_DURATION_ON_STARTING_APP ticks of buffering, the player
            // is dropped and rebuilt in the same live or replay mode.
            if (time_buffering_passed>TIME_AWAIT_DURATION_ON_STARTING_APP) {
                time_buffering_passed = 0
                player?.stop()
                player?.release()
                player = null
                println("PASSSED ${TIME_AWAIT_DURATION_ON_STARTING_APP} seconds, REMAKING VIDEO !!!!")
                SetupVideo(is_live_mode)
            }
        } else {
            time_buffering_passed = 0
        }
        // The next tick runs after 1000 ms only while MainActivity reports this fragment as
        // current; otherwise the loop ends and is marked as not running.
        mHandler.postDelayed({
            if (MainActivity.current_frag_tag == FRAG_TRUC_TUYEN) {
                is_auto_updating_live_running = true
                AutoScrollToLiveProgram()
            } else {
                is_auto_updating_live_running = false
            }
        }, 1000)
    }

    override fun onStart() {
        super.onStart()
        // Re-arms the scroll so the live row comes to the top again after the fragment returns.
        should_scroll_to_live_program = true
        // The loop restarts here only when it is not running and a player exists; onResume
        // restarts it in any case.
        if (is_auto_updating_live_running == false && is_video_had_been_created) {
            AutoScrollToLiveProgram()
        }
    }
    /**
     * Loads the playlist address and the schedule for the channel equal to selected_channel.
     * Channels that do not match are skipped, and an IOException from the cached read is printed.
     */
    fun DisplaySelectedChannel() {
        try {
            for ((index,channel) in channels.withIndex()) {
                if (channel == selected_channel) {
                    DisplaySMILAsset(smil_urls[index])
                    DisplayBroadCastScheduleForDate()
                }
            }
        }
        catch (e: IOException) {
            print(e.toString())
        }

    }

    /**
     * Channel "1" gets its image in stv1, and every other channel's image goes to stv2, so with
     * several others the last one loaded remains.
     */
    fun CreateButtonChannel(livestreams:List<LiveStream>) {
        for (channel in livestreams) {
            if (channel.channel == "1") {
                DownLoadImageTask(this.view!!.findViewById(R.id.stv1)
                ).execute(channel.image)
            } else {
                DownLoadImageTask(this.view!!.findViewById(R.id.stv2)
                ).execute(channel.image)
            }
        }
    }


    /**
     * The order matters here. The layout manager must exist before DisplaySelectedChannel sets the
     * adapter and scrolls, and ReadFetchedChannels must run first because it fills channels,
     * smil_urls and selected_channel.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<SimpleExoPlayerView>(R.id.videoView).visibility = View.VISIBLE

        this.view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh).layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)


        ReadFetchedChannels()
        fetched_ls?.let { CreateButtonChannel(it.data) }
        configWebView(if (isShowChat) urlChat else urlPlayAds, view.findViewById(R.id.web_view))
        DisplaySelectedChannel()
        this.view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh).layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)

        // Both notice names go to the same receiver, which onDestroyView unregisters.
        LocalBroadcastManager.getInstance(this.context!!).registerReceiver(broad_cast_receiver,
                IntentFilter(TRUC_TUYEN_LICH_PHAT_SONG_VIDEO_FECTHED_NOTIFICATION_NAME))
        LocalBroadcastManager.getInstance(this.context!!).registerReceiver(broad_cast_receiver,
                IntentFilter(TRUC_TUYEN_OTT_FECTHED_NOTIFICATION_NAME))

        //Add logic to button
        this.view!!.findViewById<Button>(R.id.button_lich_phat_song).setOnClickListener(object:View.OnClickListener {
            override fun onClick(view: View?) {
                // The picker always opens on today, not on selected_schedule_date.
                val currentDate = Calendar.getInstance()
                currentDate.time = Date()

                val year = currentDate.get(Calendar.YEAR)
                val month = currentDate.get(Calendar.MONTH)
                val day = currentDate.get(Calendar.DAY_OF_MONTH)

                val dialog = DatePickerDialog(context, object:DatePickerDialog.OnDateSetListener{
                    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                        // The date is applied only while the picker view is still shown.
                        if (view!!.isShown) {
                            // Selected a new realistic date:
                            val calDate = Calendar.getInstance()
                            calDate.set(year, month, dayOfMonth)
                            val value = calDate.time

                            val isSameSelectedDate = IsTwoDateSameDay(value, selected_schedule_date)
                            // A different day clears both row indices and leaves live mode, so no
                            // stale row stays marked. Picking the same day keeps them.
                            if (isSameSelectedDate == false) {
                                // Different date:
                                this@TrucTuyenFrag.current_ott_row_index = -1
                                this@TrucTuyenFrag.today_live_row_index = -1
                                this@TrucTuyenFrag.is_live_mode = false
                            }

                            this@TrucTuyenFrag.selected_schedule_date = calDate.time
                            println("T2 -> Selected date : ${this@TrucTuyenFrag.selected_schedule_date}")

                            // Every pick, including the same day, refetches the schedule of every
                            // channel.
                            this@TrucTuyenFrag.ForceRefetchLichPhatSong()
                        }
                    }
                }, year, month, day)
                dialog.show()
            }
        })

        // Diagonal in inches from pixels per axis dpi. Example: 1080/400 = 2.7 and 1920/400 = 4.8
        // give sqrt(7.29 + 23.04) = 5.5. That is under 6.5, so the escaped marker text is used
        // instead of the LIVE labels.
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        val x = dm.widthPixels / dm.xdpi
        val y = dm.heightPixels / dm.ydpi
        val screenSize = Math.sqrt((x * x + y * y).toDouble())
        if (screenSize >= 6.5) {
            // set live image to Text View
            ResetTextViewProperties(this.view!!.findViewById(R.id.textView_live1), R.id.stv1)
            ResetTextViewProperties(this.view!!.findViewById(R.id.textView_live2), R.id.stv2)
        } else {
            this.view!!.findViewById<TextView>(R.id.textView_live1).text = "\uD83D\uDD34"
            this.view!!.findViewById<TextView>(R.id.textView_live2).text = "\uD83D\uDD34"
        }
        // Each channel button stores its id, switches the stream and schedule, and shows only its
        // own live label.
        this.view!!.findViewById<ImageButton>(R.id.stv1).setOnClickListener(object:View.OnClickListener {
            override fun onClick(view: View?) {
                this@TrucTuyenFrag.played_channel = "1"
                this@TrucTuyenFrag.SwitchChannel()

                this@TrucTuyenFrag.view!!.findViewById<TextView>(R.id.textView_live1).visibility = View.VISIBLE
                this@TrucTuyenFrag.view!!.findViewById<TextView>(R.id.textView_live2).visibility = View.GONE
            }
        })
        this.view!!.findViewById<ImageButton>(R.id.stv2).setOnClickListener(object:View.OnClickListener {
            override fun onClick(view: View?) {
                this@TrucTuyenFrag.played_channel = "2"
                this@TrucTuyenFrag.SwitchChannel()
                this@TrucTuyenFrag.view!!.findViewById<TextView>(R.id.textView_live1).visibility = View.GONE
                this@TrucTuyenFrag.view!!.findViewById<TextView>(R.id.textView_live2).visibility = View.VISIBLE
            }
        })
        Log.d(TAG, "onViewCreated")
      
        // Hides the activity's navigation while the soft keyboard is visible and shows it again
        // afterwards. This assumes the host context is a MainActivity.
        keyboard_subscription = activity!!.addSoftKeyboardVisibilityListener {
            if (it) {
                (context as MainActivity).hiddenNavi(View.GONE)
            } else {
                (context as MainActivity).hiddenNavi(View.VISIBLE)
            }
        }
    }

    /**
     * Sets the text to LIVE and replaces the view's layout params with new ones. Any rules from
     * the layout file are dropped, and the label is placed right of rightOf with a -75 px left
     * margin so it overlaps that view.
     */
    fun ResetTextViewProperties(textView:TextView, rightOf:Int) {
        textView.text = "LIVE"
        var mLayoutParams =  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        mLayoutParams.addRule(RelativeLayout.RIGHT_OF, rightOf)
        mLayoutParams.setMargins(-75, 0, 0, 0);
        textView.layoutParams = mLayoutParams

    }

    /**
     * Position in milliseconds saved by onStop. 0 means the next player starts from the beginning.
     */
    var mResumePosition = 0L

    /**
     * Address SetupVideo will load; while it is empty, SetupVideo builds nothing.
     */
    var current_video_url = ""
    /**
     * Last address built as live. onResume and row taps use it to return to the live stream.
     */
    var live_video_url = ""
    /**
     * Maps the new played_channel onto selected_channel, sets its address and schedule, and plays
     * it as live. The schedule display then runs once more after SetupVideo is posted.
     */
    fun SwitchChannel() {
        // Lay danh sach kenh tu file:
        ReadFetchedChannels()
        DisplaySelectedChannel()
        SetupVideo(true)
        DisplayBroadCastScheduleForDate()

    }

    /**
     * Handles a replay address reply. An errCode of 0 takes the alert path: it clears the
     * highlighted row and redraws the list. Any other code caches the address under the row's
     * item_id and plays it, but only if a row is still selected.
     */
    fun HandleOTTFetched(context:Context, intent:Intent) {
        StopProgressDialog()
        val ott_info_notif = intent.extras!!.get("user_info") as OTTNotfiUserInfo
        val res = ott_info_notif.result
        val (ottObj,error) = res

        if (ottObj!!.errCode == 0) {
            for (data in schedule_data) {
                data.sync = data.sync
            }
            current_ott_row_index = -1
            this.view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh).adapter!!.notifyDataSetChanged()
            DisplayErrorAlert(ottObj.errMsg!!)
            return
        }

        if (current_ott_row_index >= 0) {
            val item_id = schedule_data[current_ott_row_index].item_id
            ott_urls[item_id!!] = ottObj.url!!
            PlayOTTWithURL(ottObj.url!!)
        }
    }

    /**
     * Replay address per schedule item_id. It is filled by the first fetch, so later taps on that
     * row play without a request.
     */
    var ott_urls = HashMap<String,String>()


    /**
     * Releases the current player, then takes the address directly or, when it contains "smil",
     * through DisplaySMILAsset. SetupVideo(false) builds it as a replay, so live_video_url is left
     * unchanged.
     */
    fun PlayOTTWithURL(url_string:String) {
        if (player != null) {
            player!!.stop()
            player!!.release()
            player = null
        }
        if (url_string.contains("smil")) {
            DisplaySMILAsset(url_string)
        } else {
            current_video_url = url_string
        }
        SetupVideo(false)
    }

    /**
     * Runs once per channel notice from ForceRefetchLichPhatSong. Each run re-arms the scroll and
     * either shows the error for errCode 0 or redisplays the schedule from its file.
     */
    fun HandleLichPhatSongFetched(context:Context,intent: Intent) {
        StopProgressDialog()
        val schedule_data_notif = intent.extras!!.get("user_info") as LichPhatSongNotfiUserInfo
        val res = schedule_data_notif.result
        val (lpsObj,error) = res
        should_scroll_to_live_program = true
        if (lpsObj!!.errCode == 0) {
            DisplayErrorAlert(lpsObj.errMsg)
        } else {
            DisplayBroadCastScheduleForDate()
        }

    }

    /**
     * Decides what a tapped row plays. In live mode, the live row is ignored, later rows are
     * refused, and earlier rows with sync 0 are refused. Off live mode today, the live row returns
     * to live, earlier rows clear the old highlight, and later rows are refused. On other days
     * every row goes on to the replay step.
     */
    fun UserSelectedRowAtIndex(selected_view:View) {
        // The row index is the adapter position of the tapped child view.
        val row_index = view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh)
                .getChildLayoutPosition(selected_view)
        var can_play = true
        if (is_live_mode) {
            // Nếu đang ở live mode thì không thể user click vào chương trình vượt quá chương trình đang xem live được:
            if (row_index == today_live_row_index) {
                // Đang ở live mode tức là đã xong rồi:
                println("Ignore due to current living mode")
                return
            } else if (row_index > today_live_row_index) {
                // Nếu user bấm vào thẳng chỉ số > live index thì phải show error để ngăn không cho chạy
                // Đoạn này đang ở live mode, cũng không làm gì cả, khi hiển thị lịch phát sóng thì dòng đang phát sóng sẽ được scroll về top:
                can_play = false
                DisplayErrorAlert("Chưa đến thời lượng chương trình !")
            } else {
                // Nếu như ở live mode, row_index < current live mode, tức là phải fetch date mới được:
                val schedule_obj = schedule_data[row_index]
                if (schedule_obj.sync == 0) {
                    can_play = false
                    DisplayErrorAlert("Chương trình không hỗ trợ xem lại !")
                }
            }
        } else {
            // is_live_mode = false // video player is playing is not live streaming
            // => play playing video at row index
            if (IsTwoDateSameDay(selected_schedule_date, Date())) {
                // Bấm vào bất kỳ hàng nào cũng như nhau:
                // - 1. Nếu là row_index = today_live_row_index thì được
                //  --> Player lên live lại đúng là 1
                // - 2. Nếu là row_index < today_live_row_index thì được, được OTT LUÔN
                // - 3. Nếu là row_index > today_live_row_index thì không được !

                if (row_index == today_live_row_index) {
                    // A replay row was highlighted, so it is cleared and redrawn before going back
                    // to live.
                    if (current_ott_row_index != -1) {
                        // Đang xem 1 chương trình OTT:
                        val idx = current_ott_row_index
                        current_ott_row_index = -1
                        view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh).adapter!!.notifyItemChanged(idx)
                    }

                    // Play live url
                    if (live_video_url.length>0) {
                        current_video_url = live_video_url
                    } else {
                        // No live address is recorded yet, so the channel's playlist is resolved
                        // again to set current_video_url.
                        ReadFetchedChannels()
                        DisplaySelectedChannel()
                    }
                    SetupVideo(true)
                    // Going back to live is already done, so the replay step below is skipped.
                    can_play = false
                } else if (row_index < today_live_row_index) {
                    // OTT UI TO SHOW IN ANOTHER FUNCTION
                    if (current_ott_row_index != -1) {
                        var idx = current_ott_row_index
                        current_ott_row_index = -1
                        view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh).adapter!!.notifyItemChanged(idx)
                        var new_idx = current_ott_row_index
                        view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh).adapter!!.notifyItemChanged(new_idx)
                    }
                } else {
                    // Chưa đến giờ phát sóng !
                    DisplayErrorAlert("Chưa đến thời lượng chương trình !")
                    can_play = false
                }
            }

        }
        if (can_play) {
            println("SELECTED OTT : ${schedule_data[row_index]}")
            // A sync of 0 means the row cannot be replayed.
            if (schedule_data[row_index].sync == 0) {
                DisplayErrorAlert("Chương trình không hỗ trợ xem lại !")
            } else {
                // Moves the highlight from the old row to the new one and redraws both rows.
                val idx = current_ott_row_index
                current_ott_row_index = row_index
                view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh).adapter!!.notifyItemChanged(idx)
                var new_idx = current_ott_row_index
                view!!.findViewById<RecyclerView>(R.id.table_view_truyen_hinh).adapter!!.notifyItemChanged(new_idx)
                val item_id = schedule_data[current_ott_row_index].item_id
                // A cached address plays at once. Otherwise a request is sent, and
                // HandleOTTFetched plays the result when the broadcast comes back.
                if (ott_urls.containsKey(item_id)) {
                    PlayOTTWithURL(ott_urls.getValue(item_id))
                } else {
                    DisplayProgressDialog("", "Xin chờ trong giây lát...")
                    DataManager.FetchOTTInfoWithScheduleData(schedule_data[row_index],TRUC_TUYEN_OTT_FECTHED_NOTIFICATION_NAME)
                }
            }
        }
    }

    /**
     * Sends each local broadcast to the handler for its action name; any other action is ignored.
     */
    val broad_cast_receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == TRUC_TUYEN_LICH_PHAT_SONG_VIDEO_FECTHED_NOTIFICATION_NAME) {
                println("RECEIVER NOTIF : LICH PHAT SONG !!")
                 HandleLichPhatSongFetched(context,intent)
            } else if (action == TRUC_TUYEN_OTT_FECTHED_NOTIFICATION_NAME) {
                 HandleOTTFetched(context,intent)
            }
        }
    }

    /**
     * With true, pauses and hides the video view; with false, resumes and shows it. Without a
     * player nothing changes.
     */
    fun StopVideoPlayback(is_stop:Boolean) {
      if (view!!.findViewById<SimpleExoPlayerView>(R.id.videoView) != null) {
            // View is existing:
            if (player != null) {
                player!!.playWhenReady = !is_stop
                view!!.findViewById<SimpleExoPlayerView>(R.id.videoView).visibility = if (is_stop) View.GONE else View.VISIBLE
            }
        }

    }

    /**
     * At most one player exists at a time; every path that builds a new one stops and releases the
     * old one first.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * The build is posted to the main looper, so it reads current_video_url when it runs, not when
     * called. It sets live mode and live_video_url from is_setup_livestream and restores any saved
     * position. Playback starts only while this fragment is the current one.
     */
    fun SetupVideo(is_setup_livestream:Boolean) {
        val handler = Handler(Looper.getMainLooper())
        handler.post({
            if (view!!.findViewById<SimpleExoPlayerView>(R.id.videoView) != null && current_video_url.length > 0) {
                if (player != null) {
                    player!!.stop()
                    player!!.release()
                    player = null
                }
                val context = this.context
                val fmtBandwidthMeter = DefaultBandwidthMeter()
                val fmtTrackSelectionFactory = AdaptiveTrackSelection.Factory(fmtBandwidthMeter)
                val fmtDataSourceFactory = DefaultDataSourceFactory(context,
                        Util.getUserAgent(context, "STV_Go"), fmtBandwidthMeter)
                // HLS source whose loads are retried at least 5 times before an error.
                val hlsMediaSource = HlsMediaSource.Factory(fmtDataSourceFactory).setMinLoadableRetryCount(5).createMediaSource(Uri.parse(
                        current_video_url))
                if (is_setup_livestream) {
                    is_live_mode = true
                    live_video_url = current_video_url
                } else {
                    is_live_mode = false
                }
                val trackSelector = DefaultTrackSelector(fmtTrackSelectionFactory)
                player = ExoPlayerFactory.newSimpleInstance(context, trackSelector)
                this.view!!.findViewById<SimpleExoPlayerView>(R.id.videoView).requestFocus()
                this.view!!.findViewById<SimpleExoPlayerView>(R.id.videoView).player = player
                player?.prepare(hlsMediaSource)
                // mResumePosition is saved in onStop, so a rebuilt player resumes where the
                // released one stopped. It is used once, so another stream starts at its beginning.
                if(mResumePosition!=0L){
                    player?.seekTo(mResumePosition)
                    mResumePosition = 0
                }

                player?.addListener(PlayerEventHandler())
                // Prepared but paused when another fragment is showing.
                player?.playWhenReady = (MainActivity.current_frag_tag == FRAG_TRUC_TUYEN)
                is_video_had_been_created = true
                view!!.findViewById<SimpleExoPlayerView>(R.id.videoView).visibility = View.VISIBLE
                println("Would play video mode livestream [${is_live_mode}] and video url : [${current_video_url}]")
            }

        })

    }
    /**
     * True once SetupVideo built a player and false after onStop released it. onResume and onStart
     * use it to decide whether to rebuild or restart the loop.
     */
    var is_video_had_been_created = false
    /**
     * True when the player was built for live. It is cleared by picking a different day, and it is
     * read by the row tap rules and the buffering rebuild.
     */
    var is_live_mode = false
    override fun onStop() {
        super.onStop()
        if (view!!.findViewById<SimpleExoPlayerView>(R.id.videoView) != null && player != null) {
            // The position is saved before release, so the next SetupVideo seeks back to it.
            mResumePosition = player!!.currentPosition
            player!!.stop()
            player!!.release()
            is_video_had_been_created = false
        }

        Log.d(TAG, "onDetach")

    }

    // A destroyed view hears no more notices and ends its one-second loop; a new view registers
    // again in onViewCreated and onResume starts the loop
    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broad_cast_receiver)
        keyboard_subscription?.dispose()
        mHandler.removeCallbacksAndMessages(null)
    }
    /**
     * Hides the video view when a player exists; it does not change playWhenReady.
     */
    fun HidePlayer() {
        super.onPause()
        if (view!!.findViewById<SimpleExoPlayerView>(R.id.videoView) != null) {
            // View is existing:
            if (player != null) {
                view!!.findViewById<SimpleExoPlayerView>(R.id.videoView).visibility = View.GONE
            }
        }
    }
    /**
     * Shows the buffering indicator only in STATE_BUFFERING and hides it in every other state.
     */
    inner class PlayerEventHandler : Player.DefaultEventListener(){
        override fun onPlayerStateChanged(playWhenReady:Boolean, playbackState:Int) {
            if (playbackState == Player.STATE_BUFFERING) {
                this@TrucTuyenFrag.view!!.findViewById<AVLoadingIndicatorView>(R.id.avi_video_buffering).visibility = View.VISIBLE
            } else {
                this@TrucTuyenFrag.view!!.findViewById<AVLoadingIndicatorView>(R.id.avi_video_buffering).visibility = View.GONE
            }
        }

    }
}

// Hands the file chooser result back to the web view callback
@Suppress("UNCHECKED_CAST")
fun onReceiveValue(callback: ValueCallback<Array<Uri>>, results: Array<Uri?>?) {
    // A cancelled pick passes null itself.
    callback.onReceiveValue(results as Array<Uri>?)
}
