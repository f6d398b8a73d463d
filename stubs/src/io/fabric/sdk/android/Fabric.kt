// Stand-in for Fabric: there is no crash report service here, so starting a kit does nothing.
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    fun with(context: Context, vararg kits: Any) {}
}
