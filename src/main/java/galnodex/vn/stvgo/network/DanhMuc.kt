/*
 * Holds one category with its sub-entries, parsed from a Fuel response body by Gson.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DanhMuc(val id: String, val name: String, val status: String, val url: String,
                   val subdata: List<DanhMucSubData>) {
    class Deserializer : ResponseDeserializable<DanhMuc> {
        override fun deserialize(content: String): DanhMuc? {
            // Gson fills fields by reflection, so keys absent from the JSON leave null in these
            // non-null properties.
            return Gson().fromJson(content, DanhMuc::class.java)
        }
    }
}
