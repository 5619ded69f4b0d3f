package viewmodel

import android.graphics.Rect
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvora.live.data.MediaNotificationData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/**
 * The state shared by MainActivity and the React Native modules, obtained through
 * ViewModelProvider(activity). A state that callers read under several names is one value here.
 */
class MainViewModel : ViewModel() {

    /** Active flags by module name: call catcher, screen-lock events, studio owner. */
    val activeFlags: MutableMap<String, Boolean> = HashMap()

    fun moduleStates(): Map<String, Boolean> = activeFlags

    fun setCallCatcherEnabled(name: String, enabled: Boolean) {
        activeFlags[name] = enabled
    }

    fun setScreenLockEventEnabled(name: String, enabled: Boolean) {
        activeFlags[name] = enabled
    }

    fun setOwnerActive(name: String, active: Boolean) {
        activeFlags[name] = active
    }

    fun setViewModelActive(name: String, active: Boolean) {
        activeFlags[name] = active
    }

    // window
    val screenFlag = MutableStateFlow(false)
    val keepScreenFlag: StateFlow<Boolean> get() = screenFlag

    val systemBarVisible = MutableStateFlow(true)
    val requestSystemBarHide: Flow<Boolean> = systemBarVisible.map { !it }

    /** Null keeps the colour the activity started with. */
    val bottomBarColor = MutableStateFlow<Int?>(null)

    val keyboardInputType = MutableStateFlow(0)
    val keyboardInputFlow: StateFlow<Int> get() = keyboardInputType

    private var topBarHeight = 0
    private var bottomBarHeight = 0

    fun setTopBarHeight(height: Int) {
        topBarHeight = height
    }

    fun setBottomBarHeight(height: Int) {
        bottomBarHeight = height
    }

    fun statusBarHeight(): Int = topBarHeight

    private val screenSize = MutableStateFlow(Size(0, 0))
    fun screenSize(): MutableStateFlow<Size> = screenSize
    fun sizeFlow(): Flow<Size> = screenSize

    /** 1 half opened, 2 flat, -1 unknown. */
    private val foldState = MutableStateFlow(-1)
    fun foldState(): MutableStateFlow<Int> = foldState
    val folderStatus: StateFlow<Int> get() = foldState
    val foldableScreenState: StateFlow<Int> get() = foldState

    // device
    val headsetPlugged = MutableStateFlow(false)
    fun headsetPlugged(): MutableStateFlow<Boolean> = headsetPlugged
    fun headsetState(): Flow<Boolean> = headsetPlugged

    val videoSize = MutableStateFlow(Size(0, 0))
    fun videoSize(): MutableStateFlow<Size> = videoSize

    /** TelephonyManager call state; -1 until the first change. */
    private val callState = MutableStateFlow(-1)
    fun callState(): MutableStateFlow<Int> = callState
    val callingStateFlow: StateFlow<Int> get() = callState
    val stateFlow: StateFlow<Int> get() = callState
    fun stateFlow(): Flow<Int> = callState

    suspend fun callingStateCollector(collector: (Int) -> Unit) {
        callState.collect { collector(it) }
    }

    private var inBackground = false

    fun setInBackground(background: Boolean) {
        inBackground = background
    }

    fun isInBackground(): Boolean = inBackground
    fun isStopped(): Boolean = inBackground

    // broadcast
    private var streaming = false

    fun isStreaming(): Boolean = streaming

    fun setStreaming(streaming: Boolean) {
        this.streaming = streaming
    }

    fun isBroadcastActive(): Boolean = streaming

    /** 0 ready, 1 streaming, 2 stopped, -1 failed. */
    val broadcastState = MutableStateFlow(0)
    val studioReady = MutableStateFlow(false)
    val orientationLockState = MutableStateFlow(false)

    // picture-in-picture
    private val pipEnabled = MutableStateFlow(false)

    fun setPipActive(active: Boolean) {
        pipEnabled.value = active
    }

    fun isPipEnabled(): Boolean = pipEnabled.value
    fun enablePip(): Boolean = pipEnabled.value

    /** Written by PipStateCollector from the PiP status. */
    var pipSetup = false
    var pipStarted = false

    fun isPipSetup(): Boolean = pipSetup
    fun isSetupPip(): Boolean = pipSetup
    fun isAlreadySetUp(): Boolean = pipSetup
    fun isPipPlayerActive(): Boolean = pipSetup

    /** PiP status requested by PIPModule: 0 set up, 1 enter, 2 leave, -1 released. */
    private val pipModeState = MutableStateFlow(-1)
    fun pipModeState(): MutableStateFlow<Int> = pipModeState
    fun pipStatus(): StateFlow<Int> = pipModeState
    val pipStateFlow: StateFlow<Int> get() = pipModeState

    /** Whether the activity is in picture-in-picture mode. */
    private val pipMode = MutableStateFlow(false)
    fun pipMode(): MutableStateFlow<Boolean> = pipMode
    fun pipStateFlow(): StateFlow<Boolean> = pipMode

    suspend fun pipStateCollector(collector: (Boolean) -> Unit) {
        pipMode.collect { collector(it) }
    }

    private val pipRect = MutableLiveData<Rect>()
    fun pipRectState(): MutableLiveData<Rect> = pipRect
    fun playerRect(): LiveData<Rect> = pipRect

    /** The player view's size; width -1 until it is known. */
    private var liveViewSize = Size(-1, -1)

    fun setPlayerSize(size: Size) {
        liveViewSize = size
    }

    fun liveViewSize(): Size = liveViewSize

    private val fullScreenState = MutableStateFlow(false)
    fun fullScreenState(): MutableStateFlow<Boolean> = fullScreenState

    // media notification
    private val playingState = MutableStateFlow(false)
    fun playingState(): MutableStateFlow<Boolean> = playingState

    /** Nothing offers skip actions yet. */
    private val skipActions = false
    fun hasSkipActions(): Boolean = skipActions

    private val notificationData = MutableStateFlow(MediaNotificationData("", "", "", "", ""))
    fun notificationData(): MutableStateFlow<MediaNotificationData> = notificationData
    val mediaNotificationData: StateFlow<MediaNotificationData> get() = notificationData

    /** A non-zero value asks to stop the notification service (1 release, 2 clear); 0 when handled. */
    val mutableMediaNotificationStopFlag = MutableStateFlow(0)
    fun notificationState(): MutableStateFlow<Int> = mutableMediaNotificationStopFlag
    val mediaNotificationStopFlag: StateFlow<Int> get() = mutableMediaNotificationStopFlag

    /** Hands each change of the playing state to the activity's media session. */
    suspend fun observeFlowCollector(mediaSession: (Boolean) -> Unit) {
        playingState.collect { mediaSession(it) }
    }

    // chat
    val chatList: List<String> = ArrayList()
}
