/*
 * Passes an OTT response straight to listeners under the given notification name, caching nothing.
 * A FuelError is only displayed through DataManager and sends no notification.
 */
package galnodex.vn.stvgo.network

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal class MakeJSONRequestOttCallback(private val callbackNotificationName: String) : ((Request, Response, Result<OTTJSON, FuelError>) -> Unit) {

    override fun invoke(req: Request, res: Response, result: Result<OTTJSON, FuelError>) {

        val (json, error) = result

        if (error != null) {
            DataManager.DisplayJSONRequestError(error)
            return
        }

        DataManager.SendNotifiation(callbackNotificationName,req, res, result)

    }
}
