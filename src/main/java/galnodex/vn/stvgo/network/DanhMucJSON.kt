/*
 * Models the response envelope, holding an error code, a message and the category list, read from
 * the body by Gson.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class DanhMucJSON(val errCode: Int, val errMsg:String, val data: List<DanhMuc>) {
    class Deserializer : ResponseDeserializable<DanhMucJSON> {
        override fun deserialize(content: String): DanhMucJSON? {
            // Malformed JSON makes Gson throw instead of returning null.
            return Gson().fromJson(content, DanhMucJSON::class.java)
        }
    }
}
