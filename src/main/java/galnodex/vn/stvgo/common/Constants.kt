/*
 * Holds the app's shared settings as top-level read-only values in one package: startup and sync
 * timing, a cloud base address, cache file names and name patterns, notification names, fragment
 * tags and integer view tags. Nothing here has behaviour; each value is fixed at compile time, so
 * changing one changes every place that reads it. Patterns containing %s need one argument each,
 * except the two LICH_PHAT_SONG patterns, which take two.
 */
package galnodex.vn.stvgo.common

val TIME_AWAIT_DURATION_ON_STARTING_APP: Int = 10;

/**** BACK END PART ****/
val BASE_CLOUD_API_ADDRESS: String = "http://api.example"
val STATION_CODE: String = "st"
val TARGET_NAME: String = "Sóc Trăng"
val WEATHER_API_TAIL: String = "soc_trang";
val APP_GROUP_CODE: String = "soctrangtv"
/**
 * Stored as a Float, unlike the Int used for the startup wait above.
 */
val ES_PULL_PUSH_TIMEOUT: Float = 7.0f
val ES_TIMEOUT_ERROR_MSG: String = "Đồng bộ dữ liệu thất bại !"

val API_JSON_RESPONSE_NOTIF_NAME: String = "API_JSON_RESPONSE"
val REFRESH_LIST_VIDEO_LATEST_FETCHED_NOTIFICATION_NAME:String = "REFRESH_LIST_VIDEO_LATEST_FETCHED_NOTIFICATION_NAME";
val REFRESH_LIST_NEWS_LATEST_FETCHED_NOTIFICATION_NAME:String = "REFRESH_LIST_NEWS_LATEST_FETCHED_NOTIFICATION_NAME";

val MAXIMUM_REQUEST_PER_BATCH_FETCH : Int = 10;

val IS_USING_SECURED_SCHEME: Boolean = false

val DEFAULT_NUMBER_OF_NEWS_PER_PAGE: Int = 15
/**
 * With the argument "abc", this pattern yields "ott_abc.json"; the other _FORMAT file names below
 * follow the same one-placeholder shape.
 */
val OTT_FILE_NAME_FORMAT: String = "ott_%s.json"
val TRUC_TUYEN_OTT_FECTHED_NOTIFICATION_NAME = "OTT_FETCHED"
val TRUC_TUYEN_LICH_PHAT_SONG_VIDEO_FECTHED_NOTIFICATION_NAME = "TT_LPS_VIDEO_FETCHED"
val TRUC_TUYEN_LICH_PHAT_SONG_RADIO_FECTHED_NOTIFICATION_NAME = "TT_LPS_RADIO_FETCHED"

/**
 * The two placeholders are filled in order, so the arguments "x" and "3" give
 * "lich_phat_radio_x_channel_3.json"; swapping the arguments swaps the two parts of the name.
 */
val LICH_PHAT_SONG_RADIO_FILE_FORMAT: String = "lich_phat_radio_%s_channel_%s.json"
val LICH_PHAT_SONG_VIDEO_FILE_FORMAT: String = "lich_phat_video_%s_channel_%s.json"

val THOI_TIET_FILE_NAME: String = "thoi_tiet.json"

val LIVE_STREAM_VIDEO_FILE_NAME: String = "live_stream_video.json"
val LIVE_STREAM_RADIO_FILE_NAME: String = "live_stream_radio.json"

val NEWS_CATEGORY_INFO_FILE_NAME: String = "news_categories_info.json"
val NEWS_LATEST_FILE_NAME_FORMAT: String = "news_latest_%s.json"
val NEWS_HOTTEST_FILE_NAME_FORMAT: String = "news_hottest_%s.json"

val NEWS_DETAILED_FILE_NAME_FORMAT: String = "news_detailed_%s.json"

val NEWS_MOST_VIEW_FILE_NAME_FORMAT: String = "news_most_view_%s.json"

val VIDEO_CATEGORY_INFO_FILE_NAME: String = "video_categories_info.json";

val VIDEO_LATEST_FILE_NAME_FORMAT: String = "video_latest_%s.json"
val VIDEO_HOTTEST_FILE_NAME_FORMAT: String = "video_hottest_%s.json"
val VIDEO_MOST_VIEW_FILE_NAME_FORMAT: String = "video_most_view_%s.json"

val KEY_CATEGORY: String = "KEY_CATEGORY";
val KEY_VIDEO: String = "KEY_VIDEO";
val KEY_TINTUC: String = "KEY_TINTUC";

/**
 * These two patterns produce .txt names, while every other cache file name here ends in .json.
 */
val LS_M3U8_RADIO_CHANNEL_FILE_NAME_FORMAT: String = "radio_ls_channel_%s.txt"
val LS_M3U8_VIDEO_CHANNEL_FILE_NAME_FORMAT: String = "video_ls_channel_%s.txt"
/**** END BACK END PART ****/

/**** NOTIFICATION SECTION ****/
val NOI_BAT_DATA_READY_NOTIFICATION_NAME:String = "NOI_BAT_DATA_READY_NOTIFICATION_NAME ";
/**
 * Like the notification name just above it, this value ends with a trailing space, so it differs
 * from the constant's own name and a typed literal without the space would not match it.
 */
