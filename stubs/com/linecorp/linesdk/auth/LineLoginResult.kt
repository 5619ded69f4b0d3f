// Stand-in for the LINE SDK's LineLoginResult (the SDK is not served by any registry): how a login
// ended, the credential on success, what went wrong otherwise.
package com.linecorp.linesdk.auth

import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LineCredential

class LineLoginResult(
    val responseCode: LineApiResponseCode,
    val lineCredential: LineCredential?,
    val errorData: String?
)
