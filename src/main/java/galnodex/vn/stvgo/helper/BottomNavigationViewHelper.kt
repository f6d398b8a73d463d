/*
 * Turns off shift mode on a BottomNavigationView by writing the menu view's private mShiftingMode
 * field through reflection, then clearing each item's shifting flag. If the field is missing or
 * cannot be written, the error is only logged and the view is left as it was.
 */
package galnodex.vn.stvgo.helper

import android.annotation.SuppressLint
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.util.Log

/**
 * BottomNavigationViewHelper class used to remove the shift mode of a BottomNavigationView.
 */

object BottomNavigationViewHelper {
    /**
     * The design-support internal classes are restricted API, so lint is suppressed here.
     */
    @SuppressLint("RestrictedApi")
    fun disableShiftMode(view: BottomNavigationView) {
        // The view's first child is assumed to be the menu view; if it is not, the cast throws
        // outside the try block.
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            val field = menuView.javaClass.getDeclaredField("mShiftingMode")
            field.setAccessible(true)
            field.setBoolean(menuView, false)
            // Access is switched off again once the value has been written.
            field.setAccessible(false)
            for (i in 0 until menuView.childCount) {
                // Each child must be an item view with item data, or the cast or the !! throws.
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                item.setShiftingMode(false)
                // set once again checked value, so view will be updated
                val itemData = item.itemData
                item.setChecked(itemData!!.isChecked)
            }
        } catch (e: NoSuchFieldException) {
            Log.e("BNVHelper", "Unable to get shift mode field", e)
        } catch (e: IllegalAccessException) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e)
        }

    }
}
