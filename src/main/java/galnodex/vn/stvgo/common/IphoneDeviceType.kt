/*
 * Classes of iPhone screen sizes, plus a not-an-iPhone value.
 */
package galnodex.vn.stvgo.common

enum class IphoneDeviceType {
	NOT_AN_IPHONE,
	IPHONE_TYPE_UNKNOWN,
	IPHONE_TYPE_5_5S_5C,
	IPHONE_TYPE_6_6S_7_8,
	IPHONE_TYPE_6_6S_7_8_PLUS,
	IPHONE_X
}
