/*
 * Command input with no payload whose command type is ACTION.
 */
package com.pelvanex.mobile.sdk.studio.data.input;

public class ActionInput extends StudioInput {
    @Override
    public String getCmdType() {
        return "ACTION";
    }
}
