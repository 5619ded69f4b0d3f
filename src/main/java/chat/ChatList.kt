/*
 * Renders a list of strings as a scrolling vertical column of black 20 sp text rows on a white
 * background, one row per string, in list order.
 */
package chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ChatScreen(chatList : List<String>) {
    // The list state is remembered across recompositions, so the scroll position survives while
    // this composable stays in the composition.
    val state = rememberLazyListState()
    LazyColumn(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).background(Color.White),
        state = state
    ) {
        // The index is ignored. Each item gets 3 dp of space above and below, so neighbouring rows
        // are 6 dp apart, plus the 8 dp padding around each text.
        itemsIndexed(chatList) { _, item ->
            Spacer(modifier = Modifier.height(3.dp))
            Text(
                modifier = Modifier.padding(8.dp),
                text = item,
                style = TextStyle(color = Color.Black, fontSize = 20.sp)
            )
            Spacer(modifier = Modifier.height(3.dp))
        }
    }
}
