/*
 * Fuel callback for a ThoiTiet request: errors go to DataManager.DisplayJSONRequestError, while
 * success writes the Gson-serialized response to the ThoiTiet file and then sets
 * DataManager.is_weather_fetched.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import galnodex.vn.stvgo.common.THOI_TIET_FILE_NAME

class ThoiTietResponseHandler(private val apiUrl: String): (Request, Response, Result<ThoiTietJSON, FuelError>)->Unit{
    override fun invoke(
        request: Request,
        response: Response,
        result: Result<ThoiTietJSON, FuelError>
    ) {
        val (json, err)= result
        if(err!=null){
            DataManager.DisplayJSONRequestError(err)
        }else{
            val jsonString = Gson().toJson(json)
            DataManager.SaveJSONStringToFile(THOI_TIET_FILE_NAME, jsonString)
            // Set only after the file write returns, so a reader that sees true finds the file
            // written; an error leaves the flag unchanged.
            DataManager.is_weather_fetched = true
        }
    }
}
