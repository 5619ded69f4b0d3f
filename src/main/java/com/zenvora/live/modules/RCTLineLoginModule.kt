/*
 * Bridges LINE Login to React Native under the name "LineLogin", settling a JavaScript promise
 * with the outcome. login stores the caller's promise, builds authentication params from the
 * options map (scopes and bot prompt), reads the channel ID from a string resource and starts the
 * LINE login activity with REQUEST_CODE. The listener registered in init receives the activity
 * result. It resolves with a map holding the access token or rejects with the response code's
 * name, then clears the stored promise. At most one promise is pending at a time, because each
 * login call overwrites the stored one.
 */
package com.zenvora.live.modules

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.linecorp.linesdk.auth.LineLoginResult
import com.zenvora.live.R
import io.sentry.android.core.SentryLogcatAdapter
import java.util.ArrayList

class RCTLineLoginModule internal constructor(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    private var loginResult: LineLoginResult? = null
    /**
     * Promise of the login in progress; set by login, cleared by the listener once it has been
     * settled.
     */
    private var currentPromise: Promise? = null
    private val lineActivityEventListener: ActivityEventListener =
            object : BaseActivityEventListener() {
                // Runs for every activity result delivered to this React context, but acts only
                // while a login promise is pending.
                override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
                    super.onActivityResult(activity, requestCode, resultCode, intent)
                    if (currentPromise != null) {
                        if (requestCode == REQUEST_CODE) {
                            val result = LineLoginApi.getLoginResultFromIntent(intent)
                            when (result.responseCode) {
                                LineApiResponseCode.SUCCESS ->  {
                                    SentryLogcatAdapter.d("RESULT", "result")
                                    // Resolves with a map whose only key is "accessToken".
                                    currentPromise!!.resolve(parseLoginResult(result))
                                    SentryLogcatAdapter.d(ERROR, "LINE Login Canceled by user.")
                                }
                                LineApiResponseCode.CANCEL ->  {
                                    SentryLogcatAdapter.d(ERROR, "LINE Login Canceled by user.")
                                    // The rejection code is the enum's name, for example "CANCEL".
                                    currentPromise!!.reject(result.responseCode.name, "LINE Login Canceled by user.")
                                }
                                else -> {
                                    SentryLogcatAdapter.d(ERROR, "Login FAILED!")
                                    SentryLogcatAdapter.d(ERROR, result.errorData.toString())
                                    // Any other response code rejects with that code's name and
                                    // the string form of the SDK's error data.
                                    currentPromise!!.reject(result.responseCode.name, result.errorData.toString())
                                }
                            }
                        } else {
                            // A result for a different request code arriving while a login is
                            // pending rejects that login.
                            currentPromise!!.reject(ERROR, "Unsupported request")
                        }
                        // Settled once: a later result reaches no promise.
                        currentPromise = null
                    }
                }
            }

    private fun parseLoginResult(result: LineLoginResult): WritableMap {
        val resultMap = Arguments.createMap()
        // With no credential or token, the map still gets the "accessToken" key, with a null
        // value.
        val accessToken = result.lineCredential?.accessToken?.tokenString

        resultMap.putString("accessToken", accessToken)

        return resultMap
    }

    override fun getName(): String {
        return "LineLogin"
    }

    @ReactMethod
    fun login(options: ReadableMap, promise: Promise) {
        try {
            // Stored before the activity starts so the listener can settle it; an earlier pending
            // promise is replaced and no longer reachable here.
            currentPromise = promise
            // Params
            val lineScopes: MutableList<Scope> = ArrayList()
            // Only "profile" and "email" are mapped; unknown names are skipped, so
            // ["profile","email","x"] gives [PROFILE, OPENID_CONNECT], and a missing key gives an
            // empty scope list.
            if (options.hasKey("scopes")) {
                val scopes = options.getArray("scopes")

                // A null array throws here inside the try, so the promise is rejected through the
                // catch below.
                for (i in 0 until scopes!!.size()) {
                    val scope = scopes.getString(i)
                    when (scope) {
                        "profile" -> {
                            lineScopes.add(Scope.PROFILE)
                        }
                        "email" -> {
                            lineScopes.add(Scope.OPENID_CONNECT)
                        }
                        else -> {}
                    }
                }
            }
            val paramBuilder = LineAuthenticationParams.Builder()
                    .scopes(lineScopes)

            // Line BotPrompt
            if (options.hasKey("botPrompt")) {
                // Values other than "normal" or "aggressive" leave the bot prompt unset.
                when (options.getString("botPrompt")) {
                    "normal" -> {
                        paramBuilder.botPrompt(LineAuthenticationParams.BotPrompt.normal)
                    }
                    "aggressive" -> {
                        paramBuilder.botPrompt(LineAuthenticationParams.BotPrompt.aggressive)
                    }
                }
            }
            // The LINE channel ID comes from the app's string resources, not from the options.
            val channelID = reactApplicationContext.getString(R.string.line_client_id)

            val loginIntent: Intent = LineLoginApi.getLoginIntent(
                    reactApplicationContext,
                    channelID,
                    paramBuilder.build()
            )
            // The outcome comes back through lineActivityEventListener, matched by REQUEST_CODE.
            reactApplicationContext.startActivityForResult(
                    loginIntent,
                    REQUEST_CODE,
                    null
            )
        } catch (e: Exception) {
            // Failures while building params or launching reject with "ERROR" and the exception
            // text.
            promise.reject(ERROR, e.toString())
        }
    }

    companion object {
        private const val REQUEST_CODE = 1
        private const val ERROR = "ERROR"
    }

    init {
        // Registered at construction so results reach the listener for the module's whole
        // lifetime.
        reactContext.addActivityEventListener(lineActivityEventListener)
    }
}
