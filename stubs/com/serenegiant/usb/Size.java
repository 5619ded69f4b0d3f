// Stand-in for the UVC camera library's frame size (com.serenegiant.usb.Size), which no registry
// serves.
package com.serenegiant.usb;

public class Size {
    public int width;
    public int height;
}
