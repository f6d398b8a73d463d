/*
 * Shows each TinTuc of the given list as a row with a rounded thumbnail, title and time text, and
 * hands a tapped item to the TinTucFrag found by tag in MainActivity. The list is held by
 * reference, so its owner can refill it in place and call notifyDataSetChanged. Binding a row also
 * asks DataManager to fetch that item's detail when no saved detail file exists yet, so details
 * load ahead as rows come into view.
 */
package galnodex.vn.stvgo.fragment

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.glide.slider.library.svg.GlideApp

import java.io.File

import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.common.FRAG_TIN_TUC
import galnodex.vn.stvgo.common.NEWS_CORNER_RADIUS
import galnodex.vn.stvgo.common.NEWS_DETAILED_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.ReplaceUrlDefaultSizeToSize
import galnodex.vn.stvgo.network.DataManager
import galnodex.vn.stvgo.network.TinTuc

class CommonTabRowAdapter(var all_news:ArrayList<TinTuc>): RecyclerView.Adapter<CommonTabRowAdapter.CommonTabViewHolder>()
{
    /**
     * Set in onCreateViewHolder and read with !! in onBindViewHolder, which works because
     * RecyclerView creates a holder before binding it.
     */
    var current_context:Context? = null

    class CommonTabViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    {
        val cell_image:ImageView = itemView.findViewById(R.id.thumbnail_video_display_common) as ImageView
        val cell_title = itemView.findViewById(R.id.name_display_common) as TextView
        val cell_timeago = itemView.findViewById(R.id.time_ago_display_common) as TextView
    }

    override fun getItemCount(): Int = all_news.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonTabRowAdapter.CommonTabViewHolder
    {
        current_context = parent.context
        val holder: CommonTabViewHolder
        val view = LayoutInflater.from(parent.context).inflate(R.layout.noibat_sv_black, parent, false)
        holder = CommonTabViewHolder(view)
        view.setOnClickListener(View.OnClickListener {
            // The position is read at click time, not when the holder is made, so a reused holder
            // opens the item it currently shows.
            val tuc = all_news[holder.adapterPosition]
            // The cast requires the parent's context to be MainActivity.
            val frag = (current_context as MainActivity).getSupportFragmentManager().findFragmentByTag(FRAG_TIN_TUC) as TinTucFrag
            frag.DisplayNewsDetail(tuc)
        })
        return holder
    }

    override fun onBindViewHolder(holder: CommonTabRowAdapter.CommonTabViewHolder, position: Int)
    {
        val row = all_news[position]

        GlideApp
            .with(DataManager.current_context)
            .load(ReplaceUrlDefaultSizeToSize(row.image, 360, 270))
            .transform(RoundedCorners(NEWS_CORNER_RADIUS))
            .into(holder.cell_image)

        holder.cell_title.text = row.name
        holder.cell_timeago.text = row.timeago

        // tải trước nội dung
        val context = current_context!!
        val news_detailed_file_name = File(context.filesDir, String.format(NEWS_DETAILED_FILE_NAME_FORMAT, row.id))
        // The detail is requested only when no file with this id exists under filesDir, so
        // rebinding after the file is saved makes no request.
        if( !news_detailed_file_name.exists() )
            DataManager.FetchNewsDetail(row)
    }
}