val NEWS_DETAIL_FECTHED_NOTIFICATION_NAME:String = "NEWS_DETAIL_FECTHED_NOTIFICATION_NAME ";
val KHO_VIDEO_DATA_READY_NOTIFICATION_NAME:String = "KHO_VIDEO_DATA_READY_NOTIFICATION_NAME";
/**** END NOTIFICATION SECTION ****/

val TITLE_FONT_SIZE: Float = 18.0f
val EDGE_GAP:Float = 5.0f
/**
 * An Int, while the neighbouring size and gap values are Floats.
 */
val NEWS_CORNER_RADIUS:Int = 5
val IMAGE_FADE_IN_NUKE_DURATION: Double = 0.05;

// PHAN KHO VIDEO
val KHO_VIDEO_MAXIMUM_ROW_PER_SECTION: Int = 4;
val ENLARGED_RATIO:Float = 1.1f;
/**
 * Every integer tag in this file has a distinct value, so a lookup by one tag cannot match a view
 * given another.
 */
val LEFT_ITEM_INNER_CELL_TAG: Int = 201805161;
val RIGHT_ITEM_INNER_CELL_TAG: Int = 201805162;
val WHITE_INNER_VIEW_INNER_CELL_TAG: Int = 201805165;
val INNER_IMAGE_VIEW_INNER_CELL_TAG: Int = 201805166;
val TITLE_LABEL_INNER_CELL_TAG: Int = 201805167;
val META_INFO_INNER_CELL_TAG: Int = 201805168;
val PLAY_BUTTON_INNER_CELL_TAG: Int = 201805169;
/**
 * This value has ten digits, yet it stays below Int.MAX_VALUE (2147483647), so it fits in an Int.
 */
val DESCRIPTION_LABEL_INNER_CELL_TAG: Int = 2018051610;
val KHO_VIDEO_ITEM_META_TAG:Int = 201805172;
val KHO_VIDEO_TITLE_LABEL_TAG : Int = 201805171;

val NEWS_DETAILED_WEB_VIEW_TAG: Int = 201805181;
val DATE_PICKER_BUTTON_TAG : Int = 2018050191;

val META_INFO_LOVE_TIME_LABEL_TAG: Int = 201805141;
val META_INFO_VIEW_TIME_LABEL_TAG: Int = 201805142;
val BUTTON_STARTING_TAG: Int = 201805230;

val KHO_VIDEO_FS_PAGER_TAG: Int = 201805221;
// END PHAN KHO VIDEO

// PHAN TRUC TUYEN
val TRUC_TUYEN_TABLE_VIEW_TAG:Int = 201805201;
val TRUC_TUYEN_TAB_DATE_PICKER_VIEW_TAG:Int = 201805202;
val TRUC_TUYEN_ALL_CHANNEL_VIEW_TAG: Int = 201805241
// END PHAN TRUC TUYEN


// PHAN DRAGGABLE VIDEO
val DRAGGABLE_VIDEO_MINIMIZE_BUTTON_TAG: Int = 201805291;
// END PHAN DRAGGABLE VIDEO

val NHOM_CACHED_RESPONSE_JSON_FILE_NAME: String = "nhom.json"
/**
 * Fixed names with no placeholder, so each one names a single file.
 */
val DANH_MUC_VIDEO_RESPONSE_JSON_FILE_NAME: String = "dm_video.json"
val DANH_MUC_NEWS_RESPONSE_JSON_FILE_NAME: String = "dm_news.json"

/**
 * String tags, one for each of these five screens; each value is distinct.
 */
val FRAG_NOI_BAT: String = "noi_bat_frag"
val FRAG_TIN_TUC: String = "tin_tuc_frag"
val FRAG_KHO_VIDEO: String = "kho_video_frag"
val FRAG_RADIO: String = "radio_frag"
val FRAG_TRUC_TUYEN: String = "truc_tuyen_frag"

// PANEL NGHE - XEM
val KHO_VIDEO_PLAYER_TITLE_OPTIONAL_TAG:Int = 2018052212;
// END PHAN NGHE - XEM

// PHAN LOWER TITLE
val LOWER_TITLE_BAR_TAG:Int = 201805228;
val LOWER_TITLE_LABEL_TAG:Int = 201805229;
/**
 * Like 2018052211 and 2018052212 nearby, this is a ten-digit tag that stays within Int range.
 */
val LOWER_TITLE_META_TAG:Int = 2018052210;
// END PHAN LOWER TITLE

// PHAN KHO VIDEO
val KHO_VIDEO_TOP_PAGE_CONTROL: Int = 201805227;

val KHO_VIDEO_INTERACTIVE_VIEW_TAG: Int = 2018052211;
// END PHAN KHO VIDEO


val NB_PG_START_TAG : Int = 201805250;

// PLACE TEMPERATURE
val PLACE_TEMPERATURE_TAG:Int = 201805261;
// END PLACE TEMPERATURE
