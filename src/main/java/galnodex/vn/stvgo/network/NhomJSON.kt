/*
 * Wraps a list of Nhom records with an error code and message; Fuel hands the body string to Gson
 * for parsing.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class NhomJSON(val errCode: Int, val errMsg: String, val data: List<Nhom>) {
    class Deserializer : ResponseDeserializable<NhomJSON> {
        override fun deserialize(content: String): NhomJSON = Gson().fromJson(content, NhomJSON::class.java)
    }
}
