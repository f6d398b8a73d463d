/*
 * Wraps a response carrying errCode and errMsg alongside a nested weather_data object, which Gson
 * parses into a ThoiTiet instance.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class ThoiTietJSON (
    val errCode: Int,
    val errMsg: String,
    val weather_data: ThoiTiet
) {
    class Deserializer : ResponseDeserializable<ThoiTietJSON> {
        override fun deserialize(content: String): ThoiTietJSON? = Gson().fromJson(content, ThoiTietJSON::class.java)
    }
}
