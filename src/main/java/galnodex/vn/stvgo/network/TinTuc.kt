/*
 * Holds one news item as it arrives in JSON, including its category and optional related items,
 * and lets Fuel turn a response body into it through the nested Gson deserializer.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Serializable

data class TinTuc (
    val id: String,
    val image: String,
    val name: String,
    val description: String,
    val info: String?,
    val creator: String,
    val created_at: String,
    val published_at: String,
    val status: String,
    val hot: String,
    val views: String,
    val url: String,
    val timeago: String,
    val category: SubCategory,
    val relates: List<RelatedNews>?
) : Serializable {
    class Deserializer : ResponseDeserializable<TinTuc> {
        /**
         * Gson matches JSON keys to property names exactly, so keys such as created_at map
         * straight onto these fields.
         */
        override fun deserialize(content:String) = Gson().fromJson(content, TinTuc::class.java)
    }
}
