/*
 * Gson type token that deserializes JSON into a nullable list of nullable CategoryInfo.
 */
package galnodex.vn.stvgo.network

import com.google.gson.reflect.TypeToken

class TinTucCategoryListToken: TypeToken<List<CategoryInfo?>?>()
