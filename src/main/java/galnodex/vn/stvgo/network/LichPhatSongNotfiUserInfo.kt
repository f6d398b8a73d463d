/*
 * Wraps one Fuel call's request, response and parsed schedule result as a single Parcelable.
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
class LichPhatSongNotfiUserInfo(
    val request: @RawValue Request,
    val response: @RawValue Response,
    val result: @RawValue Result<LichPhatSongJSON, FuelError>
) : Parcelable
