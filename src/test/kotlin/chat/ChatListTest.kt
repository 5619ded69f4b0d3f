/*
 * Hosts ChatScreen in a ComposeView that is the content of a plain ComponentActivity under
 * Robolectric, then checks that the screen has one child under its scrollable node for each string
 * it gets and shows their text.
 */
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
import com.facebook.soloader.SoLoader
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ChatListTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun chatScreenDrawsOneRowPerString() {
        SoLoader.setInTestMode() // React Native's native libraries can't load here
        // The activity is built and taken through setup first, so the content set next goes into a
        // running activity that the empty compose rule can find.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContentView(ComposeView(activity).apply { setContent { ChatScreen(listOf("hi", "hello", "bye")) } })

        // Three strings give three children of the single node that has a scroll action; if there
        // were two scrollable nodes, onNode would fail.
        compose.onNode(hasScrollAction()).onChildren().assertCountEquals(3)
        compose.onNodeWithText("hello").assertExists()
    }
}
