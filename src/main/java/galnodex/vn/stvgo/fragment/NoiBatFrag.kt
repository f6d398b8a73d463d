/*
 * Builds a scrolling news and video page from six cached JSON lists and rebuilds it after a
 * refresh. On the first resume, SetupUIs calls ReloadFetchedData to fill news_data and video_data.
 * It then calls DisplayMainScrollView, which fills a top slider and adds headers, stacked cells, a
 * two-column grid and horizontal strips to the nested_lc ConstraintLayout. Each new view is
 * anchored below the id of the view before it, mostly through the GenConstraints helpers. Later
 * resumes only restart the slider's auto-cycle, which onStop stops. A swipe starts a fetch, and
 * the data-ready broadcast makes the receiver swap in a new instance that rebuilds everything from
 * the files.
 */
package galnodex.vn.stvgo.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.Target
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.SliderTypes.TextSliderView
import com.glide.slider.library.Tricks.ViewPagerEx
import com.glide.slider.library.svg.GlideApp

import kotlinx.android.parcel.Parcelize

import kotlin.math.min

import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.common.GetDPSFromPixel
import galnodex.vn.stvgo.common.GetScreenWidthInPixels
import galnodex.vn.stvgo.common.GalnoDexTabbarIndex
import galnodex.vn.stvgo.common.NEWS_CORNER_RADIUS
import galnodex.vn.stvgo.common.NEWS_HOTTEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.NEWS_LATEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.NEWS_MOST_VIEW_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.NOI_BAT_DATA_READY_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.FRAG_NOI_BAT
import galnodex.vn.stvgo.common.ReplaceUrlDefaultSizeToScreenSize16x9
import galnodex.vn.stvgo.common.ReplaceUrlDefaultSizeToSize
import galnodex.vn.stvgo.common.VIDEO_HOTTEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.VIDEO_LATEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.VIDEO_MOST_VIEW_FILE_NAME_FORMAT
import galnodex.vn.stvgo.network.DataManager
import galnodex.vn.stvgo.network.SubAPIType
import galnodex.vn.stvgo.network.TinTuc
import galnodex.vn.stvgo.network.TinTucJSON
import galnodex.vn.stvgo.network.Video
import galnodex.vn.stvgo.network.VideoJSON

/**
 * Serves as the slider's click and page-change listener; only the click callback does anything,
 * opening the news item stored in the slide's bundle.
 */
class NoiBatFrag : ABaseFrag(), BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener  {
    override val TAG = NoiBatFrag::class.java.simpleName
    override val LAYOUT_ID = R.layout.fragment_noi_bat
    /**
     * False until the first SetupUIs run builds the page; a new instance created by RefreshLayout
     * starts false again, which is what makes the replacement rebuild from the files.
     */
    var is_frag_already_loaded: Boolean = false
    lateinit var video_scroll_view: NestedScrollView
    /**
     * Created once per fragment instance so the same object can be registered in SetupUIs and
     * unregistered later, since LocalBroadcastManager matches receivers by instance.
     */
    val broad_cast_receiver: BroadcastReceiver

