/*
 * Keeps a flag that follows the resume and pause cycle, set after each super call, and answers
 * connectivity from ConnectivityManager's active network, returning false when there is none or it
 * is not connected.
 */
package galnodex.vn.stvgo.activity

import android.content.Context
import android.net.ConnectivityManager
import android.support.v7.app.AppCompatActivity

/**
 * Base of the app's activities: each names its TAG and LAYOUT_ID, and is visible while resumed.
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract val TAG: String
    abstract val LAYOUT_ID: Int

    /**
     * Starts false, so an activity counts as not visible until its first onResume.
     */
    private var activity_visible = false

    fun is_activity_visible(): Boolean {
        return activity_visible
    }

    fun set_activity_visible(is_visible: Boolean) {
        activity_visible = is_visible
    }

    override fun onResume() {
        super.onResume()
        set_activity_visible(true)
    }

    override fun onPause() {
        super.onPause()
        set_activity_visible(false)
    }

    fun IsOnline(): Boolean {
        val connectivity_manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network_info = connectivity_manager.activeNetworkInfo
        return network_info != null && network_info.isConnected
    }
}
