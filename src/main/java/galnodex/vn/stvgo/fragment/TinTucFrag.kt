/*
 * Builds the news screen's tabs from category data that DataManager reads as JSON from
 * NEWS_CATEGORY_INFO_FILE_NAME. Each category becomes one CommonTabFragment page titled with its
 * name, and it carries a ParcelableCategoryInfo under KEY_CATEGORY. The pages go to a ViewPager,
 * which is then linked to a SmartTabLayout. SetupUIs sets is_ui_loaded, and onDestroyView clears
 * it together with sub_categories, so each new view is built exactly once.
 */
package galnodex.vn.stvgo.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.Log

import com.google.gson.reflect.TypeToken
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.common.KEY_CATEGORY
import galnodex.vn.stvgo.common.NEWS_CATEGORY_INFO_FILE_NAME
import galnodex.vn.stvgo.network.CategoryInfo
import galnodex.vn.stvgo.network.DataManager

class TinTucFrag : ABaseFrag() {
    override val TAG = TinTucFrag::class.java.simpleName
    override val LAYOUT_ID: Int = R.layout.fragment_tin_tuc

    /**
     * It is filled by SetupUIs and emptied in onDestroyView, so the list matches the file for the
     * current view.
     */
    var sub_categories: ArrayList<CategoryInfo> = arrayListOf()

    var is_ui_loaded: Boolean = false;

    /**
     * SetupUIs runs on every resume, but it only builds the tabs once for each view.
     */
    override fun onResume() {
        super.onResume()
        SetupUIs()
        Log.d(TAG, "onResume TIN TUC")
    }

    fun SetupUIs() {
        if (!is_ui_loaded) {
            // Read categories info from NEWS_CATEGORY_INFO_FILE_NAME
            (DataManager.GetJSONFromFile(
                NEWS_CATEGORY_INFO_FILE_NAME,
                object : TypeToken<List<CategoryInfo>>() {}.type
            ) as List<CategoryInfo>)
                .forEach { sub_categories.add(it) }

            // Generate page tabs from sub_categories
            val adapter_items = FragmentPagerItems(context!!)
            // Tabs follow the order of the file, so the first category in the file becomes the
            // first tab.
            for (i in 0 until sub_categories.size) {
                adapter_items.add(
                    FragmentPagerItem.of(
                        sub_categories[i].name, CommonTabFragment::class.java, Bundle().apply {
                            putParcelable(KEY_CATEGORY, ParcelableCategoryInfo(sub_categories[i]))
                        })
                )
            }
            // The child fragment manager is used because the tab pages are nested inside this
            // fragment.
            val adapter =
                FragmentPagerItemAdapter(childFragmentManager, adapter_items)

            view!!.findViewById<ViewPager>(R.id.viewpager).adapter = adapter

            val viewPagerTab = view!!.findViewById<SmartTabLayout>(R.id.viewpagertab)
            // The ViewPager already has its adapter at this point, so the tab strip can take its
            // titles from it.
            viewPagerTab.setViewPager(view!!.findViewById(R.id.viewpager))

            is_ui_loaded = true
        }
    }

    // A new view gets its tabs again on its next resume
    override fun onDestroyView() {
        super.onDestroyView()
        // Without clearing, the next SetupUIs would add the file's categories to the old ones, and
        // a file with three categories would give six tabs.
        sub_categories.clear()
        is_ui_loaded = false
    }
}
