/*
 * Handles the result of a DanhMuc request: an error goes to DataManager.DisplayJSONRequestError,
 * otherwise the whole response is cached as JSON and, for each returned item, its id and name are
 * recorded and DataManager.FetchData is called with GENERAL_LATEST. subApiType picks the video or
 * news file names and APIType, and any value other than DANH_MUC_TYPE_VIDEO takes the news path.
 * apiParam is shared with the caller, and its category_id is overwritten once per item, ending on
 * the last item's id.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import galnodex.vn.stvgo.common.DANH_MUC_NEWS_RESPONSE_JSON_FILE_NAME
import galnodex.vn.stvgo.common.DANH_MUC_VIDEO_RESPONSE_JSON_FILE_NAME
import galnodex.vn.stvgo.common.NEWS_CATEGORY_INFO_FILE_NAME
import galnodex.vn.stvgo.common.VIDEO_CATEGORY_INFO_FILE_NAME

class DanhMucResponseHandler(private val subApiType: SubAPIType, private val apiParam: APIParam,private val apiUrl:String): (Request, Response, Result<DanhMucJSON, FuelError>)->Unit{
    override fun invoke(request: Request, response: Response, data: Result<DanhMucJSON, FuelError>){
        val (json, err)= data
        if(err!=null){
            DataManager.DisplayJSONRequestError(err)
        }else{
            // Serialized before the branch so both paths write the same text, and it is saved even
            // when data turns out to be null.
            val jsonString = Gson().toJson(json)
            var listDanhMuc: List<DanhMuc>? = null
            when(subApiType){
                SubAPIType.DANH_MUC_TYPE_VIDEO->{
                    DataManager.SaveJSONStringToFile(DANH_MUC_VIDEO_RESPONSE_JSON_FILE_NAME,jsonString)
                    // A response without a data list (an error) starts no fetch and leaves the
                    // category info file as it was.
                    listDanhMuc = json?.data ?: return
                    val videoCategoryInfoList = arrayListOf<CategoryInfo>()
                    listDanhMuc.forEach{
                        videoCategoryInfoList.add(CategoryInfo(it.id,it.name))
                        // Set just before each FetchData call, so the value in place at that call
                        // is the current item's id; for example, items 5 and 7 set it to 5, then
                        // 7.
                        apiParam.category_id = it.id
                        //Fetch data for this
                        DataManager.FetchData(APIType.API_VIDEO,SubAPIType.GENERAL_LATEST)
                    }
                    // Written after the loop, so the file holds one CategoryInfo per item in
                    // response order; an empty data list writes an empty JSON array.
                    DataManager.SaveJSONStringToFile(
                        VIDEO_CATEGORY_INFO_FILE_NAME,
                        Gson().toJson(videoCategoryInfoList)
                    )
                }
                else->{//DANH_MUC_TYPE_NEWS
                    DataManager.SaveJSONStringToFile(
                        DANH_MUC_NEWS_RESPONSE_JSON_FILE_NAME,
                        jsonString
                    )
                    // Same rule as the video path: a null data list returns here, after the raw
                    // response has already been cached.
                    listDanhMuc = json?.data ?: return
                    val newsCategoryInfoList = arrayListOf<CategoryInfo>()
                    listDanhMuc.forEach {
                        newsCategoryInfoList.add(CategoryInfo(it.id, it.name))
                        apiParam.category_id = it.id
                        //Fetch data for this
                        DataManager.FetchData(APIType.API_TIN_TUC, SubAPIType.GENERAL_LATEST)
                    }
                    DataManager.SaveJSONStringToFile(
                        NEWS_CATEGORY_INFO_FILE_NAME,
                        Gson().toJson(newsCategoryInfoList)
                    )
                }
            }
        }
    }
}
