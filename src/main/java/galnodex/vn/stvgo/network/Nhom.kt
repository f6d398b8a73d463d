/*
 * Describes one Nhom record: id, name, a description that may be null, and code, parsed from a
 * JSON body by Gson.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class Nhom(val id: String, val name: String, val description: String?, val code: String) {
    class Deserializer : ResponseDeserializable<Nhom> {
        override fun deserialize(content: String): Nhom = Gson().fromJson(content, Nhom::class.java)
    }
}
