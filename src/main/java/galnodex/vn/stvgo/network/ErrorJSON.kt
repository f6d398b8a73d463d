/*
 * Plain value pair of an integer error code and its message.
 */
package galnodex.vn.stvgo.network

data class ErrorJSON(
    val errCode: Int,
    val errMsg: String
)
