/*
 * Holds an error code and svc code read from JSON by Gson.
 */
package com.pelvanex.mobile.sdk.studio.data;

import com.google.gson.annotations.SerializedName;

public class ErrorData {

    @SerializedName("code")
    public int errorCode;

    @SerializedName("svc")
    public int svcCode;
}
