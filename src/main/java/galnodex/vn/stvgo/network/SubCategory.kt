/*
 * Holds a subcategory id and name parsed from JSON by the nested Gson deserializer, and
 * implementing Serializable lets instances use Java serialization.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Serializable

data class SubCategory(val id: String, val name: String): Serializable {
    class Deserializer : ResponseDeserializable<SubCategory> {
        override fun deserialize(content: String): SubCategory? = Gson().fromJson(content, SubCategory::class.java)
    }
}
