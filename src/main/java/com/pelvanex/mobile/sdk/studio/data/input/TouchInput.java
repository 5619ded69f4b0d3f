/*
 * Command input of type FOCUS carrying integer x and y.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

public class TouchInput extends StudioInput {
    public int x;
    public int y;

    @Override
    public String getCmdType() {
        return "FOCUS";
    }

}
