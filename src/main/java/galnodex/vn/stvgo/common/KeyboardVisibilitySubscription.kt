package galnodex.vn.stvgo.common

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the activity's root layout: the soft keyboard counts as shown while the visible frame is
 * more than visibleThresholdDp shorter than the root view. The listener hears each change.
 */
class KeyboardVisibilitySubscription(
        activity: Activity,
        visibleThresholdDp: Int,
        initialState: Boolean,
        private val listener: (Boolean) -> Unit
) : ActivitySubscription, ViewTreeObserver.OnGlobalLayoutListener {

    private val root_view: View = activity.findViewById<View>(android.R.id.content).rootView
    private val threshold_pixels = GetDPSFromPixel(visibleThresholdDp, activity)
    private var is_keyboard_visible = initialState

    init {
        root_view.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val visible_frame = Rect()
        root_view.getWindowVisibleDisplayFrame(visible_frame)
        val is_visible = root_view.height - visible_frame.height() > threshold_pixels
        if (is_visible != is_keyboard_visible) {
            is_keyboard_visible = is_visible
            listener(is_visible)
        }
    }

    override fun dispose() {
        root_view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
