/*
 * Processes a video list response for one category and page, both read from the request URL by
 * DataManager.GetPropFromAPIUrl. For GENERAL_LATEST, page 1 replaces the per-category cache file
 * and later pages are merged into it. A notification carrying the request, response and result is
 * then posted if the callback name equals the refresh constant. GENERAL_HOTTEST and
 * GENERAL_MOST_VIEW simply overwrite their own per-category files, and other sub types do nothing.
 * Errors skip all of this and go to DataManager.DisplayJSONRequestError.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import java.io.File
import galnodex.vn.stvgo.common.REFRESH_LIST_VIDEO_LATEST_FETCHED_NOTIFICATION_NAME
import galnodex.vn.stvgo.common.VIDEO_HOTTEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.VIDEO_LATEST_FILE_NAME_FORMAT
import galnodex.vn.stvgo.common.VIDEO_MOST_VIEW_FILE_NAME_FORMAT

class VideoResponseHandler(private val apiUrl: String, private val subApiType: SubAPIType, private val callbackNotificationName:String): (Request, Response, Result<VideoJSON, FuelError>)->Unit{
    override fun invoke(request: Request, response: Response, result: Result<VideoJSON, FuelError>){
        val (json, err)= result;
        if(err!=null){
            DataManager.DisplayJSONRequestError(err)
        }else{
            val jsonString = Gson().toJson(json)
            // categoryId is formatted into each file name, giving one file per category and list
            // kind.
            val categoryId = DataManager.GetPropFromAPIUrl(apiUrl,"category_id")
            val pageNum = DataManager.GetPropFromAPIUrl(apiUrl,"page")
            println("Loaded data with page num = $pageNum")
            when(subApiType){
                SubAPIType.GENERAL_LATEST->{
                    // Compared as a string, so only the exact value "1" counts as the first page;
                    // any other value takes the merge path.
                    if(pageNum =="1")
                    DataManager.SaveJSONStringToFile(String.format(VIDEO_LATEST_FILE_NAME_FORMAT,categoryId),jsonString)
                    else{
                        //We need to keep old data and merge new data
                        if(File(DataManager.current_context.filesDir, String.format(VIDEO_LATEST_FILE_NAME_FORMAT,categoryId)).exists()) {
                            // Reached only when a cached file for this category already exists;
                            // without one, a later page is not saved at all.
                            val oldData = DataManager.GetJSONFromFile(
                                String.format(VIDEO_LATEST_FILE_NAME_FORMAT, categoryId),
                                VideoJSON::class.java
                            ) as VideoJSON
                            val listOldVideo = oldData.data
                            val listNewVideo = json!!.data
                            val mergeList = arrayListOf<Video>()
                            listOldVideo.forEach {
                                mergeList.add(it)
                            }
                            // Old videos keep their order, and a new one is appended only if no
                            // old video has the same id; for example, old ids [1, 2] plus new [2,
                            // 3] give [1, 2, 3]. Repeats within the new page itself are not
                            // removed.
                            listNewVideo.forEach { newVideo ->
                                if (listOldVideo.filter { oldVideo -> oldVideo.id == newVideo.id }.none()) mergeList.add(
                                    newVideo
                                )
                            }
                            // errCode and errMsg come from the newest response, not the cached
                            // one.
                            val mergeVideoJson = VideoJSON(json.errCode, json.errMsg, mergeList)
                            val mergeVideoJsonString = Gson().toJson(mergeVideoJson)
                            DataManager.SaveJSONStringToFile(
                                String.format(VIDEO_LATEST_FILE_NAME_FORMAT, categoryId),
                                mergeVideoJsonString
                            )
                            println("SAVED MERGE DATA FOR CAT ID [$categoryId]!!")
                        }
                    }
                    // Sits outside the page check, so the notification goes out for every page,
                    // including merges and the case where nothing was saved.
                    if(callbackNotificationName== REFRESH_LIST_VIDEO_LATEST_FETCHED_NOTIFICATION_NAME)
                    DataManager.SendNotifiation(callbackNotificationName, request, response, result)
                }
                SubAPIType.GENERAL_HOTTEST->{
                    DataManager.SaveJSONStringToFile(String.format(VIDEO_HOTTEST_FILE_NAME_FORMAT,categoryId),jsonString)
                }
                SubAPIType.GENERAL_MOST_VIEW->{
                    DataManager.SaveJSONStringToFile(String.format(VIDEO_MOST_VIEW_FILE_NAME_FORMAT,categoryId),jsonString)
                }
                else->{

                }
            }
        }
    }
}
