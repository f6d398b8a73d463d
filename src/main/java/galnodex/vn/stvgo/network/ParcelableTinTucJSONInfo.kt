package galnodex.vn.stvgo.network

import android.os.Parcelable

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

import kotlinx.android.parcel.Parcelize

/**
 * Bundles one TinTucJSON call's request, response and result into a single Parcelable.
 */
@Parcelize
class ParcelableTinTucJSONInfo(val request: Request, val response: Response, val result: Result<TinTucJSON, FuelError>) : Parcelable {}
