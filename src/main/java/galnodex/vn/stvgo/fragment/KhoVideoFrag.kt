/*
 * Builds a video catalogue screen from JSON files that DataManager has cached. The top is an
 * auto-cycling slider of the hottest videos. Below it, each category gets an orange header and a
 * horizontal strip of thumbnail cards, and two closing labels end the list. On the first resume
 * the fragment loads the files into three fields, then builds views into a ConstraintLayout,
 * placing each new view below the previous one with ConstraintSet. A local broadcast saying the
 * data is ready stops the refresh spinner and swaps in a brand-new instance of this fragment,
 * which rebuilds itself from the refreshed files.
 */
package galnodex.vn.stvgo.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.request.target.Target
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.SliderTypes.TextSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.glide.slider.library.svg.GlideApp
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.common.DANH_MUC_VIDEO_RESPONSE_JSON_FILE_NAME
import galnodex.vn.stvgo.common.FRAG_KHO_VIDEO
import galnodex.vn.stvgo.common.GetDPSFromPixel
import galnodex.vn.stvgo.common.GetScreenWidthInPixels
import galnodex.vn.stvgo.common.KEY_VIDEO
import galnodex.vn.stvgo.common.KHO_VIDEO_DATA_READY_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.KHO_VIDEO_MAXIMUM_ROW_PER_SECTION
import galnodex.vn.stvgo.common.GalnoDexTabbarIndex
import galnodex.vn.stvgo.common.ReplaceUrlDefaultSizeToScreenSize16x9
import galnodex.vn.stvgo.common.ReplaceUrlDefaultSizeToSize
import galnodex.vn.stvgo.common.VIDEO_CATEGORY_INFO_FILE_NAME
import galnodex.vn.stvgo.common.VIDEO_HOTTEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.VIDEO_LATEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.network.CategoryInfo
import galnodex.vn.stvgo.network.DanhMuc
import galnodex.vn.stvgo.network.DanhMucJSON
import galnodex.vn.stvgo.network.DataManager
import galnodex.vn.stvgo.network.ParcelableVideoInfo
import galnodex.vn.stvgo.network.Video
import galnodex.vn.stvgo.network.VideoJSON

/**
 * The fragment is its own slider click listener and page change listener. Slides and cards both
 * open videos through DisplayVideoDetail, and the three page callbacks do nothing.
 */
