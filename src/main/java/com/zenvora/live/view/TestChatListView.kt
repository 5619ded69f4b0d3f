/*
 * Hosts the Compose ChatScreen inside a FrameLayout so that React Native can show the chat list
 * held by the current activity's MainViewModel.
 */
package com.zenvora.live.view

import android.annotation.SuppressLint
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.facebook.react.uimanager.ThemedReactContext
import chat.ChatScreen
import viewmodel.MainViewModel

@SuppressLint("ViewConstructor")
class TestChatListView(context: ThemedReactContext) : FrameLayout(context) {
    /**
     * Created on first composition. The current activity must implement ViewModelStoreOwner, and
     * the view model comes from that activity's store.
     */
    private val mainViewModelLazy = lazy {
        ViewModelProvider(context.currentActivity as ViewModelStoreOwner)[MainViewModel::class.java]
    }

    private val mainViewModel: MainViewModel
        get() = mainViewModelLazy.value

    init {
        addView(ComposeView(context).apply {
            setContent {
                ChatScreen(mainViewModel.chatList)
            }
        })
    }
}
