/*
 * Fuel callback for a Nhom request: an error is passed to DataManager.DisplayJSONRequestError,
 * while on success the parsed NhomJSON is serialized back to JSON with Gson and written to the
 * cached Nhom response file, replacing what that file held.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import galnodex.vn.stvgo.common.NHOM_CACHED_RESPONSE_JSON_FILE_NAME

class NhomResponseHandler(private val apiUrl: String): (Request, Response, Result<NhomJSON, FuelError>)->Unit{
    override fun invoke(request: Request, response: Response, result: Result<NhomJSON, FuelError>) {
        val (json, err)= result
        if(err!=null){
            DataManager.DisplayJSONRequestError(err)
        }else{
            val jsonString = Gson().toJson(json)
            DataManager.SaveJSONStringToFile(NHOM_CACHED_RESPONSE_JSON_FILE_NAME, jsonString)
        }
    }
}
