/*
 * Wraps a video-list response, pairing an error code and message with the list of Video records
 * that the nested Deserializer parses from the body.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class VideoJSON(val errCode: Int, val errMsg: String, val data: List<Video>){
    class Deserializer : ResponseDeserializable<VideoJSON> {
        override fun deserialize(content: String): VideoJSON? = Gson().fromJson(content, VideoJSON::class.java)

    }

}
