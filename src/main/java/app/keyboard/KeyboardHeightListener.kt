/*
 * Receives keyboard shown, height-changed and hidden events, each with the old and new height.
 */
package app.keyboard

interface KeyboardHeightListener {
    fun onKeyboardShown(oldKeyboardHeight: Int, keyboardHeight: Int)
    fun onKeyboardHeightChanged(
        oldKeyboardHeight: Int,
        keyboardHeight: Int,
        screenChanged: Boolean
    )

    fun onKeyboardHidden(oldKeyboardHeight: Int, keyboardHeight: Int)
}
