/*
 * Holds the query values for API requests: paging, dates, keyword, category, news, channel and OTT
 * codes. The group code defaults to APP_GROUP_CODE.
 */
package galnodex.vn.stvgo.network

import galnodex.vn.stvgo.common.APP_GROUP_CODE

data class APIParam(
    var page: Int,
    var limit: Int,
    var start_date: String,
    var key_word: String,
    var category_id: String,
    val group_code: String = APP_GROUP_CODE,
    var news_id: String,
    var channel: String,
    var date_string: String,
    var ott_item_id: String,
    var ott_station_code: String
)
