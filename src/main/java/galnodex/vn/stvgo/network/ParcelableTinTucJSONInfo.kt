/*
 * Bundles a Fuel request, its response and the TinTucJSON result into one Parcelable, with
 * @Parcelize generating the write and read code.
 */
package galnodex.vn.stvgo.network

import android.os.Parcelable

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

@Parcelize
class ParcelableTinTucJSONInfo(val request: @RawValue Request, val response: @RawValue Response, val result: @RawValue Result<TinTucJSON, FuelError>) : Parcelable {}
