/*
 * OK handler for the request-error dialog: it casts the dialog to AlertDialog and makes the
 * clicked button invisible.
 */
package galnodex.vn.stvgo.network

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View

object DisplayJSONRequestErrorOkListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        (dialog as AlertDialog).getButton(which).visibility = View.INVISIBLE
    }

}
