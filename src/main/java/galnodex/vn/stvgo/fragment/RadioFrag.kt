/*
 * Plays a radio channel's HLS stream in an ExoPlayer view and lists that channel's broadcast
 * schedule for a chosen day, keeping the on-air row in view. onViewCreated reads the channel list,
 * points current_video_url at the first channel and loads its schedule. The schedule comes either
 * from a cached file in filesDir or from a DataManager fetch, whose local broadcast re-enters
 * DisplayBroadCastScheduleForDate. onResume builds the player and starts a one-second loop on
 * mHandler that recomputes the live row, refetches today's schedule when that row moves and
 * scrolls to it once. The loop reschedules itself only while MainActivity.current_frag_tag is
 * FRAG_RADIO, and onStop releases the player but remembers its position for the next SetupVideo.
 */
package galnodex.vn.stvgo.fragment

import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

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

import java.io.File
import java.net.MalformedURLException
import java.net.URL
import java.util.Calendar
import java.util.Date

import android.widget.Button
import android.widget.ImageView

import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.common.GetDateStringFromDate
import galnodex.vn.stvgo.common.GetDoubleCharacterForNumber
import galnodex.vn.stvgo.common.GetTodayDateString
import galnodex.vn.stvgo.common.IsTwoDateSameDay
import galnodex.vn.stvgo.common.FRAG_RADIO
import galnodex.vn.stvgo.common.LICH_PHAT_SONG_RADIO_FILE_FORMAT
import galnodex.vn.stvgo.common.LIVE_STREAM_RADIO_FILE_NAME
import galnodex.vn.stvgo.common.LS_M3U8_RADIO_CHANNEL_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.TRUC_TUYEN_LICH_PHAT_SONG_RADIO_FECTHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.network.APIType
import galnodex.vn.stvgo.network.DataManager
import galnodex.vn.stvgo.network.LichPhatSongJSON
import galnodex.vn.stvgo.network.LichPhatSongNotfiUserInfo
import galnodex.vn.stvgo.network.LiveStreamJSON
import galnodex.vn.stvgo.network.ScheduleData
import galnodex.vn.stvgo.network.SubAPIType

class RadioFrag: ABaseFrag() {
    override val TAG: String
        get() = RadioFrag::class.java.getSimpleName()
    override val LAYOUT_ID: Int
        get() = R.layout.fragment_truc_tuyen


    /**
     * Parallel lists filled by ReadFetchedChannels: the channel at index i streams from
     * smil_urls[i], so both must be appended together.
     */
    var channels = arrayListOf<String>()
    var smil_urls = arrayListOf<String>()
    /**
     * Set only when at least one channel was read; reading it earlier throws, and it names both
     * the schedule cache file and the ParseSMIL cache file.
     */
    lateinit var selected_channel : String
    var selected_schedule_date = Date()
    /**
     * CalculateTodayLiveProgramIndex stops at the first row whose start is still ahead, so these
     * rows are read as sorted by start time.
     */
    var schedule_data = arrayListOf<ScheduleData>()
    /**
     * -1 means no on-air row is known, and ScrollToLiveProgram then does nothing; the date picker
     * resets it when the day changes.
     */
    var today_live_row_index = -1
    var current_ott_row_index = -1
    /**
     * One-shot request: AutoScrollToLiveProgram scrolls and clears it, while onStart and each
     * schedule notice arm it again.
     */
    var should_scroll_to_live_program = true

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; it carries only the one-second loop, which onResume and onDestroyView clear.
     */
    var mHandler = Handler()

    /**
     * True once SetupVideo built a livestream player; the loop moves the list only while it holds,
     * and picking another day clears it.
     */
    var is_live_mode = false


    /**
     * Overrides nothing, so the listener added in SetupVideo keeps every default empty callback.
     */
    inner class PlayerEventHandler : Player.DefaultEventListener()

