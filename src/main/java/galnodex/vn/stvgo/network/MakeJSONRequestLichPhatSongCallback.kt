/*
 * Handles the broadcast-schedule response for the live-stream sub-types. A FuelError is only shown
 * through DataManager and ends the call. Otherwise the parsed JSON is re-serialized with Gson and
 * cached under a file named from the request URL's date and channel. Any server time is recorded
 * as the last sync date, and listeners are then notified under the callback name.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import galnodex.vn.stvgo.common.LICH_PHAT_SONG_RADIO_FILE_FORMAT
import galnodex.vn.stvgo.common.LICH_PHAT_SONG_VIDEO_FILE_FORMAT

internal class MakeJSONRequestLichPhatSongCallback(private val apiUrl: String,
                                                   private val subApiType: SubAPIType,
                                                   private val callbackNotificationName: String) : ((Request, Response, Result<LichPhatSongJSON, FuelError>) -> Unit) {
    override fun invoke(req: Request, res: Response, result: Result<LichPhatSongJSON, FuelError>) {
        val (json, error) = result

        if (error != null) {
            DataManager.DisplayJSONRequestError(error)
            return
        }

        // An errCode of 0 only prints errMsg and caches nothing, yet this path still falls through
        // to the notification at the end.
        if (json!!.errCode == 0) {
            println(json.errMsg)
        }
        else {

            val gson = Gson()
            val fileStr = gson.toJson(json)

            // Both values come from the request URL, so each date/channel pair has its own cache
            // file, and a refetch of the same pair overwrites it.
            val currentDate = DataManager.GetPropFromAPIUrl(apiUrl, "dateplay")
            val currentChannel = DataManager.GetPropFromAPIUrl(apiUrl, "channel")

            if (json.current_time != null)
                DataManager.SetLastSyncDate(json.current_time!!)

            // Only LIVE_STREAM_VIDEO picks the video format; every other sub-type, not just radio,
            // is saved under the radio format.
            if (subApiType == SubAPIType.LIVE_STREAM_VIDEO) {
                val fileName = String.format(LICH_PHAT_SONG_VIDEO_FILE_FORMAT, currentDate, currentChannel)
                DataManager.SaveJSONStringToFile(fileName, fileStr)
            }
            else {
                val fileName = String.format(LICH_PHAT_SONG_RADIO_FILE_FORMAT, currentDate, currentChannel)
                DataManager.SaveJSONStringToFile(fileName, fileStr)
            }
        }

        DataManager.SendNotifiation(callbackNotificationName,req, res, result)
    }
}
