package chat

import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatListTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun chatScreenDrawsOneRowPerString() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContentView(ComposeView(activity).apply { setContent { ChatScreen(listOf("hi", "hello", "bye")) } })

        compose.onNode(hasScrollAction()).onChildren().assertCountEquals(3)
        compose.onNodeWithText("hello").assertExists()
    }
}
