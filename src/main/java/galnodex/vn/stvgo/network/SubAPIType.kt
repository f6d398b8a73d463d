/*
 * Plain set of constants naming sub-API kinds; entries carry no data or behavior.
 */
package galnodex.vn.stvgo.network

enum class SubAPIType {
    SUB_API_TYPE_UNKNOWN,
    DANH_MUC_CON,
    GENERAL_LATEST,
    GENERAL_HOTTEST,
    GENERAL_MOST_VIEW,
    GENERAL_DETAILED,
    DANH_MUC_TYPE_NEWS,
    DANH_MUC_TYPE_VIDEO,
    LIVE_STREAM_VIDEO,
    LIVE_STREAM_RADIO
}
