/*
 * One live stream entry that Gson parses via the nested Fuel Deserializer.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class LiveStream(
    val name: String,
    val image: String,
    val channel: String,
    val src: String,
    val type: String
) {
    class Deserializer: ResponseDeserializable<LiveStream> {
        override fun deserialize(content: String): LiveStream {
            // Gson sets fields reflectively, so a missing key leaves these non-null properties
            // null.
            return Gson().fromJson(content, LiveStream::class.java)
        }
    }
}
