// Stand-in for the Crashlytics kit: there is no crash report service here.
package com.crashlytics.android

class Crashlytics
