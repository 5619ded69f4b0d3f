/*
 * The test builds a bare ReactApplicationContext with a resumed Robolectric activity, so the
 * module has a current activity to start LINE's sign-in screen from. Each `login` call passes
 * scope options and reads the started intent from the activity's shadow to check its extras. It
 * then hands a result with the given extras to `context.onActivityResult` and returns what the
 * promise received. The promise is a dynamic proxy that records each method name followed by its
 * arguments. `module.login` must run before the started activity is read; otherwise there is no
 * intent to inspect.
 */
package com.zenvora.live.modules

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.soloader.SoLoader
import com.linecorp.linesdk.auth.LineLoginApi
import org.junit.Assert.assertEquals
import com.zenvora.live.MainPackage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.lang.reflect.Proxy

/** LINE login as JS drives it: the sign-in screen is asked with the requested scopes, its answer settles the promise. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class RCTLineLoginModuleTest {
    @Test
    fun loginAsksTheSignInScreenAndSettlesOnItsAnswer() {
        SoLoader.setInTestMode() // React Native's native libraries can't load here
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        // `setup()` takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This makes the activity the context's current activity, the one the module starts the
        // sign-in screen from.
        context.onHostResume(activity)
        val module = MainPackage().createNativeModules(context).first { it.name == "LineLogin" } as RCTLineLoginModule

        // each login: the module starts the screen, the screen answers with `extras`
        fun login(vararg extras: Pair<String, String>): MutableList<Any?> {
            // A fresh list for each login keeps one answer's record apart from the next.
            val settled = mutableListOf<Any?>()
            // Every Promise method called is recorded as its name followed by its arguments. The
            // proxy returns null because these methods return nothing.
            val promise = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
                settled.addAll(listOf(method.name) + args.orEmpty()); null
            } as Promise
            val options = JavaOnlyMap.of("scopes", JavaOnlyArray.of("profile", "email", "friends"), "botPrompt", "aggressive")
            module.login(options, promise)
            // Each call consumes the next recorded start, so each login reads its own intent.
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(LineLoginApi.ACTION_LOGIN, started.intent.action)
            assertEquals("YOUR_LINE_CHANNEL_ID", started.intent.getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID))
            // Of the requested scopes, only "profile" reaches the intent and "openid" is added;
            // "email" and "friends" do not appear.
            assertEquals(listOf("profile", "openid"), started.intent.getStringArrayListExtra(LineLoginApi.EXTRA_SCOPES))
            assertEquals("aggressive", started.intent.getStringExtra(LineLoginApi.EXTRA_BOT_PROMPT))
            // Each pair becomes a string extra on the answer intent. With no pairs, the intent has
            // no extras.
            val answer = Intent().apply { extras.forEach { (k, v) -> putExtra(k, v) } }
            // The request code is taken from the started intent, so the answer matches the pending
            // login.
            context.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, answer)
            return settled
        }

        // An answer with no response code is rejected as a cancel.
        assertEquals(listOf("reject", "CANCEL", "LINE Login Canceled by user."), login())
        assertEquals(listOf("reject", "NETWORK_ERROR", "timed out"),
            login(LineLoginApi.EXTRA_RESPONSE_CODE to "NETWORK_ERROR", LineLoginApi.EXTRA_ERROR to "timed out"))
        val success = login(LineLoginApi.EXTRA_RESPONSE_CODE to "SUCCESS", LineLoginApi.EXTRA_ACCESS_TOKEN to "token-1")
        assertEquals("resolve", success[0])
        // The resolved value is a map whose "accessToken" is the token from the answer.
        assertEquals("token-1", (success[1] as ReadableMap).getString("accessToken"))
        // another activity's result, once the login is settled, reaches no promise
        context.onActivityResult(activity, 2, Activity.RESULT_OK, Intent())
        // The list still holds only "resolve" and its map, so the later result settled nothing
        // more.
        assertEquals(2, success.size)
    }
}
