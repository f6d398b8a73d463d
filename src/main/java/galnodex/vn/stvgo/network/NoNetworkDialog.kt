/*
 * Singleton that shows an AlertDialog with a fixed no-network message on
 * DataManager.current_context, with OK handled by NoNetworkOkListener.
 */
package galnodex.vn.stvgo.network

import android.content.Context
import android.support.v7.app.AlertDialog

object NoNetworkDialog: (Context)->Unit {
    override fun invoke(applicationContext: Context) {
        AlertDialog.Builder(DataManager.current_context).setMessage("Dữ liệu không được đồng bộ do không có kết nối mạng !")
            .setPositiveButton("OK", NoNetworkOkListener).show()
    }

}
