package galnodex.vn.stvgo

import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.activity.SplashActivity
import galnodex.vn.stvgo.common.FRAG_TRUC_TUYEN
import galnodex.vn.stvgo.network.DataManager
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

/**
 * The start, in its host: the stand-in API, then SplashActivity until it starts MainActivity,
 * then MainActivity, whose texts are printed. Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val api = StationApi()

    @Test
    fun start() {
        val main = StartMainActivity().get()
        Await({ false }, java.time.Duration.ofSeconds(3))
        println("== MainActivity shows:")
        PrintTexts(main.window.decorView)
    }

    private fun PrintTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) PrintTexts(view.getChildAt(i))
    }
}

/**
 * Launches SplashActivity and, once it starts MainActivity, starts that one as the host would.
 */
fun StartMainActivity(is_new_process: Boolean = true): ActivityController<MainActivity> {
    // A start is a new process unless told: DataManager, the local broadcasts and the current tab
    // begin as they do then
    if (is_new_process) {
        ReflectionHelpers.setStaticField(LocalBroadcastManager::class.java, "mInstance", null)
        DataManager.ResetAPIParamToDefault()
        DataManager.is_all_view_ready_to_be_displayed = false
        DataManager.tab_fetching_data_state.keys.forEach { DataManager.tab_fetching_data_state[it] = false }
        MainActivity.current_frag_tag = FRAG_TRUC_TUYEN
    }
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
    var started: android.content.Intent? = null
    Await({ started = shadowOf(splash.get()).nextStartedActivity; started != null })
    splash.pause().stop().destroy()
    val main = Robolectric.buildActivity(MainActivity::class.java, started!!).setup()
    Await({ true })
    return main
}
