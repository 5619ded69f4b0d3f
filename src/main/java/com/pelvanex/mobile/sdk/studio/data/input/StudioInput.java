package com.pelvanex.mobile.sdk.studio.data.input;

/**
 * The base of the older Java inputs: each names the command type it is sent as. The sealed
 * StudioCommand can't be extended from Java and has no command type.
 */
public abstract class StudioInput {
    public abstract String getCmdType();
}
