/*
 * Hosts the app's five main tabs as fragments in one container and switches between them from a
 * bottom navigation bar. Only one tab is shown at a time, the others stay added but hidden. Every
 * switch also sets the allowed screen orientation and tells the live-TV and radio fragments
 * whether to stop playback. A separate video detail fragment sits in its own container and changes
 * how orientation and the surrounding chrome (toolbar, bottom bar, system bars) behave. The shared
 * companion field current_frag_tag records the visible tab, and onResume, switchFragment and the
 * navigation listener all read or update it.
 */
package galnodex.vn.stvgo.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.request.target.Target
import com.crashlytics.android.Crashlytics
import com.github.pedrovgs.DraggablePanel
import com.glide.slider.library.svg.GlideApp
import com.google.firebase.iid.FirebaseInstanceId
import io.fabric.sdk.android.Fabric
import java.io.File
import java.util.Date
import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.common.FRAG_KHO_VIDEO
import galnodex.vn.stvgo.common.FRAG_NOI_BAT
import galnodex.vn.stvgo.common.FRAG_RADIO
import galnodex.vn.stvgo.common.FRAG_TIN_TUC
import galnodex.vn.stvgo.common.FRAG_TRUC_TUYEN
import galnodex.vn.stvgo.common.KEY_VIDEO
import galnodex.vn.stvgo.common.THOI_TIET_FILE_NAME
import galnodex.vn.stvgo.fragment.KhoVideoFrag
import galnodex.vn.stvgo.fragment.NoiBatFrag
import galnodex.vn.stvgo.fragment.RadioFrag
import galnodex.vn.stvgo.fragment.TinTucFrag
import galnodex.vn.stvgo.fragment.TrucTuyenFrag
import galnodex.vn.stvgo.fragment.VideoDetailFrag
import galnodex.vn.stvgo.helper.BottomNavigationViewHelper
import galnodex.vn.stvgo.network.DataManager
import galnodex.vn.stvgo.network.ParcelableVideoInfo
import galnodex.vn.stvgo.network.ThoiTietJSON
import galnodex.vn.stvgo.network.Video

class MainActivity : BaseActivity() {
    /**
     * Set by the first back press and cleared by a delayed runnable two seconds later; while it is
     * true, the next back press runs the default back handling.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Stays false until the first online onResume selects the default tab, so later resumes do not
     * reselect it.
     */
    var is_bottom_nav_id_selected = false

    override val TAG: String = MainActivity::class.java.simpleName
    override val LAYOUT_ID: Int = R.layout.activity_main

    /**
     * Maps each bottom bar item to its fragment tag. Returning true marks the item as selected,
     * and an unknown id falls through to false, which leaves the selection unchanged.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_noi_bat -> {
                switchFragment(FRAG_NOI_BAT)
                // switchFragment has already stored this tag, so this assignment repeats it.
                current_frag_tag = FRAG_NOI_BAT
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_truyen_hinh-> {
                switchFragment(FRAG_TRUC_TUYEN)
                current_frag_tag = FRAG_TRUC_TUYEN
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_tin_tuc -> {
                switchFragment(FRAG_TIN_TUC)
                current_frag_tag = FRAG_TIN_TUC
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_radio -> {
                switchFragment(FRAG_RADIO)
                current_frag_tag = FRAG_RADIO
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_kho_video -> {
                switchFragment(FRAG_KHO_VIDEO)
                current_frag_tag = FRAG_KHO_VIDEO
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    /**
     * Fragment tag shared by the lookups in onConfigurationChanged, ShowVideoDetailFrag and
     * switchFragment; changing it in one place only would break how they find the detail fragment.
     */
    val VIDEO_DETAIL_FRAG:String = "VIDEO_DETAIL_FRAG"

    /**
     * Toggles the seven header and navigation views together: true gives GONE and false gives
     * VISIBLE. Nothing is animated, and layout is not kept for hidden views.
     */
    fun HideMainActivitySubViews(is_hiding:Boolean){
        var visibility_code:Int
        if(is_hiding){
            visibility_code = View.GONE
        }
        else{
            visibility_code = View.VISIBLE
        }
        findViewById<TextView>(R.id.textView_bacgiang).visibility = visibility_code
        findViewById<TextView>(R.id.textView_temperature).visibility = visibility_code
        findViewById<ImageButton>(R.id.imageButton_options).visibility = visibility_code
        findViewById<ImageView>(R.id.imageView_logo).visibility = visibility_code
        findViewById<ImageView>(R.id.imageView_cloud).visibility = visibility_code
        findViewById<Toolbar>(R.id.top_toolbar).visibility = visibility_code
        findViewById<BottomNavigationView>(R.id.navigation).visibility = visibility_code
    }

