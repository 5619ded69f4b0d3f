package app.data

/**
 * One broadcast quality preset: the portrait video size, its bitrate in kbps and the type number
 * the JS side names it by (the short side's line count).
 */
data class AdaptiveInfo(
    val width: Int,
    val height: Int,
    val bitrate: Int,
    val type: Int,
) {
    companion object {
        /** The first is the default quality. */
        fun presets(): List<AdaptiveInfo> = listOf(
            AdaptiveInfo(720, 1280, 2000, 720),
            AdaptiveInfo(1080, 1920, 4000, 1080),
            AdaptiveInfo(540, 960, 1200, 540),
            AdaptiveInfo(360, 640, 800, 360),
        )
    }
}
