/*
 * Shows a loading spinner at app start, then waits until DataManager reports all tab data ready
 * before opening MainActivity. On each resume while online, it clears cached file data, requests
 * the tab fetch if needed and starts mStatusChecker, which polls once per mInterval on mHandler. A
 * poll ends in MainActivity once data is ready. If second_passed_since_preload_data reaches
 * TIME_AWAIT_DURATION_ON_STARTING_APP first, it ends in an alert that leaves the splash; offline
 * starts show that alert at once. onPause removes the pending poll.
 */
package galnodex.vn.stvgo.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.AlarmClock
import android.support.v7.app.AlertDialog
import android.view.View

import com.crashlytics.android.Crashlytics
import com.wang.avi.AVLoadingIndicatorView

import io.fabric.sdk.android.Fabric

import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.common.TIME_AWAIT_DURATION_ON_STARTING_APP
import galnodex.vn.stvgo.network.DataManager

class SplashActivity : BaseActivity() {

    override val TAG = SplashActivity::class.java.getSimpleName()

    override val LAYOUT_ID:Int =  0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.splash_screen)
        startAnim();

        // CheckTabsFetchedData later casts this back to BaseActivity.
        DataManager.current_context = this

        // Loading Crashlytics from Fabric:
        Fabric.with(this, Crashlytics())
    }
    override fun onResume() {
        super.onResume()

        if(IsOnline())
        {
            // The poll is posted to this main thread, so its first check runs only after the cache
            // is cleared and the fetch is requested below.
            InitTimer()

            // Clear cached file data so that news details are fetched again
            DataManager.ClearAllFileData()

            if(!DataManager.IsAllTabsDataReady())
            {
                DataManager.FetchTabsDataIfNeeded()
            }
        }
        else
        {
            // No network connection
            runOnUiThread(object:Runnable{
                override fun run() {
                    AlertDialog.Builder(this@SplashActivity)
                            .setMessage("Hãy khởi động lại ứng dụng khi có kết nối mạng !")
                            .setPositiveButton("OK", object:DialogInterface.OnClickListener{
                                override fun onClick(di: DialogInterface?, i: Int) {
                                    (di as AlertDialog).getButton(i).visibility = View.INVISIBLE
                                    // Hides the tapped button, then calls the inherited
                                    // onBackPressed to leave the splash.
                                    super@SplashActivity.onBackPressed()
                                }

                            })
                            .show()
                }

            })
        }

    }

    // The checker stops while the splash is away, so only one runs; onResume starts it again
    override fun onPause() {
        super.onPause()
        mHandler?.removeCallbacks(mStatusChecker)
    }

    fun startAnim(){
        (findViewById(R.id.avi) as AVLoadingIndicatorView).show();
    }

    fun stopAnim(){
        (findViewById(R.id.avi) as AVLoadingIndicatorView).hide();
    }


    private var mHandler:Handler? = null
    /**
     * Counts polls, not wall-clock seconds, and is never reset, so after a pause the wait goes on
     * from where it stopped.
     */
    var second_passed_since_preload_data : Int = 0
    private val mInterval = 1000 // 1 second

    fun InitTimer()
    {
        mHandler = Handler()
        // Posted to run at once rather than after one interval.
        mHandler!!.post(mStatusChecker)
    }

    fun StopTimer()
    {
        stopRepeatingTask()
    }

    var is_main_view_pushed = false
    private var mStatusChecker:Runnable = object : Runnable {
        override fun run() {
            try {
                CheckTabsFetchedData()
            } finally {
                // Repeat every second
                if(!is_main_view_pushed) {
                    // The counter rises after each check, so with a limit of N the timeout branch
                    // is taken on run N+1, about N intervals after InitTimer.
                    second_passed_since_preload_data+=1
                    mHandler!!.postDelayed(this, mInterval.toLong())
                } else {
                    System.out.println("Checker status running");
                }
            }
        }
    }

    fun CheckTabsFetchedData() {
        // Each time this function is called, it checks whether there is enough data for safely displaying views
        if(DataManager.IsAllTabsDataReady() || second_passed_since_preload_data >= TIME_AWAIT_DURATION_ON_STARTING_APP)
        {
           StopTimer();
            // Asked again because the outer test may have passed on the timeout alone.
            if(DataManager.IsAllTabsDataReady()) {
                System.out.println("Data has been loaded - Disable VISIBLE FOR ACTIVITY")
                (DataManager.current_context as BaseActivity).set_activity_visible(false)

                var i = Intent(this, MainActivity::class.java)
                i.putExtra(AlarmClock.EXTRA_MESSAGE, "Starting App")
                startActivity(i)
                // Finishing keeps the splash off the back stack, so going back from MainActivity
                // does not return here.
                finish()

            } else {
                // Timed out waiting for data
                runOnUiThread(object:Runnable{
                    override fun run() {
                        AlertDialog.Builder(this@SplashActivity)
                                .setMessage("Hãy khởi động lại ứng dụng khi có kết nối mạng !")
                                .setPositiveButton("OK", object:DialogInterface.OnClickListener{
                                    override fun onClick(di: DialogInterface?, i: Int) {
                                        (di as AlertDialog).getButton(i).visibility = View.INVISIBLE
                                        super@SplashActivity.onBackPressed()
                                    }

                                })
                                .show()
                    }

                })
            }

            // Must be set before the finally in mStatusChecker runs: StopTimer has already removed
            // the callbacks, and without this flag the finally would post the checker again.
            is_main_view_pushed = true
          }
    }

    fun stopRepeatingTask() {
        mHandler!!.removeCallbacks(mStatusChecker)
        // Drops every pending message on mHandler; the !! requires InitTimer to have run.
        mHandler!!.removeCallbacksAndMessages(null)
    }

}
