/*
 * Pairs a category id with its name. Being Serializable, it can be stored in a Bundle.
 */
package galnodex.vn.stvgo.network

import java.io.Serializable

data class CategoryInfo(val id: String, val name: String) : Serializable
