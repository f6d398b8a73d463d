/*
 * Models a schedule entry parsed from JSON, where Gson fills each property from the key with the
 * same name, such as item_id.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class ScheduleData (
    val item_id: String,
    var sync: Int,
    val code: String,
    val frame: String,
    val program: String,
    val description: String,
    val duration: Int
) {
    class Deserializer : ResponseDeserializable<ScheduleData> {
        override fun deserialize(content: String): ScheduleData? = Gson().fromJson(content, ScheduleData::class.java)
    }
}
