/*
 * Shows one news item, passed in through the launching intent, as HTML in a WebView, and fills the
 * top bar with cached weather data. On each resume it checks whether the item's detail file is
 * already in internal storage. If it is, it renders it at once; if not, it asks DataManager to
 * fetch it and shows a progress dialog. The fetch outcome arrives as a local broadcast, which the
 * receiver gets only between onStart and onStop, and rendering then reads the detail from the
 * cached file rather than from the broadcast. progress_dialog is shared by the show, stop and
 * auto-dismiss paths.
 */
package galnodex.vn.stvgo.activity

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.request.target.Target
import com.glide.slider.library.svg.GlideApp

import java.io.File

import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.common.ES_PULL_PUSH_TIMEOUT
import galnodex.vn.stvgo.common.KEY_TINTUC
import galnodex.vn.stvgo.common.NEWS_DETAILED_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.NEWS_DETAIL_FECTHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.THOI_TIET_FILE_NAME
import galnodex.vn.stvgo.network.DataManager
import galnodex.vn.stvgo.network.ParcelableTinTucInfo
import galnodex.vn.stvgo.network.ParcelableTinTucJSONInfo
import galnodex.vn.stvgo.network.ThoiTietJSON
import galnodex.vn.stvgo.network.TinTuc
import galnodex.vn.stvgo.network.TinTucJSON

class NewsDetailActivity : AppCompatActivity() {

    /**
     * Holds the dialog shown while a fetch is pending; StopProgressDialog resets it to null, which
     * turns the delayed auto-dismiss into a no-op.
     */
    var progress_dialog : ProgressDialog? = null
    /**
     * Its id names the cached detail file, so every other method relies on onCreate having set it.
     */
    lateinit var tintuc:TinTuc

    /*
    This broad_cast_receiver handles the local notification sent through LocalBroadcastManager when the DataManager has finished fetching the news detail
     */

