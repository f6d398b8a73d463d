/*
 * Wraps a single TinTuc so it can be passed as a Parcelable.
 */
package galnodex.vn.stvgo.network

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class ParcelableTinTucInfo(val news: TinTuc) : Parcelable {}
