// Stand-in for the station's API server (it can't be had here): a small JDK HTTP server that
// answers the endpoints DataManager.GetAPIFormat builds from a JSON content file, plus the live
// playlists that the channels' src addresses name and a placeholder PNG for every image address.
// The app reaches it through the JVM's http.proxyHost/http.proxyPort, so requests arrive in
// absolute form and are routed on their path.
package galnodex.vn.stvgo.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Clock
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import javax.imageio.ImageIO

class StationApiServer(content_file: File = File(System.getProperty("stvgo.content", "stubs/server/content.json")),
                       private val clock: Clock = Clock.systemDefaultZone()) {
    private val content: JsonObject = JsonParser().parse(content_file.readText()).asJsonObject
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val time_format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    val port: Int get() = server.address.port

    init {
        server.createContext("/") { exchange -> exchange.use { Answer(it) } }
    }

    fun start(): StationApiServer {
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    private fun Answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val params = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val list_match = Regex("/api/(news|video)/(latest|hot|most_view)").matchEntire(path)
        val news_match = Regex("/api/news/([^/]+)").matchEntire(path)
        when {
            path == "/api/category" -> Send(exchange, Success("data", content[if (params["type"] == "video") "video_categories" else "news_categories"]))
            list_match != null -> Send(exchange, Success("data", ListItems(list_match.groupValues[1], list_match.groupValues[2], params)))
            news_match != null -> Send(exchange, NewsDetail(news_match.groupValues[1]))
            path.startsWith("/api/livestream/") -> Send(exchange, Success("data", content["livestreams"].asJsonObject[path.substringAfterLast("/")] ?: JsonArray()))
            path == "/api/schedule/get" -> Send(exchange, Schedule(params["type"] ?: "video", params["dateplay"] ?: "", params["channel"] ?: ""))
            path == "/api/ott" -> Send(exchange, Ott(params["item_id"] ?: ""))
            path.startsWith("/api/weather/") -> Send(exchange, Success("weather_data", content["weather"]))
            path == "/api/group" -> Send(exchange, Success("data", content["groups"]))
            content["playlists"].asJsonObject.has(path) -> Send(exchange, 200, "application/vnd.apple.mpegurl", MasterPlaylist(content["playlists"].asJsonObject[path].asJsonArray).toByteArray())
            path.startsWith("/images/") -> Send(exchange, 200, "image/png", PlaceholderPng(path))
            else -> Send(exchange, Failure("Không tìm thấy $path"), 404)
        }
    }

    // The news or videos of one category (all when category_id is empty), ordered for the list,
    // then the page of `limit` items; list items carry no HTML info
    private fun ListItems(type: String, order: String, params: Map<String, String>): JsonArray {
        val category_id = params["category_id"] ?: ""
        var items = content[if (type == "news") "news" else "videos"].asJsonArray.map { it.asJsonObject }
            .filter { category_id.isEmpty() || it["category"].asJsonObject["id"].asString == category_id }
        items = when (order) {
            "hot" -> items.filter { it["hot"].asString == "1" }.sortedByDescending { it["published_at"].asString }
            "most_view" -> items.sortedByDescending { it["views"].asString.toInt() }
            else -> items.sortedByDescending { it["published_at"].asString }
        }
        val page = params["page"]?.toIntOrNull() ?: 1
        val limit = params["limit"]?.toIntOrNull() ?: items.size
        val page_items = JsonArray()
        items.drop((page - 1) * limit).take(limit).forEach { item ->
            page_items.add(item.deepCopy().apply { remove("info") })
        }
        return page_items
    }

    private fun NewsDetail(news_id: String): JsonObject {
        val item = content["news"].asJsonArray.firstOrNull { it.asJsonObject["id"].asString == news_id }
            ?: return Failure("Tin không tồn tại !")
        return Success("data", JsonArray().apply { add(item) })
    }

    private fun Programmes(type: String, channel: String): List<JsonObject> {
        return content["schedules"].asJsonObject["$type/$channel"]?.asJsonArray?.map { it.asJsonObject } ?: listOf()
    }

    // item_id names the programme: type, channel, date and frame, so it is unique per date
    private fun ItemId(type: String, channel: String, date: String, frame: String): String {
        return listOf(type, channel, date.replace("-", ""), frame.replace(":", "")).joinToString("_")
    }

    private fun Schedule(type: String, date: String, channel: String): JsonObject {
        val answer = Success("schedule_data", JsonArray().apply {
            Programmes(type, channel).forEach { add(it.deepCopy().apply { addProperty("item_id", ItemId(type, channel, date, it["frame"].asString)) }) }
        })
        answer.addProperty("schedule_id", (date + type + channel).hashCode() and 0xffff)
        answer.addProperty("dateplay", date)
        answer.addProperty("current_time", LocalDateTime.now(clock).format(time_format))
        answer.addProperty("type", type)
        answer.addProperty("channel", channel)
        return answer
    }

    // A programme can be replayed once it has started, unless its sync is 0
    private fun Ott(item_id: String): JsonObject {
        val parts = item_id.split("_")
        if (parts.size == 4) {
            val (type, channel, date, frame) = parts
            val programme = Programmes(type, channel).firstOrNull { it["frame"].asString.replace(":", "") == frame }
            val start = runCatching {
                LocalDateTime.of(LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE), LocalTime.parse(frame, DateTimeFormatter.ofPattern("HHmm")))
            }.getOrNull()
            if (programme != null && start != null && programme["sync"].asInt != 0 && !start.isAfter(LocalDateTime.now(clock))) {
                return Success("url", JsonParser().parse("\"http://live.example/vod/$item_id/playlist.m3u8\""))
            }
        }
        return Failure("Chương trình chưa phát sóng hoặc không hỗ trợ xem lại !")
    }

    private fun MasterPlaylist(variants: JsonArray): String {
        val lines = mutableListOf("#EXTM3U", "#EXT-X-VERSION:3")
        for (variant in variants.map { it.asJsonObject }) {
            val attributes = mutableListOf("BANDWIDTH=${variant["bandwidth"].asInt}")
            variant["resolution"]?.let { attributes.add("RESOLUTION=${it.asString}") }
            lines.add("#EXT-X-STREAM-INF:" + attributes.joinToString(","))
            lines.add(variant["uri"].asString)
        }
        return lines.joinToString("\n") + "\n"
    }

    // One solid colour a path, so different images tell apart
    private fun PlaceholderPng(path: String): ByteArray {
        val image = BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB)
        val color = path.hashCode() and 0xffffff or 0x404040
        for (x in 0 until 160) for (y in 0 until 90) image.setRGB(x, y, color)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun Success(name: String, value: JsonElement?): JsonObject {
        return JsonObject().apply {
            addProperty("errCode", 1)
            addProperty("errMsg", "")
            add(name, value)
        }
    }

    private fun Failure(message: String): JsonObject {
        return JsonObject().apply {
            addProperty("errCode", 0)
            addProperty("errMsg", message)
        }
    }

    private fun Send(exchange: HttpExchange, body: JsonObject, status: Int = 200) {
        Send(exchange, status, "application/json; charset=utf-8", Gson().toJson(body).toByteArray())
    }

    private fun Send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
