// Stand-in for the playback engine's bandwidth meter (old ExoPlayer-v1-style fork); plain.
package com.google.android.afexoplayer.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
