package com.pelvanex.mobile.sdk.player.chromecast;

import com.google.android.gms.cast.framework.CastStateListener;

/** Listens for cast state changes of a {@link CastPlayerImpl}. */
public final class CastStateForwarder implements CastStateListener {

  /**
   * Player this listener was created for; final, so it is fixed at construction.
   */
  public final CastPlayerImpl player;

  public CastStateForwarder(CastPlayerImpl player) {
    this.player = player;
  }

  @Override
  public void onCastStateChanged(int newState) {
  }
}
