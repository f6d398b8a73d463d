/*
 * Handles OK on the no-network dialog by casting it to AlertDialog and hiding the clicked button.
 */
package galnodex.vn.stvgo.network

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View

object NoNetworkOkListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        (dialog as AlertDialog).getButton(which).visibility = View.INVISIBLE
    }

}
