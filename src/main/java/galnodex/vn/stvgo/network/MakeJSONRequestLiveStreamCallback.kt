/*
 * Handles a live-stream channel list. On success the whole response is cached under the radio or
 * video file for the sub-type. Then, for each channel, the shared apiParam is pointed at that
 * channel and today's date. The channel's m3u8 playlist is downloaded on a background executor,
 * and a schedule fetch is posted to the UI thread. A FuelError is only displayed, and nothing is
 * cached or fetched.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import java.io.File
import java.net.URL
import java.util.concurrent.Executors
import galnodex.vn.stvgo.common.GetTodayDateString
import galnodex.vn.stvgo.common.LIVE_STREAM_RADIO_FILE_NAME
import galnodex.vn.stvgo.common.LIVE_STREAM_VIDEO_FILE_NAME
import galnodex.vn.stvgo.common.LS_M3U8_VIDEO_CHANNEL_FILE_NAME_FORMAT
import org.jetbrains.anko.runOnUiThread

internal class MakeJSONRequestLiveStreamCallback(private val subApiType: SubAPIType,
                                                 private val apiParam: APIParam,
                                                 private val apiUrl: String) : ((Request, Response, Result<LiveStreamJSON, FuelError>) -> Unit) {
    override fun invoke(req: Request, res: Response, result: Result<LiveStreamJSON, FuelError>) {
        val (json, error) = result

        if (error != null) {
            DataManager.DisplayJSONRequestError(error)
            return
        }
        else {
            val gson = Gson()
            val fileStr = gson.toJson(json)

            // Other sub-types skip this snapshot but still walk the channel list below.
            when (subApiType) {
                SubAPIType.LIVE_STREAM_RADIO -> {
                    DataManager.SaveJSONStringToFile(LIVE_STREAM_RADIO_FILE_NAME, fileStr)
                }
                SubAPIType.LIVE_STREAM_VIDEO -> {
                    DataManager.SaveJSONStringToFile(LIVE_STREAM_VIDEO_FILE_NAME, fileStr)
                }
                else -> {}
            }

            // apiParam is one shared object overwritten on each pass, so after the loop it holds
            // the last channel and today's date.
            json!!.data.forEach {

                apiParam.channel = it.channel
                apiParam.date_string = GetTodayDateString()

                // readText blocks, so each channel's download runs on its own executor off the
                // calling thread. The executor is shut down once the download is queued, so its
                // thread ends with it.
                val executor = Executors.newSingleThreadExecutor()
                executor.execute {
                    // Everything after the first "?" is dropped, so a src of "a.m3u8?t=1" is
                    // fetched as "a.m3u8", without its query string.
                    val m3u8URL = it.src.split("?")[0]

                    try {
                        val m3u8Content = URL(m3u8URL).readText()

                        // Only video playlists are stored, one file per channel; a radio playlist
                        // is downloaded and then discarded.
                        when (subApiType) {
                            SubAPIType.LIVE_STREAM_VIDEO -> {
                                val fileName = String.format(LS_M3U8_VIDEO_CHANNEL_FILE_NAME_FORMAT, it.channel)
                                File(DataManager.current_context.filesDir, fileName).writeText(m3u8Content)
                            }
                            else -> {}
                        }

                    } catch (e: Exception) {
                        // A failed download or write is only logged; the channel's earlier
                        // playlist file, if any, is left as it was.
                        e.printStackTrace()
                    }
                }
                executor.shutdown()

                //Fetch Lich Phat Song
                DataManager.current_context.runOnUiThread {
                    // One schedule fetch is posted per channel, so three channels queue three
                    // FetchData calls. They do not wait for the playlist downloads started above.
                    DataManager.FetchData(APIType.API_LICH_PHAT_SONG, subApiType)
                }

            }
        }
    }
}
