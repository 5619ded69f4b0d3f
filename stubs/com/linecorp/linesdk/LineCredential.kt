// Stand-in for the LINE SDK's LineCredential and LineAccessToken (the SDK is not served by any
// registry): the token a successful login hands back.
package com.linecorp.linesdk

class LineCredential(val accessToken: LineAccessToken?)

class LineAccessToken(val tokenString: String)
