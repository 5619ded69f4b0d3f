package app.data

/**
 * The studio's settings for one broadcast, given by initStudio and updated by StudioLeader's
 * requests. Orientation 1 is portrait and 2 landscape.
 */
data class BroadcastData(
    val id: String,
    val title: String,
    var cameraId: Int,
    var frontMirror: Boolean,
    val audioBufferSize: Int,
    var frameRate: Int,
    var resolution: AdaptiveInfo,
    val isAutoFocus: Boolean = false,
    var orientation: Int = 1,
    var isReleased: Boolean = false,
)
