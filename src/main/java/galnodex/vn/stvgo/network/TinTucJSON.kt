/*
 * Wraps a list response with an error code, message and news items, parsed by Gson so each data
 * entry becomes a TinTuc.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class TinTucJSON (
    val errCode: Int,
    val errMsg: String,
    val data: List<TinTuc>
) {
    class Deserializer : ResponseDeserializable<TinTucJSON> {
        override fun deserialize(content: String) = Gson().fromJson(content, TinTucJSON::class.java)
    }
}
