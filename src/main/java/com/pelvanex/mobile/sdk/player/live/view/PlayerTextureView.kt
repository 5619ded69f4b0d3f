package com.pelvanex.mobile.sdk.player.live.view

import android.content.Context
import android.view.TextureView

/**
 * The player's TextureView; its surface is handed to the renderer through the texture listener.
 */
class PlayerTextureView(context: Context) : TextureView(context)
