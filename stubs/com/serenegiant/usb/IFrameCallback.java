// Stand-in for the UVC camera library's frame callback (com.serenegiant.usb.IFrameCallback), which
// no registry serves.
package com.serenegiant.usb;

import java.nio.ByteBuffer;

public interface IFrameCallback {
    void onFrame(ByteBuffer frame);
}
