/*
 * Fixed order of the app's five bottom tab bar positions.
 */
package galnodex.vn.stvgo.common

enum class GalnoDexTabbarIndex {
	TABBAR_NOI_BAT,
	TABBAR_KHO_VIDEO,
	TABBAR_TIN_TUC,
	TABBAR_TRUC_TUYEN,
	TABBAR_RADIO
}
