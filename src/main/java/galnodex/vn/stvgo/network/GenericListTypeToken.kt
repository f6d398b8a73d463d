/*
 * Gson type token whose captured type argument is Any.
 */
package galnodex.vn.stvgo.network

import com.google.gson.reflect.TypeToken

class GenericListTypeToken: TypeToken<Any>()
