/*
 * Fills radio schedule rows from a list of ScheduleData: frame text, program name, an optional
 * description and alternating background colors. The live marker depends on the
 * today_live_row_index of the RadioFrag registered under FRAG_RADIO in the MainActivity fragment
 * manager. onCreateViewHolder stores the parent's context, and onBindViewHolder uses it to reach
 * that fragment, so binding relies on a holder having been created first.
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
import galnodex.vn.stvgo.common.FRAG_RADIO
import galnodex.vn.stvgo.common.ModifyDateFrameIfNeeded
import galnodex.vn.stvgo.network.ScheduleData

class RadioRowAdapter(val schedule_list: ArrayList<ScheduleData>) :
    RecyclerView.Adapter<RadioRowAdapter.RadioViewHolder>() {

    /**
     * Stays null until the first onCreateViewHolder call; while it is null the live marker step is
     * skipped.
     */
    var current_context: Context? = null

    override fun getItemCount(): Int {
        return schedule_list.size
    }

    override fun onBindViewHolder(holder: RadioViewHolder, position: Int) {
        // Set frame to UI
        holder?.text_frame?.setText(ModifyDateFrameIfNeeded(schedule_list[position].frame))
        // Set program to UI
        holder?.text_program?.setText(schedule_list[position].program)

        // Recycled holders may still have the description hidden from an earlier row, so it is
        // made visible again before the check.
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

        // Radio rows never show the replay or on-air markers.
        holder.text_dang_phat.setVisibility(View.GONE)
        holder.text_xem_lai.setVisibility(View.GONE)
    
        if(current_context != null) {
            // The cast to MainActivity throws if the context is any other type, while as? gives
            // null when the tagged fragment is not a RadioFrag.
            var frag = (current_context as MainActivity).supportFragmentManager.findFragmentByTag(FRAG_RADIO) as? RadioFrag
            if(frag != null) {
                // Positions are never -1, so with no live index every row hides the marker, and
                // with an index of 4 only row 4 shows it.
                if(position != frag.today_live_row_index) {
                    holder.text_live.setVisibility(View.GONE)
                }
                // check if live row index is set
                if(frag.today_live_row_index != -1) {
                    if (position == frag.today_live_row_index) {
                        holder.text_live.setVisibility(View.VISIBLE)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioViewHolder {
        // Kept so that onBindViewHolder can find the fragment later.
        current_context = parent.context

        var view =
            LayoutInflater.from(parent.context).inflate(R.layout.truyen_hinh_row_layout, parent, false)

        // Attach a click listener to the entire inflated layout
        view.setOnClickListener {
            // Retrieve TrucTuyenFrag fragment from current context's supportFragmentManager
            (parent.context as MainActivity).supportFragmentManager.findFragmentByTag(FRAG_RADIO)?.let {
                val frag = it as? TrucTuyenFrag
            }
        }
        return RadioViewHolder(view)
    }

    /**
     * Looks up the six TextViews once per inflated row so each bind can reuse them.
     */
    class RadioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text_frame = itemView.findViewById<TextView>(R.id.text_frame)
        val text_program = itemView.findViewById<TextView>(R.id.text_program)
        val text_program_description = itemView.findViewById<TextView>(R.id.text_program_description)
        val text_live = itemView.findViewById<TextView>(R.id.textView_live)
        val text_xem_lai = itemView.findViewById<TextView>(R.id.textView_xem_lai)
        val text_dang_phat = itemView.findViewById<TextView>(R.id.textView_dang_phat)
    }
}
