/*
 * Holds one video record, with counts and dates kept as raw strings, and lets Fuel decode a
 * response body into it through the nested Gson-based Deserializer.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Serializable

data class Video(
    val id: String,
    val image: String,
    val name: String,
    val description: String,
    val creator: String,
    val created_at: String,
    val published_at: String,
    val status: String,
    val hot: String,
    val views: String,
    val file: String,
    val url: String,
    val timeago: String,
    val category: SubCategory
) : Serializable{
    class Deserializer : ResponseDeserializable<Video> {
        /**
         * Gson matches JSON keys to property names, so fields such as created_at follow the
         * payload's key spelling.
         */
        override fun deserialize(content: String): Video? = Gson().fromJson(content, Video::class.java)

    }
}
