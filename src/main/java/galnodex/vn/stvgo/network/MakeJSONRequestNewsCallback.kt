/*
 * Caches a news response under a file chosen by sub-type and by the category_id, news_id or page
 * taken from the request URL. The first page of the latest list replaces its cache. Later pages
 * are merged into that cache by item id. Only the latest-list refresh and the detail fetch notify
 * listeners, and only when the callback name matches their expected notification. A FuelError is
 * only displayed.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import java.io.File
import galnodex.vn.stvgo.common.NEWS_DETAIL_FECTHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.NEWS_DETAILED_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.NEWS_HOTTEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.NEWS_LATEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.NEWS_MOST_VIEW_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.REFRESH_LIST_NEWS_LATEST_FETCHED_NOTIFICATION_NAME

internal class MakeJSONRequestNewsCallback(private val apiUrl: String,
                                           private val subApiType: SubAPIType,
                                           private val callbackNotificationName: String) : ((Request, Response, Result<TinTucJSON, FuelError>) -> Unit) {
    override fun invoke(req: Request, res: Response, result: Result<TinTucJSON, FuelError>) {

        val (json, error) = result

        if (error != null) {
            DataManager.DisplayJSONRequestError(error)
            return
        }

        val gson = Gson()
        val fileStr = gson.toJson(json)

        println("API URL NEWS ==> $apiUrl")

        // These are read back from the request URL, so the page is compared as the string "1", not
        // as a number.
        val currentCatID = DataManager.GetPropFromAPIUrl(apiUrl, "category_id")
        val currentNewsID = DataManager.GetPropFromAPIUrl(apiUrl, "news_id")
        val currentPage = DataManager.GetPropFromAPIUrl(apiUrl, "page")

        when (subApiType) {
            SubAPIType.GENERAL_LATEST -> {

                // Page 1 resets the category cache. Later pages only extend an existing cache, and
                // are dropped if no cache file exists yet.
                if (currentPage == "1") {
                    val fileName = String.format(NEWS_LATEST_FILE_NAME_FORMAT, currentCatID)
                    DataManager.SaveJSONStringToFile(fileName, fileStr)
                }
                else {
                    val latestCacheFile = File(DataManager.current_context.filesDir, String.format(NEWS_LATEST_FILE_NAME_FORMAT, currentCatID))

                    if (latestCacheFile.exists()) {

                        val latestCacheFileName = String.format(NEWS_LATEST_FILE_NAME_FORMAT, currentCatID)
                        val latestCacheContent = DataManager.GetJSONFromFile(latestCacheFileName, TinTucJSON::class.java) as TinTucJSON

                        val mergedTTArray: MutableList<TinTuc> = mutableListOf()

                        val cacheArray = latestCacheContent.data
                        val newArray = json!!.data

                        // Keep cached items, then append only new items whose id is not cached yet
                        cacheArray.forEach { mergedTTArray.add(it) }
                        newArray.forEach {
                            val currentNS = it
                            // With cached ids [1,2,3] and new ids [3,4], item 3 is skipped and the
                            // merged list is [1,2,3,4]. Each new item scans the whole cache.
                            if (cacheArray.filter { it.id == currentNS.id }.isEmpty()) {
                                mergedTTArray.add(currentNS)
                            }
                        }

                        // The merged file takes errCode and errMsg from the newest page, not from
                        // the cached one.
                        val mergedResult = TinTucJSON(json.errCode, json.errMsg, mergedTTArray)
                        val mergedResultStr = Gson().toJson(mergedResult)

                        val mergedCacheFile = String.format(NEWS_LATEST_FILE_NAME_FORMAT, currentCatID)
                        DataManager.SaveJSONStringToFile(mergedCacheFile, mergedResultStr)

                        println("SAVED MERGE DATA FOR CAT ID [$currentCatID]!!")
                    }
                }

                // Any other callback name leaves a latest-list fetch cached but silent.
                if (callbackNotificationName == REFRESH_LIST_NEWS_LATEST_FETCHED_NOTIFICATION_NAME) {
                    DataManager.SendNotifiation(callbackNotificationName,req, res, result)
                }
            }

            // Hottest and most-viewed responses overwrite their per-category cache and never send
            // a notification.
            SubAPIType.GENERAL_HOTTEST -> {
                val fileName = String.format(NEWS_HOTTEST_FILE_NAME_FORMAT, currentCatID)
                DataManager.SaveJSONStringToFile(fileName, fileStr)
            }

            SubAPIType.GENERAL_MOST_VIEW -> {
                val fileName = String.format(NEWS_MOST_VIEW_FILE_NAME_FORMAT, currentCatID)
                DataManager.SaveJSONStringToFile(fileName, fileStr)
            }

            SubAPIType.GENERAL_DETAILED -> {
                // Detail caches are keyed by news id, not category, so each article has its own
                // file.
                val fileName = String.format(NEWS_DETAILED_FILE_NAME_FORMAT, currentNewsID)
                DataManager.SaveJSONStringToFile(fileName, fileStr)

                if (callbackNotificationName == NEWS_DETAIL_FECTHED_NOTIFICATION_NAME) {
                    DataManager.SendNotifiation(callbackNotificationName,req, res, result)
                }
            }

            else -> {}
        }
    }
}
