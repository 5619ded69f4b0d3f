// Stand-in for the LINE SDK's LineApiResponseCode (the SDK is not served by any registry): how a
// login ended, as the sign-in screen reports it.
package com.linecorp.linesdk

enum class LineApiResponseCode {
    SUCCESS,
    CANCEL,
    NETWORK_ERROR,
    SERVER_ERROR,
    INTERNAL_ERROR
}
