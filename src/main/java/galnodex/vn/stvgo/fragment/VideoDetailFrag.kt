/*
 * Shows a video detail screen in which a draggable panel holds a player fragment on top and a list
 * fragment below. On the first resume it creates both child fragments with the same video argument
 * and wires them into the panel. Panel drag events stop or resume live-screen playback, switch
 * orientation locking, and on a close remove all three fragments. Orientation changes move the
 * player view between the panel itself and its drag area.
 */
package galnodex.vn.stvgo.fragment

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup

import com.github.pedrovgs.DraggableListener
import com.github.pedrovgs.DraggablePanel

import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.common.GetScreenWidthInPixels
import galnodex.vn.stvgo.common.FRAG_TRUC_TUYEN
import galnodex.vn.stvgo.common.KEY_VIDEO
import galnodex.vn.stvgo.network.ParcelableVideoInfo
import galnodex.vn.stvgo.network.Video

class VideoDetailFrag : ABaseFrag() {

    override val TAG: String = VideoDetailFrag::class.java.simpleName

    override val LAYOUT_ID: Int = R.layout.video_detailed_layout

    lateinit var top_fragment: VideoTopFrag
    lateinit var bottom_fragment: VideoListFrag
    lateinit var start_video : Video

    /**
     * Makes sure the child fragments and the panel are set up only once, so later resumes reuse
     * them instead of rebuilding them.
     */
    var is_view_loaded: Boolean = false

    override fun onResume() {
        super.onResume()
        println("onResume Video detail")
        if (!is_view_loaded) {
            top_fragment = VideoTopFrag()
            bottom_fragment = VideoListFrag()
            val bundle = Bundle()
            // Both children get the same Bundle. This needs arguments to hold a
            // ParcelableVideoInfo under KEY_VIDEO, or the !! or the cast throws.
            bundle.putParcelable(KEY_VIDEO, arguments!!.get(KEY_VIDEO) as ParcelableVideoInfo)
            top_fragment.arguments = bundle
            bottom_fragment.arguments = bundle

            initializeDraggablePanel()
            is_view_loaded = true
        }
        // Runs on every resume, not only the first, so start_video always matches the current
        // arguments.
        start_video = (arguments!!.get(KEY_VIDEO) as ParcelableVideoInfo).video
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * This needs the fragment view to already exist. The manager, fragments and options are all
     * set before initializeView, which builds the panel from them.
     */
    private fun initializeDraggablePanel() {
        view!!.findViewById<DraggablePanel>(R.id.draggable_panel)
            .setFragmentManager((context as AppCompatActivity).supportFragmentManager)
        view!!.findViewById<DraggablePanel>(R.id.draggable_panel)
            .setTopFragment(top_fragment)
        view!!.findViewById<DraggablePanel>(R.id.draggable_panel)
            .setBottomFragment(bottom_fragment)
        view!!.findViewById<DraggablePanel>(R.id.draggable_panel)
            .setDraggableListener(TopVideoListener())
        view!!.findViewById<DraggablePanel>(R.id.draggable_panel)
            .setEnableHorizontalAlphaEffect(false)
        view!!.findViewById<DraggablePanel>(R.id.draggable_panel)
            .setClickToMaximizeEnabled(true)
        // Gives the player a 16:9 height from the screen width using integer maths. For example,
        // 1080 × 9 / 16 = 607.
        view!!.findViewById<DraggablePanel>(R.id.draggable_panel)
            .setTopViewHeight(
                GetScreenWidthInPixels(
                    context!!
                ) * 9 / 16
            )
        view!!.findViewById<DraggablePanel>(R.id.draggable_panel).initializeView()
        (context as MainActivity).requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    }

    /**
     * Removes both children and this fragment in one transaction. commitAllowingStateLoss lets a
     * drag-close commit even after the activity's state has been saved.
     */
    fun CloseVideoFrag() {
        println("FORCE CLOSE VIDEO FRAG !!")
        val transaction = (context as AppCompatActivity).supportFragmentManager.beginTransaction()
        transaction.remove(top_fragment)
        transaction.remove(bottom_fragment)
        transaction.remove(this)
        transaction.commitAllowingStateLoss()
    }

    /**
     * The flag picks between reloading the list around the new video or only refreshing its text.
     * It must be called after the first onResume, because the lateinit children are only set
     * there.
     */
    fun UpdateVideoTopPlayback(
        video: Video,
        is_also_update_bottom_frag: Boolean = true
    ) {
        top_fragment?.UpdatePlaybackVideo(video)
        if (is_also_update_bottom_frag) bottom_fragment?.UpdateListWithStartVideo(video)
        else bottom_fragment?.UpdateTextInfo(video)
    }

    /**
     * Links the panel's drag states to the live screen, the orientation lock and the main
     * activity's UI.
     */
    inner class TopVideoListener : DraggableListener {

        /**
         * A maximized player stops live-screen playback with true and lets the screen rotate
         * freely.
         */
        override fun onMaximized() {
            (context as MainActivity).supportFragmentManager.findFragmentByTag(
                FRAG_TRUC_TUYEN
            )?.let {
                (it as? TrucTuyenFrag)?.StopVideoPlayback(true)
            }
            (context as MainActivity).requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        }

        /**
         * A minimized player goes back to portrait.
         */
        override fun onMinimized() {
            //Chỉ xử lý khi màn hình Trực tuyến đang hiển thị
            (context as MainActivity).supportFragmentManager.findFragmentByTag(
                FRAG_TRUC_TUYEN
            )?.let {
                if (MainActivity.current_frag_tag == FRAG_TRUC_TUYEN)
                    (it as? TrucTuyenFrag)?.StopVideoPlayback(false)
            }
            (context as MainActivity).requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        /**
         * Closing to the left and closing to the right do the same thing: remove the fragments and
         * bring back the portrait UI and the status bar.
         */
        override fun onClosedToLeft() {
            CloseVideoFrag()
            (context as MainActivity).DisplayUIsForPortraitMode(true)
            (context as MainActivity).HideStatusBar(false)
        }

        override fun onClosedToRight() {
            CloseVideoFrag()
            (context as MainActivity).DisplayUIsForPortraitMode(true)
            (context as MainActivity).HideStatusBar(false)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.let {
            if (it.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val v = top_fragment.view
                // A View can have only one parent, so it is detached here before addView. In
                // landscape the player goes straight into the panel, and in portrait it goes back
                // into drag_view.
                val parent = v?.parent as ViewGroup
                parent.removeView(v)
                view!!.findViewById<DraggablePanel>(R.id.draggable_panel).addView(
                    v,
                    v?.layoutParams
                )
            } else if (it.orientation == Configuration.ORIENTATION_PORTRAIT) {
                val v = top_fragment.view
                val parent = v?.parent as ViewGroup
                parent.removeView(v)
                (view!!.findViewById<DraggablePanel>(R.id.draggable_panel)
                    .findViewById<View>(R.id.drag_view) as ViewGroup).addView(
                    v,
                    v?.layoutParams
                )
            }
        }
    }
}
