/*
 * Holds a parsed response with an error code plus a message and url, either of which may be null.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class OTTJSON(val errCode: Int, val errMsg: String?, val url: String?) {
    class Deserializer : ResponseDeserializable<OTTJSON> {
        override fun deserialize(content: String): OTTJSON = Gson().fromJson(content, OTTJSON::class.java)
    }
}
