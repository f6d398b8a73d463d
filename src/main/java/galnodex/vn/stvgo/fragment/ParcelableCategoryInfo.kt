package galnodex.vn.stvgo.fragment

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import galnodex.vn.stvgo.network.CategoryInfo

/**
 * Wraps a CategoryInfo so it can travel in a Bundle.
 */
@Parcelize
class ParcelableCategoryInfo(val category: CategoryInfo) : Parcelable
