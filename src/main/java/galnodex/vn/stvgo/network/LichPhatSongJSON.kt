/*
 * Models a broadcast schedule reply; Fuel parses the raw body through the nested Deserializer,
 * which hands the text to Gson.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

/**
 * Only errCode and errMsg are non-null; callers must check the schedule fields for null.
 */
data class LichPhatSongJSON(val errCode: Int,
                       val errMsg: String,
                       val schedule_id: Int?,
                       val dateplay: String?,
                       val current_time: String?,
                       val type: String?,
                       val channel: String?,
                       val schedule_data: List<ScheduleData>?) {
    class Deserializer: ResponseDeserializable<LichPhatSongJSON> {
        override fun deserialize(content: String): LichPhatSongJSON {
            return Gson().fromJson(content, LichPhatSongJSON::class.java)
        }
    }
}
