/*
 * Holds a related-news entry's id and name, which the nested Gson-based deserializer parses from a
 * JSON response body.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class RelatedNews(
    val id: String,
    val name: String
) {
    class Deserializer : ResponseDeserializable<RelatedNews> {
        override fun deserialize(content: String): RelatedNews? = Gson().fromJson(content, RelatedNews::class.java)
    }
}
