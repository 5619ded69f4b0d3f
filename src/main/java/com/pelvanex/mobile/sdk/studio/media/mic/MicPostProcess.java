package com.pelvanex.mobile.sdk.studio.media.mic;

/**
 * Microphone post-processing slot of MicRecorder. The recorder creates it and applies nothing
 * through it, so it holds no processing.
 */
public class MicPostProcess {
}
