/*
 * Holds a parsed response with an error code, a message and a list of LiveStream items; Fuel
 * passes the body text to Gson.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class LiveStreamJSON(val errCode: Int, val errMsg: String, val data: List<LiveStream>) {
    class Deserializer : ResponseDeserializable<LiveStreamJSON> {
        /**
         * Gson matches JSON keys to these field names.
         */
        override fun deserialize(content: String): LiveStreamJSON = Gson().fromJson(content, LiveStreamJSON::class.java)
    }
}
