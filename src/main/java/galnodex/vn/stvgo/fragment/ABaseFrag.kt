/*
 * Inflates each tab fragment from its LAYOUT_ID without attaching it to the container, and gives
 * subclasses shared helpers. A news item opens in NewsDetailActivity with the item as a parcelable
 * extra, and a video is handed to MainActivity. Errors are shown as short toasts, and at most one
 * blocking progress dialog is open at a time.
 */
package galnodex.vn.stvgo.fragment

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.activity.NewsDetailActivity
import galnodex.vn.stvgo.common.ES_PULL_PUSH_TIMEOUT
import galnodex.vn.stvgo.common.KEY_TINTUC
import galnodex.vn.stvgo.network.ParcelableTinTucInfo
import galnodex.vn.stvgo.network.TinTuc
import galnodex.vn.stvgo.network.Video

/**
 * Base of the tab fragments: inflates LAYOUT_ID and opens news and video details.
 */
abstract class ABaseFrag : Fragment() {
    abstract val TAG: String
    abstract val LAYOUT_ID: Int

    var progress_dialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LAYOUT_ID, container, false)
    }

    fun DisplayNewsDetail(tintuc: TinTuc) {
        val intent = Intent(context, NewsDetailActivity::class.java)
        intent.putExtra(KEY_TINTUC, ParcelableTinTucInfo(tintuc))
        startActivity(intent)
    }

    /**
     * Works only while the fragment is attached to a MainActivity; the cast throws otherwise.
     */
    fun DisplayVideoDetail(video: Video) {
        (activity as MainActivity).ShowVideoDetailFrag(video)
    }

    fun DisplayErrorAlert(msg: String = "Xảy ra lỗi không xác định !") {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun DisplayProgressDialog(title: String, message: String) {
        // Dismisses any dialog still open, so a second call never leaves the first dialog on
        // screen.
        StopProgressDialog()
        progress_dialog = ProgressDialog(context)
        progress_dialog?.setTitle(title)
        progress_dialog?.setMessage(message)
        progress_dialog?.setCancelable(false)
        progress_dialog?.show()

        // Dismissed by itself when no answer arrives in time
        val shown_dialog = progress_dialog
        // The timeout is given in seconds, hence the times 1000. The check against shown_dialog
        // keeps the timer of a dialog already stopped or replaced from closing the newer one.
        Handler().postDelayed({
            if (shown_dialog == progress_dialog) {
                StopProgressDialog()
            }
        }, (ES_PULL_PUSH_TIMEOUT * 1000).toLong())
    }

    fun StopProgressDialog() {
        progress_dialog?.dismiss()
        progress_dialog = null
    }
}
