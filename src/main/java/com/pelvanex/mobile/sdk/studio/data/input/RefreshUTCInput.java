/*
 * Command input with no payload whose command type is REFRESH_UTC.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

public class RefreshUTCInput extends StudioInput {
    @Override
    public String getCmdType() {
        return "REFRESH_UTC";
    }
}
