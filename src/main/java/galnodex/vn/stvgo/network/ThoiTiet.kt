package galnodex.vn.stvgo.network

/**
 * The weather_data of ThoiTietJSON: the forecast icon address and the wind chill text.
 */
data class ThoiTiet(val forecastIcon1: String, val windChill: String)
