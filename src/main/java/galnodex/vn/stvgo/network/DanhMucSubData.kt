/*
 * Models one sub-entry of a category, including its rewritten name, and parses it from a Fuel
 * response body with Gson.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DanhMucSubData(val id: String, val name:String, val namerewrite:String, val status: String, val url:String) {
    class Deserializer : ResponseDeserializable<DanhMucSubData> {
        override fun deserialize(content: String): DanhMucSubData? {
            // Empty content yields null from Gson.
            return Gson().fromJson(content, DanhMucSubData::class.java)
        }
    }
}
