// Stand-in for the LINE SDK's Scope (the SDK is not served by any registry): the permissions a
// login asks for, each with the code the login intent carries.
package com.linecorp.linesdk

enum class Scope(val code: String) {
    PROFILE("profile"),
    OPENID_CONNECT("openid")
}