class KhoVideoFrag : ABaseFrag(), BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    override val TAG: String = KhoVideoFrag::class.java.simpleName

    override val LAYOUT_ID: Int = R.layout.fragment_kho_video

    /**
     * Guards the one-time setup in onResume. A replacement instance made by RefreshLayout starts
     * at false, so it reads the files and builds its views again.
     */
    var is_frag_already_loaded = false;
    override fun onResume() {
        super.onResume()

        // The order matters: ReloadFetchedData must fill video_categories, video_sub_categories
        // and hottest_video before DisplayMainScrollView reads them, and both need the view to
        // exist.
        if (is_frag_already_loaded == false) {
            this.ReloadFetchedData()
            this.DisplayMainScrollView()

            // Pulling down starts a new fetch and marks this tab as fetching in DataManager's
            // shared state map. The spinner keeps turning until the ready broadcast reaches
            // broad_cast_receiver.
            this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresher_kho_video).setOnRefreshListener {
                DataManager.FetchKhoVideoData()
                DataManager.tab_fetching_data_state[GalnoDexTabbarIndex.TABBAR_KHO_VIDEO] = true
            }


            this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresher_kho_video).setColorSchemeResources(
                R.color.colorPrimaryDark,
                R.color.colorAccent,
                R.color.colorPrimary
            )

            // The receiver is registered once per instance, on the first resume, after the views
            // have been built.
            LocalBroadcastManager.getInstance(this.context!!).registerReceiver(
                this.broad_cast_receiver,
                IntentFilter(KHO_VIDEO_DATA_READY_NOTIFICATION_NAME)
            )
            DataManager.is_all_view_ready_to_be_displayed = true

            is_frag_already_loaded = true
        } else {
            // Later resumes only restart the slider cycling that onStop halted.
            this.view!!.findViewById<SliderLayout>(R.id.kho_video_top_slider).startAutoCycle()
        }

        Log.d(TAG, "onResume KHO VIDEO")
    }

    /**
     * Reacts only to the ready notice, and only while the fragment still has a view, since the ?.
     * check skips the work when view is null. It unregisters itself before calling RefreshLayout,
     * so each instance rebuilds at most once per registration.
     */
    val broad_cast_receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == KHO_VIDEO_DATA_READY_NOTIFICATION_NAME) {
                if (this@KhoVideoFrag.view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresher_kho_video) != null) {
                    this@KhoVideoFrag.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresher_kho_video).isRefreshing =
                        false
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                    this@KhoVideoFrag.RefreshLayout()
                }
            }
        }
    }

    /**
     * Replaces whatever fills fl_main with a fresh KhoVideoFrag under the FRAG_KHO_VIDEO tag. The
     * new instance rereads the files that the fetch updated. The host must be a MainActivity or
     * the cast throws. commitAllowingStateLoss lets the transaction run even after the activity
     * has saved its state.
     */
    fun RefreshLayout() {
        (context!! as MainActivity)
            .supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_main, KhoVideoFrag(), FRAG_KHO_VIDEO)
            .commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(Color.BLACK)
    }


    /**
     * lateinit: reading this before ReloadFetchedData has run throws.
     */
    lateinit var video_categories: List<DanhMuc>
    lateinit var video_scroll_view: NestedScrollView
    /**
     * Maps a category id to its latest videos. DisplayMainScrollView expects an entry for every
     * category in video_categories.
     */
    var video_sub_categories = HashMap<String, List<Video>>()
    /**
     * Filled by appending, so it relies on ReloadFetchedData running only once per instance.
     */
    var hottest_video = ArrayList<Video>()
    fun ReloadFetchedData() {
        // reload video categories
        var danhmuc_video_obj = DataManager.GetJSONFromFile(DANH_MUC_VIDEO_RESPONSE_JSON_FILE_NAME, DanhMucJSON::class.java) as DanhMucJSON
        this.video_categories = danhmuc_video_obj.data

        // reload latest videos in each category
        var category_info_type: Type = object : TypeToken<List<CategoryInfo>>() {}.type
        var video_category_info_list = DataManager.GetJSONFromFile(VIDEO_CATEGORY_INFO_FILE_NAME, category_info_type) as List<CategoryInfo>
        for (i in video_category_info_list) {
            var id = i.id
            // Each category id is substituted into the latest-videos file name format, and that
            // file's list is stored under the same id.
            var formated_file_name = String.format(VIDEO_LATEST_FILE_NAME_FORMAT, id)
            var videos = DataManager.GetJSONFromFile(formated_file_name, VideoJSON::class.java) as VideoJSON
            this.video_sub_categories[id] = videos.data
        }

        // reload hottest video
        var format_files_name = String.format(VIDEO_HOTTEST_FILE_NAME_FORMAT, "")
        var videos = DataManager.GetJSONFromFile(format_files_name, VideoJSON::class.java) as VideoJSON
        for (i in videos.data) {
            this.hottest_video.add(i)
        }
    }


    /**
     * Assumes ReloadFetchedData has already run. Building the slider and the category sections
     * mutates the inflated layout directly, so calling this twice would add every view a second
     * time.
     */
    fun DisplayMainScrollView() {

        // Add Slider Top
        var tmp_urls = ArrayList<String>()
        for (i in this.hottest_video) {
            tmp_urls.add(i.image.ReplaceUrlDefaultSizeToSize())

            var tmp_text_slider_view = TextSliderView(
                this.context
            )

            // Each hottest video becomes one slide: a 16:9 screen-sized image, its name, a play
            // icon, its timeago text and a dark gray background, with this fragment as the click
            // listener.
            tmp_text_slider_view
                .image(i.image.ReplaceUrlDefaultSizeToScreenSize16x9(this.context!!))
                .description(i.name)
                .setIVVideoPlayVisible(true)
                .timeago(i.timeago)
                .setBackgroundColor(Color.DKGRAY)
                .setProgressBarVisible(true)
                .setOnSliderClickListener(this);

            //add your extra information
            tmp_text_slider_view.bundle(Bundle())


            // Store the object of Video in case when this Slide click, it will pass to new screen
            // NOTE: Parcelable object need to init instead of declare static
            tmp_text_slider_view.bundle.putParcelable(KEY_VIDEO, ParcelableVideoInfo(i))

            this.view!!.findViewById<SliderLayout>(R.id.kho_video_top_slider).addSlider(tmp_text_slider_view);
        }
        this.view!!.findViewById<SliderLayout>(R.id.kho_video_top_slider).setPresetTransformer(SliderLayout.Transformer.Tablet);
        this.view!!.findViewById<SliderLayout>(R.id.kho_video_top_slider).setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        // 5000 is passed as the slider's duration, and the slide changes are shown with the Tablet
        // transformer and a bottom-right indicator.
        this.view!!.findViewById<SliderLayout>(R.id.kho_video_top_slider).setDuration(5000);

        val imageSlider = this.view!!.findViewById<SliderLayout>(R.id.kho_video_top_slider)
        // The selected indicator dot uses colorPrimary and the unselected dots use light gray.
        imageSlider.pagerIndicator.setDefaultIndicatorColor(
            ContextCompat.getColor(context!!, R.color.colorPrimary),
            Color.LTGRAY
        )


        // The page callbacks below are empty, so registering the fragment here has no effect yet.
        this.view!!.findViewById<SliderLayout>(R.id.kho_video_top_slider).addOnPageChangeListener(this);

        // One header label and one horizontal list per non-empty category, chained below the slider
        var layout_last_id = this.view!!.findViewById<SliderLayout>(R.id.kho_video_top_slider).id
        for (video_cat in this.video_categories) {
            // The !! requires every category from the category file to have a matching entry
            // loaded from the category info list. Empty lists are skipped entirely, which adds no
            // label and leaves layout_last_id unchanged.
            var video_list = this.video_sub_categories[video_cat.id]!!
            if (video_list.size == 0) continue

            // Add label name
            var tex_display = GetHeaderLabelForText(
                video_cat.name,
                layout_last_id + 1
            )
            this.view!!.findViewById<ConstraintLayout>(R.id.nested_cl).addView(tex_display)
            // adjust the top constraint
            var constraining_source = tex_display.id
            var constraining_target = this.view!!.findViewById<ConstraintLayout>(R.id.nested_cl)
            // do the adjustment
            this.GenConstraintsCornerLeft(constraining_source,
                                          layout_last_id,
                                          constraining_target)

            // Create Scrollview container
            var hzsv = HorizontalScrollView(this.context!!)
            // The step is + 2 because the label already took + 1.
            layout_last_id += 2
            hzsv.id = layout_last_id
            hzsv.setBackgroundColor(Color.parseColor("#1b1b1b") )
            hzsv.isHorizontalScrollBarEnabled = false
            this.view!!.findViewById<ConstraintLayout>(R.id.nested_cl).addView(hzsv)
            //adjust the constraint for Scrollview
            var hzsv_constraints_child = ConstraintSet()
            // Cloning first starts from the constraints already on the layout, so applying this
            // set keeps the chain built so far. The strip sits 8 below its label, is as wide as
            // the screen in pixels, and gets a height of GetDPSFromPixel(220).
            hzsv_constraints_child.clone(this.view!!.findViewById<ConstraintLayout>(R.id.nested_cl))
            hzsv_constraints_child.connect(hzsv.id, ConstraintSet.TOP, tex_display.id, ConstraintSet.BOTTOM, 8)
            hzsv_constraints_child.constrainWidth(hzsv.id, GetScreenWidthInPixels(this.context!!))
            hzsv_constraints_child.constrainHeight(hzsv.id, GetDPSFromPixel(220, this.context!!))
            hzsv_constraints_child.applyTo(this.view!!.findViewById<ConstraintLayout>(R.id.nested_cl))

            // Add image view in Scrollview
            var container_linearlayout = LinearLayout(this.context!!)
            var ll = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            // The inner row is horizontal, fills the strip, and has a 10 px left margin so the
            // first card does not touch the edge.
            ll.setMargins(10, 0, 0 ,0)
            container_linearlayout.orientation = LinearLayout.HORIZONTAL
            container_linearlayout.layoutParams = ll
            hzsv.addView(container_linearlayout)
            // The next section, or the final label, is anchored below this strip.
            layout_last_id = hzsv.id

            // Shows at most KHO_VIDEO_MAXIMUM_ROW_PER_SECTION cards. For example, a list of 3
            // videos with a larger limit shows all 3.
            for (i in 0 until minOf(video_list.size, KHO_VIDEO_MAXIMUM_ROW_PER_SECTION)) {
                // The card is inflated without a parent, so its layout params are set by hand on
                // the next lines: a fixed width, full height and 10/20 margins.
                var visual_component = LayoutInflater.from(this.context).inflate(R.layout.noibat_sv_elem_black, null)
                var img_width = GetDPSFromPixel(220, this.context!!)
                var visual_component_layout = LinearLayout.LayoutParams(img_width, LinearLayout.LayoutParams.MATCH_PARENT)
                visual_component_layout.setMargins(10, 20, 10, 20)
                visual_component.layoutParams = visual_component_layout

                // register click event
                var closure_value = this.video_sub_categories[video_cat.id]!![i]
                visual_component.setOnClickListener {
                    this.DisplayVideoDetail(closure_value)
                }

                // The thumbnail URL is resized with 360, 270. Glide's override(SIZE_ORIGINAL)
                // loads the image at its own size instead of the ImageView's size.
                var ic_url = closure_value.image.ReplaceUrlDefaultSizeToSize(360, 270)
                GlideApp.with(this.context!!)
                    .load(ic_url)
                    .override(Target.SIZE_ORIGINAL)
                    .into(visual_component.findViewById<ImageView>(R.id.imageView_sv_cell_image))

                var tex = visual_component.findViewById<TextView>(R.id.textView_sv_cell_title)
                tex.text = closure_value.name


                tex = visual_component.findViewById<TextView>(R.id.textView_sv_cell_timeago)
                tex.text = closure_value.timeago

                var ic_v = visual_component.findViewById<ImageView>(R.id.imageView_icon_play)
                ic_v.visibility = View.VISIBLE
                container_linearlayout.addView(visual_component)
            }
        }

        // Add label name
        var tex_display = GetHeaderLabelForText(
            "Example TV - Sample Broadcasting ",
            R.id.noibat_final_label
        )
        tex_display.setTextAppearance(this.context, R.style.Final_Label_Font_Style);
        this.view!!.findViewById<ConstraintLayout>(R.id.nested_cl).addView(tex_display)
        // adjust the top constraint
        var constraining_source = tex_display.id
        var constraining_target = this.view!!.findViewById<ConstraintLayout>(R.id.nested_cl)
        // do the adjustment
        this.GenConstraintsMiddleDown(constraining_source,
            layout_last_id,
            constraining_target,
            48)


        // Add dummy label name
        var tex_dummy = GetHeaderLabelForText(
            "",
            R.id.noibat_final_label_dummy
        )
        tex_dummy.setTextAppearance(this.context, R.style.Final_Label_Font_Style);
        this.view!!.findViewById<ConstraintLayout>(R.id.nested_cl).addView(tex_dummy)
        // adjust the top constraint
        constraining_source = tex_dummy.id
        constraining_target = this.view!!.findViewById<ConstraintLayout>(R.id.nested_cl)
        // do the adjustment
        this.GenConstraintsMiddleDown(constraining_source,
            R.id.noibat_final_label,
            constraining_target,
            6)
    }


    /**
     * Recovers the video that DisplayMainScrollView put into each slide's bundle under KEY_VIDEO.
     * The !! holds because every slide receives one.
     */
    override fun onSliderClick(slider: BaseSliderView) {
        var pp_vid = slider.bundle.get(KEY_VIDEO)!! as ParcelableVideoInfo
        this.DisplayVideoDetail(pp_vid.video)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    /**
     * Stops cycling while the fragment is not visible, and the else branch of onResume restarts
     * it. The view must still exist at this point because of the view!! access.
     */
    override fun onStop() {
        this.view!!.findViewById<SliderLayout>(R.id.kho_video_top_slider).stopAutoCycle()
        super.onStop()
    }

    // A destroyed tab hears no more notices: its view is gone
    override fun onDestroy() {
        super.onDestroy()
        // This also runs after onReceive has already unregistered the receiver, or when onResume
        // never registered it. LocalBroadcastManager ignores a receiver it does not hold.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broad_cast_receiver)
    }

    /**
     * Builds an orange label in the header style. The caller's text_id must be unique within
     * nested_cl, because every ConstraintSet call targets views by id.
     */
    fun GetHeaderLabelForText(text: String, text_id: Int): TextView {
        var tex = TextView(this.context)
        tex.setText(text)
        tex.setTextColor(Color.parseColor("#ff7900"))
        tex.setTextAppearance(
            this.context,
            R.style.Noi_Bat_Header_Font_Style
        )
        tex.id = text_id

        return tex
    }

    /**
     * Places the source view below the anchor and against the parent's left edge, both with
     * corner_gap, at wrap-content size. It returns the applied set, which the callers in this
     * class ignore.
     */
    fun GenConstraintsCornerLeft(
        source_id: Int,
        anchor_id: Int,
        parent_layout: ConstraintLayout,
        corner_gap: Int = 8
    ): ConstraintSet {
        val constraints = ConstraintSet()
        constraints.clone(parent_layout)
        constraints.connect(source_id, ConstraintSet.TOP, anchor_id, ConstraintSet.BOTTOM, corner_gap)
        constraints.connect(source_id, ConstraintSet.LEFT, parent_layout.id, ConstraintSet.LEFT, corner_gap)
        constraints.constrainWidth(source_id, ConstraintSet.WRAP_CONTENT)
        constraints.constrainHeight(source_id, ConstraintSet.WRAP_CONTENT)
        constraints.applyTo(parent_layout)

        return constraints
    }

    /**
     * Connecting both the left and right sides to the parent with a 0.5 bias centres the
     * wrap-content view horizontally under the anchor.
     */
    fun GenConstraintsMiddleDown(
        source_id: Int,
        anchor_id: Int,
        parent_layout: ConstraintLayout,
        corner_gap: Int = 8
    ): ConstraintSet {
        val constraints = ConstraintSet()
        constraints.clone(parent_layout)

        constraints.connect(source_id, ConstraintSet.TOP, anchor_id, ConstraintSet.BOTTOM, corner_gap)
        constraints.connect(source_id, ConstraintSet.LEFT, parent_layout.id, ConstraintSet.LEFT, corner_gap)
        constraints.connect(source_id, ConstraintSet.RIGHT, parent_layout.id, ConstraintSet.RIGHT, corner_gap)
        constraints.setHorizontalBias(source_id, 0.5f)
        constraints.constrainWidth(source_id, ConstraintSet.WRAP_CONTENT)
        constraints.constrainHeight(source_id, ConstraintSet.WRAP_CONTENT)
        constraints.applyTo(parent_layout)


        return constraints
    }

    /**
     * Uses twice the gap, so 16 with the default, below the anchor. It sets a fixed screen-wide
     * width and a height of GetDPSFromPixel(100), with no horizontal connection.
     */
    fun GenConstraintsUpperLeft(
        source_id: Int,
        anchor_id: Int,
        parent_layout: ConstraintLayout,
        corner_gap: Int = 8
    ): ConstraintSet {
        val constraints = ConstraintSet()
        constraints.clone(parent_layout)

        constraints.connect(
            source_id,
            ConstraintSet.TOP,
            anchor_id,
            ConstraintSet.BOTTOM,
            corner_gap * 2
        )
        constraints.constrainWidth(source_id, GetScreenWidthInPixels(this.context!!))
        constraints.constrainHeight(source_id, GetDPSFromPixel(100, this.context!!))
        constraints.applyTo(parent_layout)

        return constraints
    }

}
