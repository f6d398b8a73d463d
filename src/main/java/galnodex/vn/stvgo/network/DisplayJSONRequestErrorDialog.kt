/*
 * Shows an AlertDialog with the FuelError text and an OK button handled by
 * DisplayJSONRequestErrorOkListener; it is built on DataManager.current_context.
 */
package galnodex.vn.stvgo.network

import android.content.Context
import android.support.v7.app.AlertDialog
import com.github.kittinunf.fuel.core.FuelError

class DisplayJSONRequestErrorDialog(private val error: FuelError): (Context)->Unit {
    override fun invoke(applicationContext: Context) {
        AlertDialog.Builder(DataManager.current_context).setMessage("Không thể cập nhật dữ liệu : $error!")
            .setPositiveButton("OK",DisplayJSONRequestErrorOkListener).show()
    }

}
