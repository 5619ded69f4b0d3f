package playerfactory

import com.pelvanex.mobile.sdk.player.live.SimplePlayer
import com.pelvanex.mobile.sdk.player.live.SimplePlayerImpl

/**
 * The SDK player that plays the frames pushed to the portable player.
 */
fun createPlayer(): SimplePlayer? = SimplePlayerImpl("Portable")
