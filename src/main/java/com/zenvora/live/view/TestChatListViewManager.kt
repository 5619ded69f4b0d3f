/*
 * Registers TestChatListView with React Native under the name "TestChatListView". Each mount
 * creates a new view, typed here as a plain FrameLayout.
 */
package com.zenvora.live.view

import android.widget.FrameLayout
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager

class TestChatListViewManager : ViewGroupManager<FrameLayout>() {
    companion object {
        const val REACT_CLASS = "TestChatListView"
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(context: ThemedReactContext): FrameLayout {
        return TestChatListView(context)
    }
}
