// Stand-in for the measurement SDK's IAppNotifier (the SDK is not served by any registry): how the
// SDK reports its events to the app.
package com.nielsen.app.sdk

interface IAppNotifier {
    fun onAppSdkEvent(timeStamp: Long, eventCode: Int, info: String?)
}