    init {
        broad_cast_receiver = object: BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                // Only the data-ready action is acted on, the same action the filter registered in
                // SetupUIs carries.
                if (intent.action == NOI_BAT_DATA_READY_NOTIFICATION_NAME)
                {
                    // A broadcast that arrives while the fragment has no view is left alone.
                    if (this@NoiBatFrag.view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresher_noi_bat) != null)
                    {
                        // Stops the spinner that the swipe started, because the replacement below
                        // drops this fragment and its view.
                        this@NoiBatFrag.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresher_noi_bat).isRefreshing = false
                        // Unregistering first keeps a repeated broadcast from triggering a second
                        // replacement from this instance; the new fragment registers its own
                        // receiver when it builds.
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                        // RefreshLayout replaces the fragment in fl_main with a new NoiBatFrag
                        // under the FRAG_NOI_BAT tag, using commitAllowingStateLoss so the commit
                        // does not throw if the activity has already saved its state; the new
                        // instance rereads the files and rebuilds.
                        this@NoiBatFrag.RefreshLayout()
                    }
                }
            }
        }
    }

    /**
     * SetupUIs runs on every resume, so both the one-time build and the later slider restart are
     * decided there.
     */
    override  fun onResume() {
        super.onResume()
        SetupUIs()
        Log.d(TAG, "onResume NOI BAT")
    }

    /**
     * Builds the whole page on the first call and, on later calls, restarts the slider cycle that
     * onStop stopped; both branches dereference view with !!, so this needs a created view.
     */
    fun  SetupUIs() {
        if (!is_frag_already_loaded)
        {
            // Must come before DisplayMainScrollView, which reads the maps with !! and expects the
            // keys filled here.
            this.ReloadFetchedData()
            this.DisplayMainScrollView()
            // Once true, later resumes skip this branch, so views are not added to nested_lc twice
            // and the receiver is registered only once per instance.
            is_frag_already_loaded = true

            // Set up swipe to refresh layout
            this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresher_noi_bat).setOnRefreshListener {
                // The swipe only starts a fetch; the spinner keeps turning until the data-ready
                // broadcast reaches the receiver.
                DataManager.FetchNoiBatData()
                // Marks the TABBAR_NOI_BAT entry as fetching in DataManager's shared per-tab
                // state.
                DataManager.tab_fetching_data_state[GalnoDexTabbarIndex.TABBAR_NOI_BAT] = true
            }

            this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresher_noi_bat).setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent, R.color.colorPrimary)
            // Registration happens only on the first build, which pairs with the single
            // self-unregister in the receiver or the one in onDestroy.
            LocalBroadcastManager.getInstance(context!!).registerReceiver(broad_cast_receiver, IntentFilter(NOI_BAT_DATA_READY_NOTIFICATION_NAME))
            // Set only after this first build, including the receiver registration, has finished.
            DataManager.is_all_view_ready_to_be_displayed = true
        }
        else
        {
            // resume auto play
            this.view!!.findViewById<SliderLayout>(R.id.noi_bat_top_slider).startAutoCycle()
        }
    }

    // Refresh layout
    fun RefreshLayout() {
        (context!! as MainActivity).supportFragmentManager.beginTransaction().replace(R.id.fl_main, NoiBatFrag(), FRAG_NOI_BAT).commitAllowingStateLoss()
    }

    /**
     * Runs before onResume, so the black background is in place before SetupUIs adds any content.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set up background
        view.setBackgroundColor(Color.BLACK)
    }

    /**
     * Wraps one TinTuc so it can be stored as a Parcelable in a slide's bundle under the key
     * "news"; onSliderClick reads it back with the same key and cast.
     */
    @Parcelize
    class TinTucInfo(val tintuc: TinTuc) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }
    }

    // News and video lists per sub API type
    var news_data: HashMap<SubAPIType, List<TinTuc>> = HashMap<SubAPIType, List<TinTuc>>()
    /**
     * Keyed like news_data; DisplayMainScrollView builds the video grid from GENERAL_LATEST and
     * the video strip from GENERAL_MOST_VIEW.
     */
    var video_data: HashMap<SubAPIType, List<Video>> = HashMap<SubAPIType, List<Video>>()

    /**
     * Reads six cached JSON files, three for news and three for video, and stores each file's data
     * list under its SubAPIType key; each call overwrites the earlier lists and touches no views.
     */
    fun ReloadFetchedData() {
        var json: TinTucJSON
        var video_json: VideoJSON

        // news
        json = DataManager.GetJSONFromFile(String.format(NEWS_LATEST_FILE_NAME_FORMAT, ""), TinTucJSON::class.java) as TinTucJSON
        // All three GENERAL news keys must be present after this method, since
        // DisplayMainScrollView looks each of them up with !!.
        this.news_data[SubAPIType.GENERAL_LATEST] = json.data
        json = DataManager.GetJSONFromFile(String.format(NEWS_HOTTEST_FILE_NAME_FORMAT, ""), TinTucJSON::class.java) as TinTucJSON
        this.news_data[SubAPIType.GENERAL_HOTTEST] = json.data
        json = DataManager.GetJSONFromFile(String.format(NEWS_MOST_VIEW_FILE_NAME_FORMAT, ""), TinTucJSON::class.java) as TinTucJSON
        this.news_data[SubAPIType.GENERAL_MOST_VIEW] = json.data

        // video
        video_json = DataManager.GetJSONFromFile(String.format(VIDEO_LATEST_FILE_NAME_FORMAT, ""), VideoJSON::class.java) as VideoJSON
        this.video_data[SubAPIType.GENERAL_LATEST] = video_json.data
        video_json = DataManager.GetJSONFromFile(String.format(VIDEO_HOTTEST_FILE_NAME_FORMAT, ""), VideoJSON::class.java) as VideoJSON
        this.video_data[SubAPIType.GENERAL_HOTTEST] = video_json.data
        video_json = DataManager.GetJSONFromFile(String.format(VIDEO_MOST_VIEW_FILE_NAME_FORMAT, ""), VideoJSON::class.java) as VideoJSON
        this.video_data[SubAPIType.GENERAL_MOST_VIEW] = video_json.data
    }

    /**
     * Reached from any slide, because each slide got this fragment as its click listener and a
     * TinTucInfo under "news" in DisplayMainScrollView.
     */
    override fun onSliderClick(slider: BaseSliderView) {
        val data = slider.bundle.get("news") as TinTucInfo
        val tintuc = data.tintuc
        DisplayNewsDetail(tintuc)
    }

    /**
     * The three page-change callbacks are empty; they are needed because the fragment is
     * registered as the slider's page listener and the interface requires them.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onStop() {
        // Stops the slider's timed page changes while the fragment is not visible; the next resume
        // restarts them in SetupUIs.
        this.view!!.findViewById<SliderLayout>(R.id.noi_bat_top_slider).stopAutoCycle()
        super.onStop()
    }

    // A destroyed tab hears no more notices: its view is gone
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broad_cast_receiver)
    }

    /**
     * Builds a section header TextView; the id it sets is what later views use as their top
     * anchor, so each header needs its own R.id value.
     */
    fun GetHeaderLabelForText(text: String, text_id: Int): TextView {
        var lb = TextView(context)
        lb.text = text

        // Orange color for text
        lb.setTextColor(Color.parseColor("#ff7900"))
        // setTextAppearance runs after setTextColor, so a text color defined in the style would
        // replace the color set above.
        lb.setTextAppearance(context, R.style.Noi_Bat_Header_Font_Style)
        lb.id = text_id
        return lb
    }

    /**
     * Places source_id below anchor_id and against the parent's left edge, both with corner_gap,
     * at wrap-content size. It clones the layout's current constraints and writes them back with
     * applyTo, so the view is added to parent_layout before this call, as every caller does.
     */
    fun GenConstraintsCornerLeft(source_id: Int, anchor_id: Int, parent_layout: ConstraintLayout, corner_gap: Int = 8): ConstraintSet {
        var set1 = ConstraintSet()
        set1.clone(parent_layout)
        set1.connect(source_id, ConstraintSet.TOP, anchor_id, ConstraintSet.BOTTOM, corner_gap)
        set1.connect(source_id, ConstraintSet.LEFT, parent_layout.id, ConstraintSet.LEFT, corner_gap)
        set1.constrainWidth(source_id, ConstraintSet.WRAP_CONTENT)
        set1.constrainHeight(source_id, ConstraintSet.WRAP_CONTENT)
        set1.applyTo(parent_layout)
        return set1
    }

    /**
     * Puts source_id in a full-width row below anchor_id with a gap of twice corner_gap, so 16
     * with the default 8; the width is GetScreenWidthInPixels and the height comes from
     * GetDPSFromPixel(100).
     */
    fun GenConstraintsUpperLeft(source_id: Int, anchor_id: Int, parent_layout: ConstraintLayout, corner_gap: Int = 8): ConstraintSet {
        var set2 = ConstraintSet()
        set2.clone(parent_layout)
        set2.connect(source_id, ConstraintSet.TOP, anchor_id, ConstraintSet.BOTTOM, corner_gap * 2)
        set2.constrainWidth(source_id,  GetScreenWidthInPixels(context!!))
        set2.constrainHeight(source_id, GetDPSFromPixel(100, context!!))
        set2.applyTo(parent_layout)
        return set2
    }

    /**
     * Centres source_id horizontally under anchor_id by connecting its left and right edges to the
     * parent with a 0.5 bias, using the same corner_gap above and on each side.
     */
    fun GenConstraintsMiddleDown(source_id: Int, anchor_id: Int, parent_layout: ConstraintLayout, corner_gap: Int = 8): ConstraintSet {
        var set2 = ConstraintSet()
        set2.clone(parent_layout)
        set2.connect(source_id, ConstraintSet.TOP, anchor_id, ConstraintSet.BOTTOM, corner_gap)
        set2.connect(source_id, ConstraintSet.LEFT, parent_layout.id, ConstraintSet.LEFT, corner_gap)
        set2.connect(source_id, ConstraintSet.RIGHT, parent_layout.id, ConstraintSet.RIGHT, corner_gap)
        set2.setHorizontalBias(source_id, 0.5f)
        set2.constrainWidth(source_id, ConstraintSet.WRAP_CONTENT)
        set2.constrainHeight(source_id, ConstraintSet.WRAP_CONTENT)
        set2.applyTo(parent_layout)
        return set2
    }

    /**
     * Builds the page in a fixed order, because each section's header anchors to an id made by the
     * section before it: slider, latest news up to noibat_sv_tm_5, hottest strip, most-viewed
     * cells up to noibat_sv_xn_2, video grid up to noibat_sv_mn_5, video strip noibat_video_ds_sv,
     * then two closing labels. It only adds views and never clears nested_lc, so it runs once per
     * view.
     */
    fun DisplayMainScrollView() {
        // Top slider with the hottest news
        var item_group = arrayListOf<String>()
        // One slide per hottest item; the same list also feeds the horizontal strip further down.
        for (ele in this.news_data[SubAPIType.GENERAL_HOTTEST]!!)
        {
            item_group.add(ReplaceUrlDefaultSizeToSize(ele.image))
            val textSliderView = TextSliderView(context)

            // Set up the slide
            textSliderView
                    .image(ReplaceUrlDefaultSizeToScreenSize16x9(ele.image, context!!))
                    .description(ele.name)
                    .timeago(ele.timeago)
                    .setBackgroundColor(Color.DKGRAY)
                    .setProgressBarVisible(true)
                    .setOnSliderClickListener(this)
            // The Bundle is attached first so that getBundle on the next line has one to write the
            // TinTucInfo into.
            textSliderView.bundle(Bundle())
            textSliderView.getBundle().putParcelable("news", TinTucInfo(ele))
            // Slides are added in list order, so the slide order follows GENERAL_HOTTEST.
            this.view!!.findViewById<SliderLayout>(R.id.noi_bat_top_slider).addSlider(textSliderView)
        }

        this.view!!.findViewById<SliderLayout>(R.id.noi_bat_top_slider).setPresetTransformer(SliderLayout.Transformer.Accordion)
        this.view!!.findViewById<SliderLayout>(R.id.noi_bat_top_slider).setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom)
        this.view!!.findViewById<SliderLayout>(R.id.noi_bat_top_slider).setDuration(5000)
        this.view!!.findViewById<SliderLayout>(R.id.noi_bat_top_slider).pagerIndicator.setDefaultIndicatorColor(ContextCompat.getColor(context!!, R.color.colorPrimary), Color.LTGRAY)
        // Registers this fragment for page changes, which is why the empty ViewPagerEx callbacks
        // are needed.
        this.view!!.findViewById<SliderLayout>(R.id.noi_bat_top_slider).addOnPageChangeListener(this)

        // The first header sits under the slider, and its id noibat_title_tin_moi anchors the
        // first latest-news cell.
        val header_label_noi_bat_tin_moi = GetHeaderLabelForText("| TIN MỚI", R.id.noibat_title_tin_moi)
        this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).addView(header_label_noi_bat_tin_moi)
        GenConstraintsCornerLeft(header_label_noi_bat_tin_moi.id, this.view!!.findViewById<SliderLayout>(R.id.noi_bat_top_slider).id, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))

        // Get data latest news
        for(ind in 0 until this.news_data[SubAPIType.GENERAL_LATEST]!!.size)
        {
            // Inflated without a parent, so the layout root's layout params are not applied;
            // GenConstraintsUpperLeft sets the size after the view is added.
            val nested_view = LayoutInflater.from(context).inflate(R.layout.noibat_sv_black, null)
            val tin_tuc_data = this.news_data[SubAPIType.GENERAL_LATEST]!![ind]
            // The lambda captures this iteration's tin_tuc_data, so each cell opens its own item.
            nested_view.setOnClickListener {
                this.DisplayNewsDetail(tin_tuc_data)
            }
            val replaced_image_path = ReplaceUrlDefaultSizeToSize(tin_tuc_data.image, 360, 270)
            // Target.SIZE_ORIGINAL makes Glide decode at the image's own size rather than the
            // ImageView's, and RoundedCorners rounds the corners by NEWS_CORNER_RADIUS.
            val image_setup = GlideApp.with(context!!).load(replaced_image_path).transform(RoundedCorners(NEWS_CORNER_RADIUS)).override(Target.SIZE_ORIGINAL)
            image_setup.into(nested_view.findViewById<ImageView>(R.id.imageView_cell_image))

            // Bind the data to the cell
            nested_view.findViewById<TextView>(R.id.textView_cell_title).text = tin_tuc_data.name
            nested_view.findViewById<TextView>(R.id.textView_cell_timeago).text = tin_tuc_data.timeago

            // Set dynamic id for nested view
            when(ind)
            {
                // Ids come from fixed resources for indices 0 to 5; each cell gets its id before
                // addView and the constraint call, because the next cell anchors to it.
                0 -> nested_view.id = R.id.noibat_sv_tm_0
                1 -> nested_view.id = R.id.noibat_sv_tm_1
                2 -> nested_view.id = R.id.noibat_sv_tm_2
                3 -> nested_view.id = R.id.noibat_sv_tm_3
                4 -> nested_view.id = R.id.noibat_sv_tm_4
                5 -> nested_view.id = R.id.noibat_sv_tm_5
            }

            this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).addView(nested_view)

            when(ind)
            {
                // Chains the cells vertically: cell 0 sits under the header and cell n under cell
                // n−1, so index 3, for example, anchors to noibat_sv_tm_2.
                0 -> GenConstraintsUpperLeft(nested_view.id, R.id.noibat_title_tin_moi, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))
                1 -> GenConstraintsUpperLeft(nested_view.id, R.id.noibat_sv_tm_0, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))
                2 -> GenConstraintsUpperLeft(nested_view.id, R.id.noibat_sv_tm_1, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))
                3 -> GenConstraintsUpperLeft(nested_view.id, R.id.noibat_sv_tm_2, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))
                4 -> GenConstraintsUpperLeft(nested_view.id, R.id.noibat_sv_tm_3, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))
                5 -> GenConstraintsUpperLeft(nested_view.id, R.id.noibat_sv_tm_4, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))
            }
        }

        // "TIN TIÊU ĐIỂM"
        val scroll_view_final_high_light = HorizontalScrollView(context!!)
        // Declared outside the check below because the next section's header anchors to this
        // strip's id.
        val set9 = ConstraintSet()
        val inline_layout = LinearLayout(context!!)
        val inline_params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The strip section is built only when the hottest list size is not zero.
        if (this.news_data[SubAPIType.GENERAL_HOTTEST]?.size != 0)
        {
            val final_label = GetHeaderLabelForText("| TIN TIÊU ĐIỂM", R.id.noibat_title_tin_tieu_diem)
            this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).addView(final_label)
            // Anchors to noibat_sv_tm_5, the id given to the sixth latest-news cell.
            GenConstraintsCornerLeft(final_label.id, R.id.noibat_sv_tm_5, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))

            // Create hori scroll view here
            scroll_view_final_high_light.id = R.id.noibat_tin_tieu_diem_sv
            scroll_view_final_high_light.setBackgroundColor(Color.parseColor("#1b1b1b"))
            scroll_view_final_high_light.isHorizontalScrollBarEnabled = false
            this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).addView(scroll_view_final_high_light)

            // Same clone, connect and apply steps as the helpers, here with full screen width and
            // a height from GetDPSFromPixel(220).
            set9.clone(this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))
            set9.connect(scroll_view_final_high_light.id, ConstraintSet.TOP, final_label.id, ConstraintSet.BOTTOM, 8)
            set9.constrainWidth(scroll_view_final_high_light.id,  GetScreenWidthInPixels(context!!))
            set9.constrainHeight(scroll_view_final_high_light.id, GetDPSFromPixel(220, context!!))
            set9.applyTo(this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))

            // Inline layout manager
            inline_params.setMargins(10, 0, 0, 0)
            // A HorizontalScrollView holds a single child, so all strip cells go into this one
            // horizontal LinearLayout.
            inline_layout.orientation = LinearLayout.HORIZONTAL
            inline_layout.layoutParams = inline_params
            scroll_view_final_high_light.addView(inline_layout)

            // Inflate the views
            for(ind in 0 until this.news_data[SubAPIType.GENERAL_HOTTEST]!!.size)
            {
                val nested_view = LayoutInflater.from(context).inflate(R.layout.noibat_sv_elem_black, null)
                val width = GetDPSFromPixel(220, context!!)
                // Each strip cell gets a fixed width from GetDPSFromPixel(220) and the full row
                // height, with margins of 10 and 20 pixels set next.
                nested_view.layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)

                // process margins
                (nested_view.layoutParams as LinearLayout.LayoutParams).setMargins(10, 20, 10, 20)

                // Get data
                val tin_tuc_data = this.news_data[SubAPIType.GENERAL_HOTTEST]!![ind]
                nested_view.setOnClickListener {
                    this.DisplayNewsDetail(tin_tuc_data)
                }
                val replaced_image_path = ReplaceUrlDefaultSizeToSize(tin_tuc_data.image, 360, 270)
                // Unlike the latest-news cells, strip images get no RoundedCorners transform.
                val image_setup = GlideApp.with(context!!).load(replaced_image_path).override(Target.SIZE_ORIGINAL)
                image_setup.into(nested_view.findViewById<ImageView>(R.id.imageView_sv_cell_image))

                // Bind the data to the cell
                nested_view.findViewById<TextView>(R.id.textView_sv_cell_title).text = tin_tuc_data.name
                nested_view.findViewById<TextView>(R.id.textView_sv_cell_timeago).text = tin_tuc_data.timeago

                // Add nested view to layout
                inline_layout.addView(nested_view)
            }
        }

        // "XEM NHIỀU"
        if (this.news_data[SubAPIType.GENERAL_MOST_VIEW]?.size != 0)
        {
            val final_label_xn = GetHeaderLabelForText("| TIN XEM NHIỀU", R.id.noibat_title_tin_xem_nhieu)
            this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).addView(final_label_xn)
            // Anchored under the hottest strip through the id set on it in the block above.
            GenConstraintsCornerLeft(final_label_xn.id, scroll_view_final_high_light.id, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))

            // Most viewed news, at most 3
            for (ind in 0 until min(this.news_data[SubAPIType.GENERAL_MOST_VIEW]!!.size, 3))
            {
                // The loop bound is min(size, 3): a list of 5 yields cells 0 to 2, and a list of 2
                // yields only cells 0 and 1.
                val nested_view = LayoutInflater.from(context).inflate(R.layout.noibat_sv_black, null)

                // Get data
                val tin_tuc_data = this.news_data[SubAPIType.GENERAL_MOST_VIEW]!![ind]
                nested_view.setOnClickListener {
                    this.DisplayNewsDetail(tin_tuc_data)
                }
                val replaced_image_path = ReplaceUrlDefaultSizeToSize(tin_tuc_data.image, 360, 270)
                // With no SIZE_ORIGINAL override here, Glide sizes the image to the target view.
                val image_setup = GlideApp.with(context!!).load(replaced_image_path).transform(RoundedCorners(NEWS_CORNER_RADIUS))
                image_setup.into(nested_view.findViewById<ImageView>(R.id.imageView_cell_image))

                // Bind the data to the cell
                nested_view.findViewById<TextView>(R.id.textView_cell_title).text = tin_tuc_data.name
                nested_view.findViewById<TextView>(R.id.textView_cell_timeago).text = tin_tuc_data.timeago

                // Set dynamic id for nested view
                when(ind)
                {
                    // The ids noibat_sv_xn_0 to noibat_sv_xn_2 cover every index the min(size, 3)
                    // bound allows.
                    0 -> nested_view.id = R.id.noibat_sv_xn_0
                    1 -> nested_view.id = R.id.noibat_sv_xn_1
                    2 -> nested_view.id = R.id.noibat_sv_xn_2
                }
                this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).addView(nested_view)

                when(ind)
                {
                    // Same vertical chain as the latest-news cells, starting under
                    // noibat_title_tin_xem_nhieu.
                    0 -> GenConstraintsUpperLeft(nested_view.id, R.id.noibat_title_tin_xem_nhieu, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))
                    1 -> GenConstraintsUpperLeft(nested_view.id, R.id.noibat_sv_xn_0, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))
                    2 -> GenConstraintsUpperLeft(nested_view.id, R.id.noibat_sv_xn_1, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))
                }
            }
        }

        // "VIDEO MỚI NHẤT"
        if (this.video_data[SubAPIType.GENERAL_LATEST]?.size != 0)
        {
            val final_label_mn = GetHeaderLabelForText("| VIDEO MỚI NHẤT", R.id.noibat_video_mn)
            this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).addView(final_label_mn)
            // Anchors to noibat_sv_xn_2, the third most-viewed cell.
            GenConstraintsCornerLeft(final_label_mn.id, R.id.noibat_sv_xn_2, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))

            // Process video
            for (ind in 0 until this.video_data[SubAPIType.GENERAL_LATEST]!!.size)
            {
                // Reuses the strip cell layout, placed here in a ConstraintLayout grid instead of
                // a LinearLayout.
                val nested_view = LayoutInflater.from(context).inflate(R.layout.noibat_sv_elem_black, null)

                // Get data
                val video_data = this.video_data[SubAPIType.GENERAL_LATEST]!![ind]
                nested_view.setOnClickListener {
                    this.DisplayVideoDetail(video_data)
                }
                // Video thumbnails ask for 480 by 270, where news cells ask for 360 by 270.
                val replaced_image_path = ReplaceUrlDefaultSizeToSize(video_data.image, 480, 270)
                val image_setup = GlideApp.with(context!!).load(replaced_image_path).transform(RoundedCorners(NEWS_CORNER_RADIUS))
                image_setup.into(nested_view.findViewById<ImageView>(R.id.imageView_sv_cell_image))

                // Bind the data to the cell
                nested_view.findViewById<TextView>(R.id.textView_sv_cell_title).text = video_data.name
                nested_view.findViewById<TextView>(R.id.textView_sv_cell_timeago).text = video_data.timeago

                // Set to be visible for play button
                nested_view.findViewById<ImageView>(R.id.imageView_icon_play).visibility = View.VISIBLE

                // Set dynamic id for nested view
                when(ind)
                {
                    0 -> nested_view.id = R.id.noibat_sv_mn_0
                    1 -> nested_view.id = R.id.noibat_sv_mn_1
                    2 -> nested_view.id = R.id.noibat_sv_mn_2
                    3 -> nested_view.id = R.id.noibat_sv_mn_3
                    4 -> nested_view.id = R.id.noibat_sv_mn_4
                    5 -> nested_view.id = R.id.noibat_sv_mn_5
                }
                this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).addView(nested_view)

                // A new ConstraintSet per cell, cloned after addView so that it includes this
                // cell.
                var set5 = ConstraintSet()
                set5.clone(this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))

                // Two cells per row
                val width2 = ((GetScreenWidthInPixels(context!!) / 2) - (48.0f / 2.0f).toInt())

                // Even indices start a row: index 0 sits under the header, and indices 2 and 4 sit
                // under the right cell of the row before, all 16 from the left edge. Odd indices
                // share the top of the cell before them and sit 16 to its right. On a 1080 pixel
                // wide screen, width2 is 540 − 24 = 516 for every cell.
                when(ind)
                {
                    0 -> {
                            set5.connect(nested_view.id, ConstraintSet.TOP, R.id.noibat_video_mn, ConstraintSet.BOTTOM, 16)
                            set5.connect(nested_view.id, ConstraintSet.LEFT, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).id, ConstraintSet.LEFT, 16)
                    }

                    1 -> {
                            set5.connect(nested_view.id, ConstraintSet.TOP, R.id.noibat_sv_mn_0, ConstraintSet.TOP, 0)
                            set5.connect(nested_view.id, ConstraintSet.LEFT, R.id.noibat_sv_mn_0, ConstraintSet.RIGHT, 16)
                    }

                    2 -> {
                            set5.connect(nested_view.id, ConstraintSet.TOP, R.id.noibat_sv_mn_1, ConstraintSet.BOTTOM, 16)
                            set5.connect(nested_view.id, ConstraintSet.LEFT, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).id, ConstraintSet.LEFT, 16)
                        }

                    3 -> {
                            set5.connect(nested_view.id, ConstraintSet.TOP, R.id.noibat_sv_mn_2, ConstraintSet.TOP, 0)
                            set5.connect(nested_view.id, ConstraintSet.LEFT, R.id.noibat_sv_mn_2, ConstraintSet.RIGHT, 16)
                        }
                    4 -> {
                            set5.connect(nested_view.id, ConstraintSet.TOP, R.id.noibat_sv_mn_3, ConstraintSet.BOTTOM, 16)
                            set5.connect(nested_view.id, ConstraintSet.LEFT, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).id, ConstraintSet.LEFT, 16)
                        }
                    5 -> {
                            set5.connect(nested_view.id, ConstraintSet.TOP, R.id.noibat_sv_mn_4, ConstraintSet.TOP, 0)
                            set5.connect(nested_view.id, ConstraintSet.LEFT, R.id.noibat_sv_mn_4, ConstraintSet.RIGHT, 16)
                        }
                }
                set5.constrainWidth(nested_view.id, width2)
                // Applying per cell means each later clone already holds the constraints of
                // earlier cells, which the anchors to noibat_sv_mn_* rely on.
                set5.applyTo(this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))
            }
        }

        // "VIDEO ĐẶC SẮC"
        if (this.video_data[SubAPIType.GENERAL_MOST_VIEW]?.size != 0)
        {
            val final_label_ds = GetHeaderLabelForText("| VIDEO ĐẶC SẮC", R.id.noibat_video_ds)
            this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).addView(final_label_ds)
            // Anchored under noibat_sv_mn_5, the sixth video grid cell.
            GenConstraintsCornerLeft(final_label_ds.id, R.id.noibat_sv_mn_5, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))

            // Create hori scroll view here
            val scroll_view_final_high_light1 = HorizontalScrollView(context!!)
            // The closing label below anchors to this id, noibat_video_ds_sv.
            scroll_view_final_high_light1.id = R.id.noibat_video_ds_sv
            scroll_view_final_high_light1.setBackgroundColor(Color.parseColor("#1b1b1b"))
            scroll_view_final_high_light1.isHorizontalScrollBarEnabled = false
            this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).addView(scroll_view_final_high_light1)

            val set91 = ConstraintSet()
            set91.clone(this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))
            set91.connect(scroll_view_final_high_light1.id, ConstraintSet.TOP, final_label_ds.id, ConstraintSet.BOTTOM, 8)
            set91.constrainWidth(scroll_view_final_high_light1.id,  GetScreenWidthInPixels(context!!))
            set91.constrainHeight(scroll_view_final_high_light1.id, GetDPSFromPixel(220, context!!))
            set91.applyTo(this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc))

            // Inline layout manager
            val inline_layout1 = LinearLayout(context!!)
            val inline_params1 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            inline_params1.setMargins(10, 0, 0, 0)
            inline_layout1.orientation = LinearLayout.HORIZONTAL
            inline_layout1.layoutParams = inline_params1
            // As in the news strip, one horizontal LinearLayout is the scroll view's only child.
            scroll_view_final_high_light1.addView(inline_layout1)

            // Process video
            for (ind in 0 until this.video_data[SubAPIType.GENERAL_MOST_VIEW]!!.size)
            {
                val nested_view = LayoutInflater.from(context).inflate(R.layout.noibat_sv_elem_black, null)
                val width = GetDPSFromPixel(220, context!!)
                nested_view.layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)

                // Process margins
                (nested_view.layoutParams as LinearLayout.LayoutParams).setMargins(10, 20, 10, 20)

                // Get data
                val video_data = this.video_data[SubAPIType.GENERAL_MOST_VIEW]!![ind]
                // Video cells pass their own captured item to DisplayVideoDetail, while news cells
                // use DisplayNewsDetail.
                nested_view.setOnClickListener {
                    this.DisplayVideoDetail(video_data)
                }
                val replaced_image_path = ReplaceUrlDefaultSizeToSize(video_data.image, 360, 270)
                val image_setup = GlideApp.with(context!!).load(replaced_image_path).override(Target.SIZE_ORIGINAL)
                image_setup.into(nested_view.findViewById<ImageView>(R.id.imageView_sv_cell_image))

                // Bind the data to the cell
                nested_view.findViewById<TextView>(R.id.textView_sv_cell_title).text = video_data.name
                nested_view.findViewById<TextView>(R.id.textView_sv_cell_timeago).text = video_data.timeago

                // Set to be visible for play button
                nested_view.findViewById<ImageView>(R.id.imageView_icon_play).visibility = View.VISIBLE

                // Add nested view to layout
                inline_layout1.addView(nested_view)
            }
        }

// Last label
        val final_label = GetHeaderLabelForText("STV - Đài phát thanh & truyền hình Sóc Trăng", R.id.noibat_final_label)
        // Replaces the header style applied in GetHeaderLabelForText with Final_Label_Font_Style;
        // the color set there stays only if this style defines none.
        final_label.setTextAppearance(context, R.style.Final_Label_Font_Style)
        this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).addView(final_label)
        // Centred under the video strip with a gap of 48 instead of the default 8.
        GenConstraintsMiddleDown(final_label.id, R.id.noibat_video_ds_sv, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc), 48)

        val final_label_0 = GetHeaderLabelForText("", R.id.noibat_final_label_dummy)
        final_label_0.setTextAppearance(context, R.style.Final_Label_Font_Style)
        this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc).addView(final_label_0)
        // The second closing label, in the same style, is centred 6 under the first and is the
        // last view in the vertical chain.
        GenConstraintsMiddleDown(final_label_0.id, final_label.id, this.view!!.findViewById<ConstraintLayout>(R.id.nested_lc), 6)
    }
}
