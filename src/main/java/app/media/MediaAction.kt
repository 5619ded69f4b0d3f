package app.media

/** A media notification action; its ordinal travels as the intent action. */
enum class MediaAction {
    Nothing,
    Pause,
    Resume,
}