    val broad_cast_receiver:BroadcastReceiver = object:BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            if(intent.action == NEWS_DETAIL_FECTHED_NOTIFICATION_NAME)
            {
                HandleNewsDetailFetched(context,intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.news_detailed_layout)
        val intent = intent
        // Fails if the activity starts without extras or without a KEY_TINTUC entry; the
        // parcelable wrapper is unpacked to the TinTuc it carries.
        tintuc = (intent.extras!!.getParcelable<ParcelableTinTucInfo>(KEY_TINTUC)).news
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onStart() {
        super.onStart()
        /*
        Register local notification for News Detail Fetching Finished
         */
        LocalBroadcastManager.getInstance(this).registerReceiver(broad_cast_receiver, IntentFilter(NEWS_DETAIL_FECTHED_NOTIFICATION_NAME))
    }

    // usage of File(context.filesDir, filename).exists()
    fun IsNewsDetailCached():Boolean{
        // Only existence is tested, so an empty or stale file still counts as cached.
        return File(filesDir, String.format(NEWS_DETAILED_FILE_NAME_FORMAT, tintuc.id)).exists()
    }

    fun CustomizeNavBar()
    {
        // Update weather:
        if(File(filesDir, THOI_TIET_FILE_NAME).exists()){
            // The weather JSON is read only when its file exists; without it the weather views
            // keep their layout defaults.
            val thoitietJSONInfo = DataManager.GetJSONFromFile(THOI_TIET_FILE_NAME, ThoiTietJSON::class.java) as ThoiTietJSON
            if(thoitietJSONInfo != null)
            {
                // The forecast icon is loaded at its original size instead of being scaled to the
                // ImageView, and windChill becomes the temperature text.
                GlideApp.with(this)
                        .load(thoitietJSONInfo.weather_data.forecastIcon1) // Load a remote URL
                        .override(Target.SIZE_ORIGINAL)
                        .into(findViewById(R.id.imageView_cloud_detail) as ImageView) // Put that on this ImageView

                (findViewById(R.id.textView_temperature_detail) as TextView).text = thoitietJSONInfo.weather_data.windChill

            }
        }

        // Handle Back Actions, use this while overriding onBackPressed is impossible
        (findViewById(R.id.imageButton_options_detail) as ImageButton).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        });
    }

    override fun onResume() {
        super.onResume()
        CustomizeNavBar()

        // Configure WebView Settings
        val webview = findViewById(R.id.webview_news_detail) as WebView
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true


        // Because this runs on every resume, returning to the screen re-renders from cache once
        // the file exists, and requests the fetch again while it does not.
        if(!IsNewsDetailCached())
        {
            DataManager.FetchNewsDetail(tintuc, NEWS_DETAIL_FECTHED_NOTIFICATION_NAME);
            DisplayProgressDialog("","Đang tải nội dung tin...");
        }
        else
        {
            BakeAndDisplayNewsDetail()
        }

        // Keep a stable layout for the system UI
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * Runs on the main thread, as local broadcasts are delivered there; the dialog is stopped
     * first so it closes whatever the outcome.
     */
    fun HandleNewsDetailFetched(context: Context, intent: Intent)
    {
        StopProgressDialog()

        // The payload must sit under the "user_info" key as a ParcelableTinTucJSONInfo.
        val parcelalbeTinTucJSONInfo = intent.extras!!["user_info"] as ParcelableTinTucJSONInfo
        // result is destructured into the parsed detail and an error; only the detail decides the
        // branch below.
        val (tintucJSONinfo, error) = parcelalbeTinTucJSONInfo.result

        if(tintucJSONinfo != null)
        {
            if(tintucJSONinfo.errCode == 0)
            {
                // Error reported by the server
                DisplayErrorAlert(tintucJSONinfo.errMsg)
            }
            else
            {
                BakeAndDisplayNewsDetail()
            }

        }
        else
        {
            // No data was fetched
            DisplayErrorAlert()
        }
    }

    // Info, name and description should not be null
    fun CookHTMLToMatchBorders(html_string:String, name:String, description:String):String
    {
        // Add name and description to HTML string
        val name_as_html_format = String.format("<h2>%s</h2>",name)
        // name and description go into the tags unescaped. For name A, description B and body
        // <p>x</p>, the result is the viewport header and image style, then
        // <h2>A</h2><h4>B</h4><p>x</p>.
        val description_as_html_format = String.format("<h4>%s</h4>",description)

        // Scale all images to fit the screen width
        return "<header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></header><style>img{display: block;height: auto;max-width: 100%;}figure{margin:0;}</style>" + name_as_html_format + description_as_html_format + html_string
    }

    /**
     * Needs the cached file to hold at least one data entry whose info, name and description are
     * non-null; otherwise the cast, the index or a !! throws. Only the first entry is shown.
     */
    fun BakeAndDisplayNewsDetail()
    {
        // Extract detailed information from the cached file
        val file_name = String.format(NEWS_DETAILED_FILE_NAME_FORMAT, tintuc.id)
        val cached_json_info = DataManager.GetJSONFromFile(file_name, TinTucJSON::class.java)
        val tintuc_base_data = (cached_json_info as TinTucJSON).data[0]
        val tintuc_info = tintuc_base_data.info!!
        val tintuc_name = tintuc_base_data.name!!
        val tintuc_description = tintuc_base_data.description!!
        val tintuc_cooked_info = CookHTMLToMatchBorders(tintuc_info,tintuc_name, tintuc_description);
        // The HTML is built on the calling thread, and only the WebView load is posted to the UI
        // thread.
        runOnUiThread(object:Runnable{
            override fun run() {
                val webview:WebView = findViewById(R.id.webview_news_detail)
                // loadDataWithBaseURL takes the markup as it is, without the percent or base64
                // encoding that loadData needs.
                webview.loadDataWithBaseURL("", tintuc_cooked_info, "text/html", "UTF-8", "")
            }
        })
    }

    fun DisplayProgressDialog(title:String, message:String)
    {
        // Each call creates a new dialog and overwrites the reference, so a stop dismisses only
        // the latest one.
        progress_dialog = ProgressDialog(this)
        (progress_dialog?.setTitle(title))
        (progress_dialog?.setMessage(message))
        (progress_dialog?.setCancelable(false)) // disable dismiss by tapping outside of the dialog
        progress_dialog?.show()

        // Dismiss the dialog automatically after 7 seconds
        Handler().postDelayed(object:Runnable{
            // Fires ES_PULL_PUSH_TIMEOUT seconds later on the calling thread's looper and closes a
            // dialog still waiting for the broadcast; no error is shown in that case.
            override fun run() {
                if(progress_dialog!= null && progress_dialog!!.isShowing())
                {
                    StopProgressDialog()
                }
            }

        },(ES_PULL_PUSH_TIMEOUT * 1000).toLong())
    }


    fun StopProgressDialog()
    {
        progress_dialog?.dismiss()
        // Nulling makes repeated calls harmless and lets the pending timeout see that no dialog
        // remains.
        progress_dialog = null;
    }

    /**
     * This default is used when no data came back; the server's errMsg replaces it otherwise.
     */
    fun DisplayErrorAlert(msg:String = "Xảy ra lỗi không xác định !")
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * A fetch that finishes while the screen is stopped is not delivered here; the next resume
     * checks the cache again.
     */
    override fun onStop() {
        super.onStop()
        // Paired with the registration in onStart
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broad_cast_receiver)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
