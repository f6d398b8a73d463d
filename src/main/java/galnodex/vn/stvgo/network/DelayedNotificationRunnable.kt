/*
 * Wraps one broadcast as a Runnable: when run, it logs the name and posts the given intent through
 * LocalBroadcastManager using DataManager's current context.
 */
package galnodex.vn.stvgo.network

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

internal class DelayedNotificationRunnable(private val name: String,
                                  private val intent: Intent) : Runnable {

    override fun run() {
        println("SEND NOTIFICATION WITH DELAY (1000) name [${name}]")
        LocalBroadcastManager.getInstance(DataManager.current_context).sendBroadcast(intent)
    }
}