    /**
     * Adds or clears the window's FLAG_FULLSCREEN, which is independent of the decor-view flags
     * set by hideSystemUI and showSystemUI.
     */
    fun HideStatusBar(is_hiding:Boolean){
        if(is_hiding){
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        else{
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Runs only for configuration changes this activity handles itself rather than by being
     * recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        Log.e("appdev", "CONFIG CHANGED !!")

        // While a video detail fragment exists, the landscape layout is always used. The
        // orientation is then locked to portrait if the draggable panel is minimized and left to
        // the sensor if it is expanded.
        val cur_video_detail_frag = this.supportFragmentManager.findFragmentByTag(VIDEO_DETAIL_FRAG) as? VideoDetailFrag
        if(cur_video_detail_frag != null){
            DisplayUIsForPortraitMode(false)
            val draggable_panel = cur_video_detail_frag.view.findViewById<DraggablePanel>(R.id.draggable_panel)
            if(draggable_panel.isMinimized){
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            else{
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

            }
        }
        else{
            // With no detail fragment, the chrome simply follows the current orientation, read
            // from resources after super has applied the new configuration.
            if(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
                DisplayUIsForPortraitMode(true)
            }
            else{
                DisplayUIsForPortraitMode(false)
            }
        }

        // Throws if newConfig is null. An exposed hardware keyboard hides the bottom bar; otherwise
        // it stays as the orientation left it.
        if (newConfig!!.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            findViewById<BottomNavigationView>(R.id.navigation).visibility = View.GONE
        }
    }

    /**
     * true restores the header, bottom bar and system bars; false hides them all for immersive
     * full-screen viewing.
     */
    fun DisplayUIsForPortraitMode(is_portrait_mode:Boolean){
        if(is_portrait_mode){
            println("UI IS PORTRAIT MODE")
            HideMainActivitySubViews(false)
            showSystemUI()
        }
        else{
            println("UI IS LANDSCAPE MODE")
            HideMainActivitySubViews(true)
            hideSystemUI()
        }
    }

    /**
     * The image-tag search only logs its matches and does not change html_string. The result is
     * the viewport header, a style block that keeps images within the screen width, then the
     * title, description and body. For name "A", description "B" and html "<p>x</p>", the output
     * ends "...</style><h2>A</h2><h4>B</h4><p>x</p>".
     */
    fun CookHTMLToMatchBorders(html_string:String, video_name:String, video_description:String):String{
        val image_tags_regex = Regex("<img.+/>")
        val image_tags_found = image_tags_regex.findAll(html_string, 0)
        println("IMage TAGS : $image_tags_found")
        for(tag in image_tags_found){
            println("FOUND : ${tag.value}")
            println("AFTER REPLACE : $html_string")
        }

        // Name and description are inserted verbatim, so any markup they contain is rendered as
        // HTML.
        val formatted_video_title = String.format("<h2>%s</h2>", video_name)
        val formatted_video_description = String.format("<h4>%s</h4>", video_description)
        val final_string =
                "<header>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>" +
                "</header>" +
                "<style>img{display: block;height: auto;max-width: 100%;}figure{margin:0;}</style>" +
                        formatted_video_title+formatted_video_description+html_string
        return final_string
    }

    override fun onResume() {
        super.onResume()

        // Offline, the dialog is the only action taken: no tab is selected and no weather is
        // loaded, so the user has to restart once online.
        if(!IsOnline()){
            runOnUiThread {
               AlertDialog.Builder(this)
                        .setMessage("Hãy khởi động lại ứng dụng khi có kết nối mạng !")
                        .setPositiveButton("OK") { dialog, which ->
                            (dialog as AlertDialog).getButton(which).visibility = View.INVISIBLE
                        }
                        .show()
            }
        }
        else{
            DataManager.app_start_date = Date()

            //Show default frag
            if(!is_bottom_nav_id_selected){
                is_bottom_nav_id_selected = true
                // Setting selectedItemId fires mOnNavigationItemSelectedListener, which in turn
                // calls switchFragment to show the live-TV tab.
                findViewById<BottomNavigationView>(R.id.navigation).selectedItemId =
                        R.id.navigation_truyen_hinh
            }

            // If the live-TV fragment already exists, its playback state is set again for the tab
            // that is current. Re-running switchFragment then reapplies the visibility, the
            // orientation and the radio stop flag.
            val cur_frag:TrucTuyenFrag? = this.supportFragmentManager.findFragmentByTag(FRAG_TRUC_TUYEN) as? TrucTuyenFrag
            if(cur_frag != null){
                if(current_frag_tag == FRAG_TRUC_TUYEN){
                    cur_frag.StopVideoPlayback(false)
                }
                else{
                    cur_frag.StopVideoPlayback(true)
                }
                switchFragment(current_frag_tag)
            }

            // Runs on every online resume, so the weather shown matches the latest cached file.
            CustomizeNavBar()
        }
    }

    // Adds every missing main fragment hidden, with its playback stopped
    fun PreCreateFragmentViews(){
        var plan_frags = arrayOf(FRAG_NOI_BAT, FRAG_TIN_TUC, FRAG_TRUC_TUYEN, FRAG_RADIO, FRAG_KHO_VIDEO)
        for (cur_frag_name in plan_frags){
            val cur_frag_started = this.supportFragmentManager.findFragmentByTag(cur_frag_name)
            if(cur_frag_started == null){
                var cur_inflated_frag:Fragment? = null

                if(cur_frag_name == FRAG_NOI_BAT){
                    cur_inflated_frag = NoiBatFrag()
                }
                else if(cur_frag_name == FRAG_TIN_TUC){
                    cur_inflated_frag = TinTucFrag()
                }
                else if(cur_frag_name == FRAG_RADIO){
                    cur_inflated_frag = RadioFrag()
                }
                else if(cur_frag_name == FRAG_KHO_VIDEO){
                    cur_inflated_frag = KhoVideoFrag()
                }
                else if(cur_frag_name == FRAG_TRUC_TUYEN){
                    cur_inflated_frag = TrucTuyenFrag()
                }

                // The cast is safe here because this branch created that exact type for this tag.
                if(cur_frag_name == FRAG_TRUC_TUYEN){
                    (cur_inflated_frag as TrucTuyenFrag).StopVideoPlayback(true)
                }
                if(cur_frag_name == FRAG_RADIO){
                    (cur_inflated_frag as RadioFrag).StopVideoPlayback(true)
                }

                this.supportFragmentManager.beginTransaction()
                        .add(R.id.fl_main, cur_inflated_frag!!, cur_frag_name)
                        .hide(cur_inflated_frag)
                        .commit()
            }
        }
    }

    /**
     * Nothing is fetched here; it reads only the cached weather file. If the file is missing or
     * does not parse to ThoiTietJSON, the cloud icon and temperature text are left unchanged.
     */
    fun CustomizeNavBar(){

        //Show the cached weather icon and temperature
        val cur_thoi_tiet_file = File(this.filesDir, THOI_TIET_FILE_NAME)

        if(cur_thoi_tiet_file.exists()){
            val cur_thoi_tiet_obj = DataManager.GetJSONFromFile(THOI_TIET_FILE_NAME, ThoiTietJSON::class.java) as? ThoiTietJSON
            if(cur_thoi_tiet_obj != null){
                // Loads forecastIcon1 at its original size, with no scaling to the ImageView's
                // bounds.
                GlideApp.with(this)
                        .load(cur_thoi_tiet_obj.weather_data.forecastIcon1)
                        .override(Target.SIZE_ORIGINAL)
                        .into(findViewById<ImageView>(R.id.imageView_cloud))

                // The temperature view shows the windChill value.
                findViewById<TextView>(R.id.textView_temperature).text = cur_thoi_tiet_obj.weather_data.windChill
            }
        }
    }

    private fun hideSystemUI() {
        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE or
                        // Lay the content out under the system bars
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    // Shows the system bars by removing all the flags except the stable layout one.
    private fun showSystemUI() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * The window keeps the screen on for as long as this activity is shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stores this activity in the shared DataManager object for code that needs a context.
        DataManager.current_context = this

        // Log the token state without its value
        val instance_id_token = FirebaseInstanceId.getInstance()
        // Only whether a token exists is logged, never the token itself; it can be null before
        // registration has finished.
        val new_token = instance_id_token.token
        Log.d("appdev", "New Token : ${if (new_token != null) "received" else "none"}")

        setContentView(R.layout.activity_main)
        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // disableShiftMode is applied after the listener is attached and takes the same bar,
        // looked up again by id.
        BottomNavigationViewHelper.disableShiftMode(findViewById<BottomNavigationView>(R.id.navigation))

        //Keep the screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        Fabric.with(this, Crashlytics())
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * On first use, builds the detail fragment with the video passed as a Parcelable argument
     * under KEY_VIDEO and hides the status bar. If the fragment exists, it gets the new video and
     * is shown again without being recreated.
     */
    fun ShowVideoDetailFrag(video_to_show:Video){
        val ft = this.supportFragmentManager.beginTransaction()
        val cur_video_detail_frag = this.supportFragmentManager.findFragmentByTag(VIDEO_DETAIL_FRAG) as? VideoDetailFrag
        if(cur_video_detail_frag == null){
            //init new
            val new_video_detail_frag = VideoDetailFrag()
            var argument:Bundle = Bundle()
            argument.putParcelable(KEY_VIDEO, ParcelableVideoInfo(video_to_show))
            new_video_detail_frag.arguments = argument

            ft.add(R.id.fl_video_detail, new_video_detail_frag, VIDEO_DETAIL_FRAG)

            HideStatusBar(true)

            // commitAllowingStateLoss lets this run even after the activity's state has been
            // saved, at the cost that the change can be lost if the activity is restored.
            ft.commitAllowingStateLoss()
        }
        else{
            cur_video_detail_frag.UpdateVideoTopPlayback(video_to_show)
            ft.show(cur_video_detail_frag)
            ft.commitAllowingStateLoss()
        }

    }

    /**
     * visibility is passed straight through as a View visibility constant such as View.GONE.
     */
    fun hiddenNavi(visibility : Int){
        findViewById<BottomNavigationView>(R.id.navigation).visibility = visibility

    }

    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }

        this.doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Ấn BACK thêm lần nữa để thoát ứng dụng", Toast.LENGTH_SHORT).show()

        // The Handler is created on the calling (main) thread, so the flag is reset on that thread
        // after 2000 ms.
        Handler().postDelayed(Runnable { doubleBackToExitPressedOnce=false }, 2000)
    }

    companion object {
        /**
         * Lives in the companion object, so it outlives recreated activity instances in the same
         * process and starts on the live-TV tab.
         */
        var current_frag_tag = FRAG_TRUC_TUYEN
    }


    /**
     * Hides the tab that current_frag_tag names, then shows the requested one or adds it if it is
     * missing. It sets the orientation, updates each playback fragment's stop flag, stores the new
     * tag and commits, in that order. The current fragment must be looked up before
     * current_frag_tag is overwritten at the end.
     */
    private fun switchFragment( frag_tag:String ) {
        val frag_manager = supportFragmentManager
        val fragTransaction = frag_manager.beginTransaction()
        val cur_frag = frag_manager.findFragmentByTag(current_frag_tag)
        var inflated_frag_for_showing = frag_manager.findFragmentByTag(frag_tag)
        if(cur_frag != null){
            fragTransaction.hide(cur_frag)
        }
        // An unknown tag leaves inflated_frag_for_showing null, and the !! below then throws.
        if(inflated_frag_for_showing == null){

            if(frag_tag == FRAG_NOI_BAT){
                inflated_frag_for_showing = NoiBatFrag()
            }
            else if(frag_tag == FRAG_TIN_TUC){
                inflated_frag_for_showing = TinTucFrag()
            }
            else if(frag_tag == FRAG_TRUC_TUYEN){
                inflated_frag_for_showing = TrucTuyenFrag()
            }
            else if(frag_tag == FRAG_RADIO){
                inflated_frag_for_showing = RadioFrag()
            }
            else if(frag_tag == FRAG_KHO_VIDEO){
                inflated_frag_for_showing = KhoVideoFrag()
            }

            fragTransaction.add(R.id.fl_main, inflated_frag_for_showing!!, frag_tag)
        }
        else{
            fragTransaction.show(inflated_frag_for_showing)
        }


        // Only the live-TV tab may rotate freely, and only while no video detail fragment exists.
        // Every other case is locked to portrait.
        if(frag_tag == FRAG_TRUC_TUYEN){
            val cur_video_detail_frag = this.supportFragmentManager.findFragmentByTag(VIDEO_DETAIL_FRAG) as? VideoDetailFrag
            if(cur_video_detail_frag == null){
                this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            }
            else{
                this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        else{
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Then stop the video and audio playbacks that are not shown
        val should_stop_video = frag_tag != FRAG_TRUC_TUYEN
        val should_stop_sound = frag_tag != FRAG_RADIO

        val tru_frag = supportFragmentManager.findFragmentByTag(FRAG_TRUC_TUYEN) as? TrucTuyenFrag
        if(tru_frag != null){
            tru_frag.StopVideoPlayback(should_stop_video)
        }
        val radio_frag = supportFragmentManager.findFragmentByTag(FRAG_RADIO) as? RadioFrag
        if(radio_frag != null){
            radio_frag.StopVideoPlayback(should_stop_sound)
        }

        current_frag_tag = frag_tag
        fragTransaction.commitAllowingStateLoss()
    }
}
