/*
 * Holds texture, framebuffer and renderbuffer ids, each in a one-element array.
 */
package com.pelvanex.mobile.sdk.studio.media.render

class RenderHandle {
    var texId = intArrayOf(0)
    var fboId = intArrayOf(0)
    var rboId = intArrayOf(0)
}
