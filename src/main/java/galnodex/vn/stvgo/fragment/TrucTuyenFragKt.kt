/*
 * Declares a private, empty ValueCallback extension taking a Uri array.
 */
package galnodex.vn.stvgo.fragment

import android.net.Uri
import android.webkit.ValueCallback

private fun <T> ValueCallback<T>.onReceiveValue(resultsArray: Array<Uri>) {
}
