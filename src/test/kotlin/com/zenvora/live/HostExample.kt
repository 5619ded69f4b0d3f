package com.zenvora.live

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.io.File

/**
 * The README's start command: `mvn -B -ntp test -Dtest=HostExample -Dcalls=FILE` starts the app and
 * plays the script FILE (see ReactHost) against it, printing each line, callback and event.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class HostExample {
    @Test
    fun run() {
        val calls = File(System.getProperty("calls") ?: "src/test/resources/host/sample.calls")
        ReactHost().start().run(calls.readText())
    }
}
