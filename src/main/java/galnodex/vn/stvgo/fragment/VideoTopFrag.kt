/*
 * Plays one video at the top of a screen with ExoPlayer, building a player on resume and releasing
 * it on pause. On the first resume, onResume reads the video from the fragment arguments.
 * SetupVideo then builds a track selector, a data source and a player, binds the player to the
 * view and starts playback. UpdatePlaybackVideo switches videos by building a new player. The
 * created flag and mResumePosition link the lifecycle methods: onPause records the position and
 * clears the flag, so the next onResume builds a new player and seeks back to that position.
 */
package galnodex.vn.stvgo.fragment

import android.net.Uri
import android.view.View
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.wang.avi.AVLoadingIndicatorView
import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.common.KEY_VIDEO
import galnodex.vn.stvgo.network.ParcelableVideoInfo
import galnodex.vn.stvgo.network.Video

class VideoTopFrag : ABaseFrag() {
    /**
     * True while this fragment owns a player. onResume builds a player only when this is false,
     * and onPause releases one only when it is true.
     */
    var is_video_had_been_created = false
    var mResumePosition: Long = 0
    private var player: SimpleExoPlayer? = null
    /**
     * Once set, this survives pause and resume, so the arguments are read only on the first
     * resume. A video given to UpdatePlaybackVideo is what plays after a later resume.
     */
    var start_video: Video? = null
    override val TAG = VideoListFrag::class.java.simpleName
    override val LAYOUT_ID: Int = R.layout.video_top_frag
    var current_video_url: String = "http://clips.vorwaerts-gmbh.de/VfE_html5.mp4"
    override fun onResume() {
        super.onResume()
        if (!is_video_had_been_created) {
            if (start_video == null) {
                // The arguments must hold a ParcelableVideoInfo under KEY_VIDEO; otherwise the !!
                // or the cast throws.
                val parvideo = arguments!!.get(KEY_VIDEO) as ParcelableVideoInfo
                start_video = parvideo.video
            }
            // The video's file field is used directly as the stream URL.
            current_video_url = start_video!!.file
            SetupVideo()
            is_video_had_been_created = true
        }
    }

    override fun onPause() {
        super.onPause()
        if (is_video_had_been_created) {
            // The position is kept so that the player built on resume seeks back to it
            mResumePosition = player?.currentPosition ?: 0
            player?.stop()
            player?.release()
            player = null
            is_video_had_been_created = false
            println("ON PAUSE TOP FRAG - DESTROY PLAYER")
        }
    }

    /**
     * The view must already exist, because SetupVideo dereferences it with !!. Any current player
     * is released there before the new one is built.
     */
    fun UpdatePlaybackVideo(video: Video) {
        start_video = video
        current_video_url = start_video!!.file
        SetupVideo()
    }


    fun SetupVideo() {
        // Setup goes ahead only when the player view is present and the URL is non-empty;
        // otherwise it only logs.
        if ((view!!.findViewById(R.id.videoView_top_frag) as SimpleExoPlayerView?) != null && current_video_url.length > 0) {
            // The previous player is stopped and released first, so two players never run at once.
            if (player != null) {
                player?.stop()
                player?.release()
                player = null
            }
            // 1. Create a default TrackSelector
            val bandwidthMeter = DefaultBandwidthMeter()
            // The same bandwidth meter feeds both track selection and the data source, so measured
            // download speed guides adaptive track choice.
            val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
            val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

            // 2. Create the player
            val mediaDataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "BNTV_Go"), bandwidthMeter)
            // ExtractorMediaSource reads a progressive file, such as an MP4, straight from the
            // parsed URL.
            var videoSource = ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(current_video_url))
            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector)
            view!!.findViewById<SimpleExoPlayerView>(R.id.videoView_top_frag).requestFocus()
            var simpleExoPlayerView = view!!.findViewById<SimpleExoPlayerView>(R.id.videoView_top_frag)
            simpleExoPlayerView.setPlayer(player)
            player?.prepare(videoSource)
            // A zero position means playback starts from the beginning, so no seek is needed. The
            // position is used once, so another video starts from its beginning.
            if (mResumePosition != 0L) {
                player?.seekTo(mResumePosition)
                mResumePosition = 0
            }
            // Each new player gets its own listener, because the previous listener went away with
            // the released player.
            player?.addListener(TopFragPlayerEventHandler())
            player?.setPlayWhenReady(true)
            // The flag is also set here, so a player built through UpdatePlaybackVideo is still
            // released by onPause.
            is_video_had_been_created = true
            println("TOP FRAG VIDEO CREATED -> ${current_video_url}!!")
        } else {
            println("TOP FRAG NOT READY")
        }
    }

    inner class TopFragPlayerEventHandler : Player.DefaultEventListener() {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Idle is treated like buffering, so the indicator shows before preparation and after
            // a stop, while the ready and ended states hide it.
            if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_IDLE) {
                view!!.findViewById<AVLoadingIndicatorView>(R.id.avi_video_buffering_top_frag).visibility = View.VISIBLE
            } else {
                view!!.findViewById<AVLoadingIndicatorView>(R.id.avi_video_buffering_top_frag).visibility = View.GONE
            }
        }
    }

}
