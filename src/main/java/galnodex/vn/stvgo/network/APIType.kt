/*
 * Names each kind of API request the network layer can make, one constant per endpoint.
 */
package galnodex.vn.stvgo.network

enum class APIType {
    API_NHOM,
    API_DANH_MUC,
    API_TIN_TUC,
    API_VIDEO,
    API_LICH_PHAT_SONG,
    API_LIVESTREAM,
    API_OTT,
    API_THOI_TIET
}
