package com.zenvora.live

import java.io.Closeable
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files

/**
 * The ingest server for tests and host runs: Debian's nginx with its rtmp module on 127.0.0.1, one
 * foreground process with its config, pid and logs in a temp dir, recording every stream it
 * receives under [dir]/record.
 */
class RtmpServer : Closeable {
    val dir: File = Files.createTempDirectory("rtmp").toFile()
    val port = ServerSocket(0).use { it.localPort }
    val url = "rtmp://127.0.0.1:$port/live/studio"
    private val process: Process

    init {
        File(dir, "record").mkdir()
        File(dir, "nginx.conf").writeText("""
            load_module /usr/lib/nginx/modules/ngx_rtmp_module.so;
            daemon off;
            master_process off;
            pid ${dir}/nginx.pid;
            error_log ${dir}/error.log;
            events { worker_connections 16; }
            rtmp { server { listen 127.0.0.1:$port; application live { live on; record all; record_path ${dir}/record; } } }
        """.trimIndent())
        process = ProcessBuilder("/usr/sbin/nginx", "-p", "$dir", "-e", "$dir/error.log", "-c", "$dir/nginx.conf")
            .redirectErrorStream(true).redirectOutput(File(dir, "out.log")).start()
        val end = System.currentTimeMillis() + 5000
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(process.isAlive && System.currentTimeMillis() < end) { "nginx did not start: " + File(dir, "out.log").readText() }
            Thread.sleep(20)
        }
    }

    /** The recorded streams with their sizes in bytes. */
    fun recorded(): Map<String, Long> = File(dir, "record").listFiles()!!.associate { it.name to it.length() }

    override fun close() {
        process.destroy()
        process.waitFor()
        dir.deleteRecursively()
    }
}
