/*
 * The four display states a program view can show.
 */
package galnodex.vn.stvgo.common

enum class ProgramViewStatus {
	PROGRAM_VIEW_STATUS_NORMAL,
	PROGRAM_VIEW_STATUS_LIVE,
	PROGRAM_VIEW_STATUS_DANG_PHAT,
	PROGRAM_VIEW_STATUS_XEM_LAI
}
