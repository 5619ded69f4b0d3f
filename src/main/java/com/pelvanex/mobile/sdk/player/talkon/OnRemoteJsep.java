/*
 * Callback receiving the remote JSEP object delivered for a handle.
 */
package com.pelvanex.mobile.sdk.player.talkon;

import org.json.JSONObject;

interface OnRemoteJsep {
    void onRemoteJsep(JanusHandle handle, JSONObject jsep);
}
