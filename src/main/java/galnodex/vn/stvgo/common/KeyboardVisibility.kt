/*
 * Wraps a lambda listener in a disposable KeyboardVisibilitySubscription for this Activity, with a
 * dp threshold and a starting state.
 */
package galnodex.vn.stvgo.common

import android.app.Activity

fun Activity.addSoftKeyboardVisibilityListener(
        visibleThresholdDp: Int = 100,
        initialState: Boolean = false,
        listener: (Boolean) -> Unit
): ActivitySubscription {

    return KeyboardVisibilitySubscription(this, visibleThresholdDp, initialState, listener)
}
