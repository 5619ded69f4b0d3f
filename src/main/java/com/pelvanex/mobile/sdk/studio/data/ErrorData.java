package com.pelvanex.mobile.sdk.studio.data;

import qi.c_2;

/**
 * Carries the code and svc values; either stays zero when unassigned.
 */
public class ErrorData {

    @c_2("code")
    public int errorCode;

    @c_2("svc")
    public int svcCode;
}
