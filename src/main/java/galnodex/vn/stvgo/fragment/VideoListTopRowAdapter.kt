/*
 * Binds each Video of the given list to a row showing a rounded image, the title, the time text
 * and a visible play icon. The list is held by reference, so the owner's changes show after a
 * notify call. Tapping a row finds VideoDetailFrag through MainActivity and asks it to play that
 * video.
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
import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.common.NEWS_CORNER_RADIUS
import galnodex.vn.stvgo.common.ReplaceUrlDefaultSizeToSize
import galnodex.vn.stvgo.network.DataManager
import galnodex.vn.stvgo.network.Video

class VideoListTopRowAdapter(val all_video: ArrayList<Video>) : RecyclerView.Adapter<VideoListTopRowAdapter.VideoListTopHolder>() {

    class VideoListTopHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cell_image = itemView.findViewById(R.id.imageView1) as ImageView
        val cell_title = itemView.findViewById(R.id.textView5) as TextView
        val cell_timeago = itemView.findViewById(R.id.textView6) as TextView
        val img_play_icon = itemView.findViewById<ImageView>(R.id.imageView_video_play_row)
    }

    override fun getItemCount() = all_video.size
    /**
     * Taken from the parent in onCreateViewHolder. It stays null until the first row is created.
     */
    var current_context: Context? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoListTopHolder {
        current_context= parent.context
        val layoutInflater = LayoutInflater.from(parent.context)
        val v = layoutInflater.inflate(R.layout.noibat_sv_black, parent, false)
        val videoListTopHolder = VideoListTopHolder(v)
        // Set once per created row, since rows are reused without being inflated again.
        v.findViewById<ImageView>(R.id.imageView_video_play_row).visibility = View.VISIBLE
        return videoListTopHolder
    }

    override fun onBindViewHolder(holder: VideoListTopHolder, position: Int) {
        val video = all_video[position]

        // Because implicitly this holder handle onbindview many times
        // So recal listener again
        holder.itemView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // The cast throws unless the list sits inside MainActivity. The next cast throws
                // if no VideoDetailFrag has that tag.
                val context_now = current_context as MainActivity
                val frag_now = context_now.supportFragmentManager.findFragmentByTag(context_now.VIDEO_DETAIL_FRAG) as VideoDetailFrag
                frag_now.UpdateVideoTopPlayback(video, false)
            }
        })

        // Asks for the image at 360 by 270. Glide loads it with DataManager.current_context, not
        // the row's context.
        val url = video.image.ReplaceUrlDefaultSizeToSize(360, 270)
        GlideApp.with(DataManager.current_context)
            .load(url)
            .transform(RoundedCorners(NEWS_CORNER_RADIUS))
            .into(holder.cell_image)

        holder.cell_title.text = video.name
        holder.cell_timeago.text = video.timeago
    }
}
