/*
 * Fills TV schedule rows from a list of ScheduleData, using the same layout and base binding as
 * the radio rows. It then picks the markers using the TrucTuyenFrag registered under
 * FRAG_TRUC_TUYEN. A row with sync 0 shows no marker. Otherwise current_ott_row_index chooses
 * between on-air and replay, and today_live_row_index overrides both with the live marker. Tapping
 * a row hands its view to the fragment's UserSelectedRowAtIndex.
 */
package galnodex.vn.stvgo.fragment

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import galnodex.vn.stvgo.R
import galnodex.vn.stvgo.activity.MainActivity
import galnodex.vn.stvgo.common.FRAG_TRUC_TUYEN
import galnodex.vn.stvgo.common.ModifyDateFrameIfNeeded
import galnodex.vn.stvgo.network.ScheduleData

class TruyenHinhRowAdapter(val schedule_list: ArrayList<ScheduleData>) :
    RecyclerView.Adapter<TruyenHinhRowAdapter.TruyenHinhViewHolder>() {

    /**
     * Set in onCreateViewHolder. While it is null, none of the marker steps run.
     */
    var current_context: Context? = null

    override fun getItemCount(): Int {
        return schedule_list.size
    }

    override fun onBindViewHolder(holder: TruyenHinhViewHolder, position: Int) {
        // Set frame to UI
        holder?.text_frame?.setText(ModifyDateFrameIfNeeded(schedule_list[position].frame))
        // Set program to UI
        holder?.text_program?.setText(schedule_list[position].program)

        // Restores visibility on recycled holders before deciding whether this row has a
        // description.
        holder?.text_program_description?.setVisibility(View.VISIBLE)

        if (schedule_list[position].description != null && schedule_list[position].description.length > 0) {
            holder?.text_program_description?.setText(schedule_list[position].description)
        } else {
            holder?.text_program_description?.setVisibility(View.GONE)
        }

        // Set background color
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(Color.BLACK)
        } else {
            holder.itemView.setBackgroundColor(Color.DKGRAY)
        }

        if (current_context != null) {
            var frag = (current_context as MainActivity).supportFragmentManager.findFragmentByTag(FRAG_TRUC_TUYEN) as? TrucTuyenFrag
            if (frag != null)
            {
                // A sync of 0 hides all three markers, but the live check below can still show the
                // live marker for that row.
                if(schedule_list[position].sync == 0) { // Behaves like Off the Air Row
                    holder.text_live.setVisibility(View.GONE)
                    holder.text_dang_phat.setVisibility(View.GONE)
                    holder.text_xem_lai.setVisibility(View.GONE)
                }else { // Otherwise, manipulate Replay / On Air here
                    // Set on-air/replay based on current playing row
                    // If this row is on-air row, display On Air, otherwise, display Replay
                    if(frag.current_ott_row_index == position) {
                        holder.text_dang_phat.setVisibility(View.VISIBLE)
                        holder.text_xem_lai.setVisibility(View.GONE)
                    }else {
                        holder.text_dang_phat.setVisibility(View.GONE)
                        holder.text_xem_lai.setVisibility(View.VISIBLE)
                    }

                    holder.text_live.setVisibility(View.GONE)
                }

                // This runs after the steps above so that live wins. With both indexes at 5, row 5
                // ends up with only the live marker showing.
                if(frag.today_live_row_index != -1)
                {
                    if (position == frag.today_live_row_index) {
                        holder.text_live.setVisibility(View.VISIBLE)

                        // If live onset, no replay
                        holder.text_dang_phat.setVisibility(View.GONE)
                        holder.text_xem_lai.setVisibility(View.GONE)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TruyenHinhViewHolder {
        // Stores the context for onBindViewHolder and for finding the fragment when binding.
        current_context = parent.context

        var view =
            LayoutInflater.from(parent.context).inflate(R.layout.truyen_hinh_row_layout, parent, false)

        // Attach a click listener to the entire inflated layout
        view.setOnClickListener() {
            // Retrieve TrucTuyenFrag fragment from current context's supportFragmentManager
            (parent.context as MainActivity).supportFragmentManager.findFragmentByTag(FRAG_TRUC_TUYEN)?.let {
                val frag = it as? TrucTuyenFrag

                frag?.UserSelectedRowAtIndex(view)
            }
        }
        return TruyenHinhViewHolder(view)
    }

    /**
     * Holds the row's six TextViews, looked up once when the row is inflated.
     */
    class TruyenHinhViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text_frame = itemView.findViewById<TextView>(R.id.text_frame)
        val text_program = itemView.findViewById<TextView>(R.id.text_program)
        val text_program_description = itemView.findViewById<TextView>(R.id.text_program_description)
        val text_live = itemView.findViewById<TextView>(R.id.textView_live)
        val text_xem_lai = itemView.findViewById<TextView>(R.id.textView_xem_lai)
        val text_dang_phat = itemView.findViewById<TextView>(R.id.textView_dang_phat)
    }
}
