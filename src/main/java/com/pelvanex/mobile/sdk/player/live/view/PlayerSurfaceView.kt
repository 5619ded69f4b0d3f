package com.pelvanex.mobile.sdk.player.live.view

import android.content.Context
import android.view.SurfaceView

/**
 * The player's SurfaceView; its surface is handed to the renderer through the holder callback.
 */
class PlayerSurfaceView(context: Context) : SurfaceView(context)