    /**
     * Keeps onResume from building a second player; onStop clears it after release, and it stays
     * false when SetupVideo had no video view or URL.
     */
    var is_video_had_been_created = false
    private var player: SimpleExoPlayer? = null
    /**
     * Position saved in onStop and sought to by the next SetupVideo; 0 skips the seek.
     */
    var mResumePosition: Long = 0

    /**
     * Registered in onViewCreated and unregistered in onDestroyView on the local broadcast
     * manager, so it hears schedule notices only while a view exists.
     */
    val broad_cast_receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            if (intent.action == TRUC_TUYEN_LICH_PHAT_SONG_RADIO_FECTHED_NOTIFICATION_NAME) {
                // The progress dialog opened before a fetch is closed first, whatever the result.
                StopProgressDialog()
                System.out.println("RECEIVER NOTIF : LICH PHAT SONG !!")
                HandleLichPhatSongFetched(context, intent)
            }
        }
    }

    /**
     * The extra must hold a LichPhatSongNotfiUserInfo whose result has non-null data, or the cast
     * or the !! throws; error is not read. errCode 0 takes the alert path with errMsg, and any
     * other value redraws the schedule for selected_schedule_date.
     */
    fun HandleLichPhatSongFetched(context: Context, intent: Intent) {
        val (data, error) = (intent.extras.get("user_info") as LichPhatSongNotfiUserInfo).result

        // Re-arms the one-shot scroll so the next loop tick moves to the on-air row of the
        // refreshed list.
        should_scroll_to_live_program = true

        if (data!!.errCode == 0) {
            DisplayErrorAlert(data.errMsg)
        } else {
            DisplayBroadCastScheduleForDate()
        }
    }

    override fun onStart() {
        super.onStart()

        should_scroll_to_live_program = true

        // The loop starts here only when none is running and a player exists; onResume, which
        // follows, replaces any pending loop anyway.
        if (!is_auto_updating_live_running && is_video_had_been_created) {
            AutoScrollToLiveProgram()
        }
    }

    override fun onStop() {
        super.onStop()

        // The position is read before release so SetupVideo can seek back, and clearing the flag
        // makes onResume build a fresh player.
        if (view.findViewById<SimpleExoPlayerView>(R.id.videoView) != null && player != null) {
            mResumePosition = player?.currentPosition!!
            player?.stop()
            player?.release()
            is_video_had_been_created = false
        }
        Log.d(TAG,"onDetach")
    }

    // A destroyed view hears no more notices and ends its one-second loop; a new view registers
    // again in onViewCreated and onResume starts the loop
    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broad_cast_receiver)
        mHandler.removeCallbacksAndMessages(null)
    }


    var current_video_url = ""
    var live_video_url = ""
    lateinit var smil_base_url : String
    var ott_urls = hashMapOf<String, String>()

    @Throws(MalformedURLException::class)
    fun ParseSMIL(smil_string: String) : HashMap<String, String> {
        // The query is dropped before parsing, so neither the URL nor the base URL carries it.
        val smil_url_string = smil_string.split("?")[0]

        var smil_url =  URL(smil_url_string)

        var smil_contents = ""

        // The cache file is keyed by selected_channel, not by URL, so the channel must be set
        // first.
        var smil_cache_file = File(context!!.filesDir, String.format(LS_M3U8_RADIO_CHANNEL_FILE_NAME_FORMAT, selected_channel))

        if (smil_cache_file.exists()) {
            smil_contents =  smil_cache_file.readText()
        } else {
            // On API level 8 or lower nothing is downloaded, so an uncached playlist parses as an
            // empty map.
            if (Build.VERSION.SDK_INT > 8) {
                val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(policy)

                try {
                    smil_contents = URL(smil_url_string).readText()
                } catch (e: Exception) {
                    DisplayErrorAlert(e.localizedMessage)
                    return hashMapOf<String, String>()
                }
            }
        }

        println("SMIL CONTENT : $smil_contents")

        // The base is the playlist's directory: path /live/ch1/playlist.m3u8 splits into an empty
        // part, live, ch1 and playlist.m3u8, drops the last part and rejoins as /live/ch1,
        // prefixed by protocol and host; any port is left out.
        var path = smil_url.path
        var endpoint = path.split("/")
        var base_path = endpoint.dropLast(1).joinToString("/")

        smil_base_url = smil_url.protocol + "://" + smil_url.host + base_path

        val lines = smil_contents.split("\n")
        var is_need_get_ott = false
        var ott_string = ""

        var return_hash_map = hashMapOf<String, String>()

        // Each #EXT-X-STREAM-INF line labels the variant URI on the following line
        for (line in lines) {
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                // RESOLUTION=1280x720 gives 720p: the text after the first lowercase x up to the
                // next comma, plus p.
                if (line.contains("RESOLUTION")) {
                    val ott_start = line.indexOf("RESOLUTION")
                    val sub_c = line.substring(ott_start)
                    val equal_idx = sub_c.indexOf("x")
                    ott_string = sub_c.substring(equal_idx + 1).split(",")[0] + "p"

                } else {
                    // Without RESOLUTION the label comes from BANDWIDTH in bits per second:
                    // 2500000 becomes 2.5Mbps with the default locale's decimal mark, and 800000
                    // becomes 800kbps by integer division; exactly 1000000 takes the kbps branch
                    // as 1000kbps.
                    val ott_start = line.indexOf("BANDWIDTH")
                    val sub_c = line.substring(ott_start)
                    val equal_idx = sub_c.indexOf("=")
                    val bandwidth_string = sub_c.substring(equal_idx + 1).split(",");
                    val bandwidth = bandwidth_string[0].toInt()

                    if (bandwidth > 1_000_000) {
                        ott_string = String.format("%.1f", bandwidth / 1_000_000.0) + "Mbps"
                    } else {
                        ott_string = String.format("%d", bandwidth / 1000) + "kbps"
                    }
                }

                is_need_get_ott = true
                continue
            }

            // The line right after a tag is taken as its URI whatever it holds, and later lines
            // are ignored until the next tag.
            if (is_need_get_ott) {
                return_hash_map.put(ott_string, line)
                is_need_get_ott = false
            }
        }

        return return_hash_map
    }

    /**
     * Pauses the current player and only records the URL; SetupVideo must run before the new
     * stream plays.
     */
    fun DisplaySMILAsset(smil_url : String) {
        StopVideoPlayback(true)
        current_video_url = smil_url
    }

    /**
     * Appends to the existing lists rather than replacing them, and the first channel read becomes
     * the selection; with no streams the lists stay empty and nothing is selected.
     */
    fun ReadFetchedChannels() {
        val livestream = (DataManager.GetJSONFromFile(LIVE_STREAM_RADIO_FILE_NAME, LiveStreamJSON::class.java) as LiveStreamJSON)
        for (stream in livestream.data) {
            channels.add(stream.channel)
            smil_urls.add(stream.src)
        }

        if (channels.size > 0) {
            selected_channel = channels[0]
        }
    }

    /**
     * Labels the picker button with one text for today, another for the previous calendar day, and
     * otherwise year, month and day joined by dashes with the arrow appended; Calendar months are
     * zero-based, so March (2) is passed on as 3.
     */
    fun UpdateDatePickerButtonWithScheduledDate() {
        val now = Date()

        var title = "Hôm nay ⌄"

        if (IsTwoDateSameDay(selected_schedule_date,now)) {
            title = "Hôm nay ⌄"
        } else if (IsTwoDateSameDay(selected_schedule_date, Calendar.getInstance().apply { add(Calendar.DATE, -1) }.time)) {
            title = "Hôm qua ⌄"
        } else {
            val c = Calendar.getInstance()

            c.time = selected_schedule_date

            val year = c.get(Calendar.YEAR).toString()
            val month = GetDoubleCharacterForNumber(c.get(Calendar.MONTH) + 1)
            val day = GetDoubleCharacterForNumber(c.get(Calendar.DAY_OF_MONTH))

            title = year + "-" + month + "-" + day + "⌄"
        }

        if (view.button_lich_phat_song != null) {
            view.button_lich_phat_song.text = title
        }
    }

    /**
     * Returns at once when the fragment has no context. A cached schedule file for the selected
     * date and channel is shown directly; otherwise a fetch starts, and this method runs again
     * from HandleLichPhatSongFetched when its notice arrives.
     */
    fun DisplayBroadCastScheduleForDate() {
        val context = context ?: return
        val date_string = GetDateStringFromDate(selected_schedule_date)

        UpdateDatePickerButtonWithScheduledDate()

        val lich_phat_song_file_name = String.format(LICH_PHAT_SONG_RADIO_FILE_FORMAT,date_string, selected_channel)

        println("WOULD LOAD LICH PHAT SONG FILE NAME ===> ${lich_phat_song_file_name}")

        var lich_phat_song_file = File(context.filesDir, lich_phat_song_file_name)

        if (lich_phat_song_file.exists()) {
            val lich_phat_song_obj = DataManager.GetJSONFromFile(lich_phat_song_file_name, LichPhatSongJSON::class.java) as LichPhatSongJSON?

            if (lich_phat_song_obj == null) {
                DisplayErrorAlert("Không load được lịch phát sóng !")
                return
            }

            // The new adapter replaces the old one, so the list holds only this day's rows.
            schedule_data = lich_phat_song_obj.schedule_data as ArrayList<ScheduleData>

            view.table_view_truyen_hinh.adapter = RadioRowAdapter(schedule_data)
            view.table_view_truyen_hinh.adapter.notifyDataSetChanged()

            // Only today's schedule is scrolled here.
            if (IsTwoDateSameDay(selected_schedule_date, Date())) {
                ScrollToLiveProgram()
            }

        } else {
            DisplayProgressDialog("","Đang tải lịch phát sóng...")

            // Every known channel is requested for the date, not just the selected one; api_param
            // is shared, so channel and date are set right before each call.
            for (channel_id in channels) {
                DataManager.api_param.channel = channel_id
                DataManager.api_param.date_string = date_string

                DataManager.FetchData(APIType.API_LICH_PHAT_SONG, SubAPIType.LIVE_STREAM_RADIO, TRUC_TUYEN_LICH_PHAT_SONG_RADIO_FECTHED_NOTIFICATION_NAME)
            }
        }
    }

    // SO SANH FRAME VOI REAL DATA
    fun IsScheduleFrameCouldBeLiveProgram(schedule: ScheduleData) : Boolean {
        val real_date = DataManager.GetCurrentDateByDiffSyncAndLastSync()

        val hour = real_date.hours
        val minute = real_date.minutes

        val components = schedule.frame.split(":")
        val frame_hour = components[0].toInt()
        val frame_minute = components[1].toInt()

        return frame_hour == hour && frame_minute <= minute || frame_hour < hour;
    }

    /**
     * Puts the on-air row at the top of the list. It does nothing while no row is known or no
     * layout manager is set, as when onViewCreated loads a cached schedule before assigning one.
     */
    fun ScrollToLiveProgram() {
        if (view.findViewById<RecyclerView>(R.id.table_view_truyen_hinh) != null && view.table_view_truyen_hinh.layoutManager != null) {
            if (today_live_row_index == -1) {
                return
            }

            val layoutManager = view.table_view_truyen_hinh.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(today_live_row_index, 0)
        }
    }

    /**
     * Picks the last row of the leading run of started frames: with starts 06:00, 09:00 and 12:00
     * at 10:00 the index becomes 1. On other days, or when no row has started, the previous value
     * is kept.
     */
    fun CalculateTodayLiveProgramIndex() {
        if (IsTwoDateSameDay(selected_schedule_date, Date())) {
            for ((idx,schedule) in schedule_data.withIndex()) {
                if (IsScheduleFrameCouldBeLiveProgram(schedule)) {
                    today_live_row_index = idx
                } else {
                    break
                }
            }
        }
    }

    /**
     * Set only inside the delayed tick, so it stays false for the first second after a direct
     * call.
     */
    var is_auto_updating_live_running = false

    /**
     * One tick of the live loop. A move of the on-air row on today's schedule refetches today's
     * schedule for whichever channel api_param last held. In live mode the list scrolls once per
     * armed request. The next tick is posted 1000 ms later, and the chain ends at the first tick
     * where another fragment is current.
     */
    fun AutoScrollToLiveProgram() {
        // After an index reset this holds -1, so the first row found also counts as a change and
        // triggers a refetch.
        val last_index = today_live_row_index

        CalculateTodayLiveProgramIndex()

        if (IsTwoDateSameDay(selected_schedule_date, Date()) && last_index != today_live_row_index) {
            DataManager.api_param.date_string = GetTodayDateString()
            DataManager.FetchData(APIType.API_LICH_PHAT_SONG, SubAPIType.LIVE_STREAM_RADIO, TRUC_TUYEN_LICH_PHAT_SONG_RADIO_FECTHED_NOTIFICATION_NAME)
        }

        if (is_live_mode && should_scroll_to_live_program) {
            should_scroll_to_live_program = false
            ScrollToLiveProgram()
        }

        mHandler.postDelayed(Runnable {
            if (MainActivity.current_frag_tag == FRAG_RADIO) {
                is_auto_updating_live_running = true
                AutoScrollToLiveProgram()
            } else {
                is_auto_updating_live_running = false
            }}, 1_000)
    }

    /**
     * Loads the stream URL and the schedule for each entry equal to selected_channel; with no
     * match nothing happens.
     */
    fun DisplaySelectedChannel() {
        for ((idx,channel) in channels.withIndex()) {
            if (channel == selected_channel) {
                val smil_url = smil_urls[idx]
                DisplaySMILAsset(smil_url)

                DisplayBroadCastScheduleForDate()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!is_video_had_been_created) {
            // Runs only when no player exists, such as after onStop released it, and always builds
            // in livestream mode from current_video_url.
            SetupVideo(true)
        }
        // The loop still running from before the pause is replaced, so only one runs
        mHandler.removeCallbacksAndMessages(null)
        AutoScrollToLiveProgram();
        Log.d(TAG,"onResume RADIO FRAG")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG,"onCreateView")
        return inflater.inflate(LAYOUT_ID, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.imageView_radio.visibility = View.VISIBLE

        // Channels must be read first because DisplaySelectedChannel needs selected_channel and
        // smil_urls.
        ReadFetchedChannels()
        DisplaySelectedChannel()

        view.table_view_truyen_hinh.layoutManager = LinearLayoutManager(this.context, LinearLayout.VERTICAL, false)

        view.button_lich_phat_song.setOnClickListener {
            // The picker always opens on the device's current date, not on the selected one.
            val c = Calendar.getInstance()
            c.time = Date()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)

            val dpd = DatePickerDialog(this.context, DatePickerDialog.OnDateSetListener { datePicker, selected_year, selected_month, selected_day ->
                if (datePicker.isShown) {
                    val cal = Calendar.getInstance()
                    cal.set(selected_year, selected_month, selected_day)

                    // Picking a different day clears the live and OTT row indexes and leaves live
                    // mode; the schedule is refetched even when the same day is picked.
                    if (!IsTwoDateSameDay(cal.time, selected_schedule_date)) {
                        current_ott_row_index = -1
                        today_live_row_index = -1
                        is_live_mode = false
                    }

                    selected_schedule_date = cal.time
                    println("T2")
                    ForceRefetchLichPhatSong()
                }
            }, year, month, day)
            dpd.show()
        }

        view.findViewById<RecyclerView>(R.id.table_view_truyen_hinh).setLayoutManager(LinearLayoutManager(this.context, LinearLayout.VERTICAL, false))

        // onDestroyView unregisters this receiver again.
        LocalBroadcastManager.getInstance(this.context!!).registerReceiver(broad_cast_receiver,
                IntentFilter(TRUC_TUYEN_LICH_PHAT_SONG_RADIO_FECTHED_NOTIFICATION_NAME))
        Log.d(TAG,"onViewCreated")
    }

    /**
     * Unlike DisplayBroadCastScheduleForDate it ignores any cached file and always requests the
     * selected date for every channel; the notice then redraws the list.
     */
    fun ForceRefetchLichPhatSong() {
        DisplayProgressDialog("","Đang tải lịch phát sóng...")

        for (channel_id in channels) {
            DataManager.api_param.channel = channel_id
            DataManager.api_param.date_string = GetDateStringFromDate(selected_schedule_date)

            DataManager.FetchData(APIType.API_LICH_PHAT_SONG, SubAPIType.LIVE_STREAM_RADIO, TRUC_TUYEN_LICH_PHAT_SONG_RADIO_FECTHED_NOTIFICATION_NAME)
        }
    }

    /**
     * Passing true pauses and false resumes by toggling playWhenReady, and the player keeps its
     * position.
     */
    fun StopVideoPlayback(is_stop : Boolean) {
        if (view.findViewById<SimpleExoPlayerView>(R.id.videoView) != null && player != null ) {
            player?.setPlayWhenReady(!is_stop)
        }
    }

    /**
     * Needs the video view and a non-empty current_video_url; otherwise nothing happens and
     * is_video_had_been_created stays false. Any existing player is stopped and dropped first. The
     * track selector and data source share one bandwidth meter, so adaptive selection follows the
     * measured throughput.
     */
    fun SetupVideo(is_setup_livestream: Boolean) {
        if (view.findViewById<SimpleExoPlayerView>(R.id.videoView) != null && current_video_url.length > 0) {

            if (player != null ) {
                player?.stop()
                player = null
            }

            var context = this.context
            var bandwidthMeter = DefaultBandwidthMeter()
            var videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)

            // Produces DataSource instances through which media data is loaded.
            val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "BNTV_Go"), bandwidthMeter)
            // This is the MediaSource representing the media to be played.
            val videoSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(current_video_url))

            if (is_setup_livestream) {
                is_live_mode = true
                live_video_url = current_video_url
            } else {
                is_live_mode = false
            }

            player = ExoPlayerFactory.newSimpleInstance(context, DefaultTrackSelector(videoTrackSelectionFactory))

            view.findViewById<SimpleExoPlayerView>(R.id.videoView).requestFocus()
            view.findViewById<SimpleExoPlayerView>(R.id.videoView).useController = false
            view.findViewById<SimpleExoPlayerView>(R.id.videoView).player = player

            player?.prepare(videoSource)

            if (mResumePosition != 0L) {
                player?.seekTo(mResumePosition)
            }

            player?.addListener(PlayerEventHandler())
            // A player built while another fragment is current is prepared but stays paused.
            player?.playWhenReady = MainActivity.current_frag_tag == FRAG_RADIO

            is_video_had_been_created = true

            println("Would play video mode livestream [${is_live_mode}] and video url : [${current_video_url}]")
        }
    }
}

// The views of fragment_truc_tuyen that RadioFrag reaches by id
private val View.button_lich_phat_song: Button get() = findViewById(R.id.button_lich_phat_song)
/**
 * Each access searches the view tree again; nothing is cached.
 */
private val View.table_view_truyen_hinh: RecyclerView get() = findViewById(R.id.table_view_truyen_hinh)
private val View.imageView_radio: ImageView get() = findViewById(R.id.imageView_radio)
